/*
 * Shows a modal search screen that runs a verse search when the user submits text, lists the hits
 * in a recycler view and pages in more results as the list scrolls. Constructing the object builds
 * and shows the dialog at once. A submit calls startSearch, whose SearchTask reports to
 * mSearchCallback. That callback builds a PaginationTool from the total count, and scroll events
 * forwarded to that tool can call back into loadNextChunk, whose results mNextCallback appends.
 * Tapping a hit, or clearing an empty field, dismisses the dialog and hands the chosen SavedVerse,
 * or null, to the OnDialogClosedListener.
 */
package com.mirera.versepager.new_nav;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.mirera.versepager.R;
import com.mirera.versepager.SavedVerse;
import com.mirera.versepager.search.PaginationTool;
import com.mirera.versepager.search.SearchResult;
import com.mirera.versepager.search.SearchTask;
import com.mirera.versepager.search.VerseAdapter;

import java.util.ArrayList;

import preferences.AppPreferences;
import me.drakeet.support.toast.ToastCompat;

public class SearchDialog {

    private static final String TAG = "SearchScreen";
    /**
     * Number of results the first search asks for, and the page size the PaginationTool is built
     * with.
     */
    private static final int CHUNK_SIZE = 25;
    /**
     * Forwards every scroll to the current PaginationTool. mTool stays null until the first search
     * result arrives, and again after the clear button is used; in those states scrolling does
     * nothing.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if ( mTool != null ) {
                mTool.onScrolled( recyclerView, dx, dy );
            }
        }
    };
    private Context mContext;
    private SwipeRefreshLayout mRefreshLayout;
    private VerseAdapter mAdapter;
    private OnDialogClosedListener mCallback;
    private SearchTask mSearchTask;
    /**
     * Query of the last started search, kept so that later page loads in loadNextChunk repeat the
     * same query.
     */
    private String lastQuery;
    private PaginationTool mTool;
    /**
     * Bridges the PaginationTool back to this dialog: its next and total arguments go straight
     * into a new SearchTask.
     */
    private PaginationTool.LoadListener mPaginationListener = new PaginationTool.LoadListener() {
        @Override
        public void loadNextData(int next, int total) {
            loadNextChunk( next, total );
        }
    };
    /**
     * Handles the first page of a new search. It replaces the list contents instead of appending,
     * builds a fresh PaginationTool from the result's total count, and shows a nothing-found toast
     * when the page is empty.
     */
    private SearchTask.Callback mSearchCallback = new SearchTask.Callback() {
        @Override
        public void onLoadFinish(SearchResult result) {
            mTool = new PaginationTool( CHUNK_SIZE, result.getTotalCount(), mPaginationListener );
            mAdapter.setData( result.getList() );
            mRefreshLayout.setRefreshing( false );
            if ( result.getList().size() == 0 ) {
                displayToast(mContext.getResources().getString(R.string.nothing_found));
            }
        }
    };
    /**
     * A pull-to-refresh gesture only stops the spinner; it does not rerun the search.
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mRefreshLayout.setRefreshing( false );
        }
    };
    /**
     * Handles a follow-up page: its results are appended to the list, and setLoading(false) is
     * reported to the tool after each page.
     */
    private SearchTask.Callback mNextCallback = new SearchTask.Callback() {
        @Override
        public void onLoadFinish(SearchResult result) {
            mAdapter.addData( result.getList() );
            mRefreshLayout.setRefreshing( false );
            mTool.setLoading( false );
        }
    };
    private AlertDialog dialog;
    private AdView mAdView;
    private FrameLayout adContainerView;
    private View rootView;

    /**
     * The listener fields above are initialized before the constructor body runs, so they already
     * exist when showSearchDialog wires them up.
     */
    public SearchDialog(Context context, OnDialogClosedListener callback) {
        mContext = context;
        mCallback = callback;
        showSearchDialog();
    }

    /**
     * A position of -1 means no verse was picked, and the callback receives null. Any other value
     * is looked up in the adapter, so it must be a valid adapter position. The dialog is dismissed
     * before the callback runs.
     */
    private void closeDialog(int pos) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if ( mCallback != null ) {
            mCallback.onDialogClosed( pos == -1 ? null : mAdapter.getItem( pos ) );
        }
    }

    private void displayToast(String message){
        // Only on API 25 the toast goes through ToastCompat; every other level uses the plain Toast.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            ToastCompat.makeText(mContext.getApplicationContext(), message, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mContext.getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    private void hideKeyboard(EditText searchField) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
    }

    /**
     * The initialization listener is empty, so the banner load does not wait for it. loadBanner is
     * posted to the container's queue instead of being called directly, so getAdSize reads the
     * container width later; if that width is still 0, getAdSize falls back to the screen width.
     */
    private void initAds() {
        MobileAds.initialize(mContext, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adContainerView = rootView.findViewById( R.id.search_adView );
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });
    }

    /**
     * Requires mContext to be an Activity because of the cast. The width is converted from pixels
     * to density-independent units: a 1080 px container at density 2.625 gives 1080 / 2.625 = 411
     * dp, which is passed to the adaptive banner size.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
    }

    /**
     * Each call creates a new AdView and removes any earlier child of the container before adding
     * it. The view is kept in mAdView so the dismiss listener can destroy it.
     */
    private void loadBanner() {
        mAdView = new AdView( mContext );
        mAdView.setAdUnitId(mContext.getResources().getString( R.string.banner_id_bible) );
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);

        AdSize adSize = getAdSize();

        // Set the adaptive ad size to the ad view.
        mAdView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Start loading the ad in the background.
        mAdView.loadAd( adRequest );
    }

    /**
     * Reuses lastQuery and starts the spinner only if it is not already running. mSearchTask is
     * overwritten, so the clear button and a new search cancel this page load rather than the
     * earlier task.
     */
    private void loadNextChunk(int next, int total) {
        mSearchTask = new SearchTask( mContext, mNextCallback, next, total );
        if ( !mRefreshLayout.isRefreshing() ) {
            mRefreshLayout.setRefreshing( true );
        }
        mSearchTask.execute( lastQuery );
    }

    private void showSearchDialog() {

        // Inflated with a null parent because the view is handed to the AlertDialog builder below.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.search_dialog_layout, null);

        // Ads are set up only for non-subscribers; otherwise mAdView stays null and the dismiss
        // listener skips it.
        if (!AppPreferences.getInstance(mContext).getSubscribed()) {
            initAds();
        }

        mRefreshLayout = (SwipeRefreshLayout) rootView.findViewById( R.id.swipeView );
        mRefreshLayout.setOnRefreshListener( mRefreshListener );

        AppCompatImageView iconView = rootView.findViewById(R.id.iconView);
        RecyclerView verseList = rootView.findViewById(R.id.listView1);
        verseList.setLayoutManager( new LinearLayoutManager( mContext ) );
        verseList.addOnScrollListener( mOnScrollListener );

        mAdapter = new VerseAdapter( new ArrayList<>(), new VerseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                closeDialog( position );
            }
        } );

        verseList.setAdapter( mAdapter );

        final EditText editText = rootView.findViewById(R.id.searchField);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either a hardware Enter key event or the keyboard's search action submits the
                // trimmed text. Other actions return false and are left to the default handling.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
                    startSearch( editText.getText().toString().trim() );
                    hideKeyboard(editText);
                    return true;
                } else {
                    return false;
                }
            }
        });

        AppCompatImageButton clearButton = rootView.findViewById(R.id.clearButton);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty field the clear button closes the dialog; otherwise it cancels a
                // running search or page load, clears the text and results and drops the tool so
                // scrolling stops paging.
                if ( editText.getText().toString().trim().length() == 0 ) {
                    closeDialog( -1 );
                } else {
                    if ( mSearchTask != null ) {
                        mSearchTask.cancel( true );
                    }
                    mRefreshLayout.setRefreshing( false );
                    editText.setText( "" );
                    mAdapter.setData( new ArrayList<>() );
                    mTool = null; //clear out previous search tool
                }
            }
        });

        int crossRes = R.drawable.ic_clear_black_24dp;
        clearButton.setImageResource( crossRes );
        iconView.setImageResource(R.drawable.ic_filter_list_black_24dp);

        AlertDialog.Builder builder;
        if (AppPreferences.getInstance(mContext).isDark()) {
            builder = new AlertDialog.Builder(mContext, R.style.SearchScreenDialogDark);
            crossRes = R.drawable.ic_clear_white_24dp;
        } else {
            builder = new AlertDialog.Builder(mContext, R.style.SearchScreenDialog);
        }

        // The icon is set again after the theme check so that dark mode gets the white cross. In
        // light mode crossRes still holds the black icon set above.
        clearButton.setImageResource( crossRes );

        builder.setView(rootView);
        dialog = builder.create();
        // However the dialog closes, its banner is released.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mAdView != null) {
                    mAdView.destroy();
                }
            }
        });
        dialog.show();
    }

    /**
     * Any running task is cancelled and the spinner stopped before the empty check. Submitting
     * blank text therefore stops the current search but keeps the listed results and lastQuery. A
     * real query starts a task with the arguments 0 and CHUNK_SIZE.
     */
    private void startSearch(String query) {
        if ( mSearchTask != null ) {
            mSearchTask.cancel( true );
        }
        if ( mRefreshLayout.isRefreshing() ) {
            mRefreshLayout.setRefreshing( false );
        }

        if (query.length() == 0) {
            return;
        }

        lastQuery = query;
        //Set up pagination
        mSearchTask = new SearchTask( mContext, mSearchCallback, 0, CHUNK_SIZE );

        mRefreshLayout.setRefreshing( true );
        mSearchTask.execute( query );
    }

    /**
     * Receives the tapped verse, or null when the dialog was closed through the clear button
     * without a choice.
     */
    public interface OnDialogClosedListener {
        void onDialogClosed(SavedVerse selectedVerse);
    }
}
