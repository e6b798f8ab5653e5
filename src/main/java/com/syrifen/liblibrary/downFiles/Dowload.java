/*
 * Offers two ways to download. start hands a URL list to DownLoadTask's own thread, while
 * startRetrofitToAsnc fetches a single URL through a lazily created Retrofit DownLoadServer with
 * RxJava. In the Rx path the body is streamed to disk on a new thread and progress is reported as
 * it is written. The result is delivered after switching to the main thread, and onStart and
 * onIndexChange are not called there.
 */
package com.syrifen.liblibrary.downFiles;

import com.syrifen.liblibrary.http.http.HttpSir;
import com.syrifen.liblibrary.utils.file.FileStreamCallback;
import com.syrifen.liblibrary.utils.file.FileUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class Dowload {

    /**
     * Created on first use by check() and shared by every later startRetrofitToAsnc call.
     */
    private static DownLoadServer downLoadServer;

    /**
     *  线程安全(回调保证在主线程)
      */
    public static void start(List<String> dowloadUrl,String path,DowloadCallbak callbak){
        new DownLoadTask(dowloadUrl, path, callbak).start();
    }


    /**
     * Downloads one url into outFile; onComplite receives a one-element list holding the file's
     * absolute path, or an empty list when the download fails.
     */
    public static void startRetrofitToAsnc(final String url, final String outFile, final DowloadCallbak dowloadCallbak){
        check();
        // A one-slot array lets the progress callback read the length set in map, since locals
        // captured by anonymous classes must be final.
        final long[] contentLength = new long[1];
        downLoadServer.downloadPicture(url)
        .subscribeOn(Schedulers.newThread())
        .map(new Function<ResponseBody, File>() {
            @Override
            public File apply(ResponseBody responseBody) throws Exception {
                contentLength[0]= responseBody.contentLength();
                return FileUtils.inputStreamToFile(responseBody.byteStream(), outFile, new FileStreamCallback(){
                    @Override
                    public void success(File file) {

                    }

                    @Override
                    public void currentLenth(long currentLenth, long allLenth) {
                        if (dowloadCallbak != null){
                            // The index is always 0 because this path handles a single file.
                            dowloadCallbak.onDowload(contentLength[0], currentLenth,0);
                        }
                    }
                });
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<File>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(File file) {
                List<String> outFiles = new ArrayList<>();
                outFiles.add(file.getAbsolutePath());
                if (dowloadCallbak != null){
                    dowloadCallbak.onComplite(outFiles);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (dowloadCallbak != null){
                    dowloadCallbak.onComplite(new ArrayList<String>());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Double-checked creation: the lock is taken only while the service is still null, and the
     * second null check inside it means concurrent first calls build it once.
     */
    private static void check(){
        if (downLoadServer == null){
            synchronized (Dowload.class){
                if (downLoadServer == null){
                    downLoadServer = HttpSir.initService(DownLoadServer.class,"");
                }
            }
        }
    }

}
