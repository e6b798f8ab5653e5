/*
 * Subclasses Sql with a one-column names table and checks its threaded wrappers: insertOnThread
 * and deleteOnThread run the subclass's insert and delete and then call a completion callback,
 * awaited here by latches, while selectAllOnThread runs selectAll and hands the list to a callback
 * on the main thread. Each write is awaited before the next step, so the select sees both.
 */
package com.syrifen.liblibrary.db.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A table helper built on Sql, its writes on worker threads and its read handed to the main thread. */
@RunWith(RobolectricTestRunner.class)
public class SqlTest {

    /**
     * Maps each String to one row of the names table.
     */
    static class Names extends Sql<String> {
        Names(SQLiteOpenHelper helper) {
            super(helper);
        }

        @Override
        public void insert(List<String> all) {
            // One insert call per name.
            for (String name : all) {
                ContentValues values = new ContentValues();
                values.put("name", name);
                getWritableDatabase().insert("names", null, values);
            }
        }

        @Override
        public void delete(List<String> list) {
            for (String name : list) {
                // Deletes every row with that name, so duplicates go together.
                getWritableDatabase().delete("names", "name=?", new String[]{name});
            }
        }

        @Override
        public List<String> selectAll() {
            List<String> names = new ArrayList<>();
            // Sorted by name, so results come back alphabetically; try-with-resources closes the
            // cursor even if reading throws.
            try (Cursor c = getReadableDatabase().query("names", new String[]{"name"}, null, null, null, null, "name")) {
                while (c.moveToNext()) names.add(c.getString(0));
            }
            return names;
        }
    }

    @Test
    public void insertsAndDeletesOnThreadsAndSelectsToTheMainThread() throws Exception {
        // A file database named names.db in the test application; onCreate makes the table when it
        // is first opened.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "names.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table names (name text)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        Names names = new Names(helper);
        // Counted down by the completion callback; await returns false after 5 s, failing the
        // assertion.
        final CountDownLatch inserted = new CountDownLatch(1);
        names.insertOnThread(Arrays.asList("wang", "li", "zhao"), inserted::countDown);
        assertTrue(inserted.await(5, TimeUnit.SECONDS));
        final CountDownLatch deleted = new CountDownLatch(1);
        // Removes li, leaving wang and zhao.
        names.deleteOnThread(Arrays.asList("li"), deleted::countDown);
        assertTrue(deleted.await(5, TimeUnit.SECONDS));

        final List<List<String>> got = new ArrayList<>();
        // A one-element array lets the lambda record a value the test reads afterwards.
        final boolean[] onMain = new boolean[1];
        names.selectAllOnThread(list -> {
            // Checks the thread the callback runs on, not the thread of the query.
            onMain[0] = TestEnv.onMain();
            got.add(list);
        });
        // Polls until the callback has delivered the list.
        TestEnv.waitFor(() -> !got.isEmpty());
        // Alphabetical order from selectAll: wang before zhao.
        assertEquals(Arrays.asList("wang", "zhao"), got.get(0));
        assertTrue(onMain[0]);
        helper.close();
    }
}
