/*
 * Asks a listener for the next page of results when a RecyclerView is scrolled near the end of its
 * loaded rows. The owner forwards scroll events to onScrolled and must call setLoading(false) once
 * a page arrives, because no page is requested while the loading flag is set.
 */
package com.mirera.versepager.search;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PaginationTool {

    private static final int ITEM_TO_PRELOAD = 10;

    private static final String TAG = "PaginationTool";

    private int mChunkSize;
    private int mFullSize;
    private int mPage;
    private LoadListener mListener;

    private boolean isLoading;

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public PaginationTool(int chunkSize, int fullSize, LoadListener listener) {
        mChunkSize = chunkSize;
        mFullSize = fullSize;
        mPage = 0;
        mListener = listener;
        Log.d(TAG, "PaginationTool: " + fullSize);
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Count items
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int last = llm.findLastVisibleItemPosition();
        int count = recyclerView.getAdapter().getItemCount();

        // Example: chunk 20, full size 45, with rows loaded up to count 20. Once the last visible
        // position reaches 10, 20*1 < 45 holds and page 1 is requested. Page 2 follows because
        // 20*2 < 45, after which 20*3 = 60 is not below 45 and requests stop.
        if (last >= (count - ITEM_TO_PRELOAD) && mChunkSize * (mPage + 1) < mFullSize && !isLoading) {
            isLoading = true;
            mPage++;
            mListener.loadNextData(mPage, mChunkSize);
        }

    }

    public interface LoadListener {
        void loadNextData(int page, int chunk);
    }

}
