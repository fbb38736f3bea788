/*
 * Runs one paged search against the Bible database on a background thread and passes the result to
 * a callback on the main thread. The page and page size are fixed at construction, and only the
 * first string given to execute is used as the query.
 */
package com.mirera.versepager.search;

import android.content.Context;
import android.os.AsyncTask;

import app.bible.database.BibleDbHelper;

public class SearchTask extends AsyncTask<String, Void, SearchResult> {

    private BibleDbHelper dbHelper;
    private Callback callback;
    private int page;
    private int perPage;

    public SearchTask(Context context, Callback callback, int page, int perPage) {
        this.callback = callback;
        dbHelper = BibleDbHelper.getInstance(context);
        this.page = page;
        this.perPage = perPage;
    }

    @Override
    protected SearchResult doInBackground(String... strings) {
        String queryString = strings[0];
        return dbHelper.searchQuery(queryString, page, perPage);
    }

    @Override
    protected void onPostExecute(SearchResult result) {
        super.onPostExecute(result);
        // With no callback the result is dropped.
        if (callback != null) {
            callback.onLoadFinish(result);
        }
    }

    public interface Callback {
        void onLoadFinish(SearchResult result);
    }
}
