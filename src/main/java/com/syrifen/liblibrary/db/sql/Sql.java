/*
 * Base class for SQLite data access on items of type D through a supplied SQLiteOpenHelper. The
 * CRUD methods here do nothing and return -1 or null, so subclasses override them; the final
 * OnThread methods run those overrides on a new thread and report back through the nested
 * callbacks.
 */
package com.syrifen.liblibrary.db.sql;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syrifen.liblibrary.run.RunnableAsync;
import com.syrifen.liblibrary.run.RunnableCallback;

import java.util.List;

/**
 * sql数据库操作
 * 调用者务必自行管理线程安全
 */
public class Sql<D> {

	private SQLiteOpenHelper sql;
	
	public Sql(SQLiteOpenHelper sql) {
		super();
		this.sql= sql;
	}

	/**
	 * 此方法请务必线程同步
	 */
	protected SQLiteDatabase getWritableDatabase(){
		return sql.getWritableDatabase();
	}

	/**
	 * 此方法请务必线程同步
	 */
	protected SQLiteDatabase getReadableDatabase(){
		return sql.getReadableDatabase();
	}
	
	/**
	 * 如果数据库不存在，请创建数据库和表。
	 */
	public void insert(List<D> dAll){
		
	};

	/**
	 * 如果数据库不存在，请创建数据库和表。
	 */
	public long insert(D d){
		return -1;
	};
	
	public void select (D get){

	};

	public List<D> selectAll (){
		return null;
	};

	public void delete(D d){

	};

	public void delete(List<D> dList){

	};

	public void deleteAll(){

	};


	public interface InsertCallback{
		void insertFinish();
	}

	public final void insertOnThread(List<D> dAll){
		insertOnThread(dAll, null);
	}

	/**
	 * insert(List) and the callback both run on the new thread, not the caller's; a null callback
	 * is skipped.
	 */
	public final void insertOnThread(final List<D> dAll, final InsertCallback callback){
		new Thread(new Runnable() {
			@Override
			public void run() {
				insert(dAll);
				if (callback != null){
					callback.insertFinish();
				}
			}
		}).start();
	}

	public interface DeleteCallback{
		void deleteFinish();
	}

	public final void deleteOnThread(List<D> dList){
		deleteOnThread(dList,null);
	}

	/**
	 * As with insertOnThread, delete(List) and deleteFinish both run on the new thread.
	 */
	public final void deleteOnThread(final List<D> dList,final DeleteCallback callback){
		new Thread(new Runnable()   {
			@Override
			public void run() {
				delete(dList);
				if (callback != null){
					callback.deleteFinish();
				}
			}
		}).start();
	}


	public interface SelectAllCallback<D>{
		void selectFinish(List<D> dList);
	}

	/**
	 * selectAll runs inside runThread and its list is passed to runMain, which forwards it to the
	 * callback; the work is started through RunnableAsync on a new thread.
	 */
	public final void selectAllOnThread(final SelectAllCallback<D> callback){
		RunnableCallback<List<D>> selectCallback = new RunnableCallback<List<D>>() {
			@Override
			public List<D> runThread() {
				return Sql.this.selectAll();
			}

			@Override
			public void runMain(List<D> dList) {
				if (callback != null){
					callback.selectFinish(dList);
				}
			}
		};
		new Thread(new RunnableAsync(selectCallback)).start();
	}

}
