/*
 * Builds and shows, straight from its constructor, an AlertDialog listing every bookmark read from
 * the bible database. A tap hands the bookmark to the callback and closes the dialog. A long press
 * opens a Snackbar whose action deletes that bookmark from the database and from the grid. For
 * users who are not subscribed, a banner ad is loaded into the dialog after layout, with its width
 * taken from the dialog window. The view, dialog, gridArray and bookmarkAdapter fields are set in
 * showBookmarkDialog and read later by the listeners and the ad code.
 */
package com.mirera.versepager.bookmark;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import app.bible.database.BibleDbHelper;
import preferences.AppPreferences;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;
import com.mirera.versepager.R;
import com.mirera.versepager.SavedVerse;

import java.util.List;

/**
 * A Dialog to holds list of saved bookmarks from bible bookmark database
 */
public class BookmarkDialog {
    private static final String TAG = "BookmarkScreen";
    private final Context mContext;
    /**
     * May be null; the tap handler checks it before calling back.
     */
    private OnBookmarkClickListener mCallback;
    private BibleDbHelper databaseHelper;
    private List<SavedVerse> gridArray;

    private AlertDialog dialog;
    private BookmarkAdapter bookmarkAdapter;

    private FrameLayout adContainerView;
    private AdView mAdView;
    private View view;

    public BookmarkDialog(Context mContext, OnBookmarkClickListener mCallback) {
        this.mContext = mContext;
        this.mCallback = mCallback;
        // Constructing the object shows the dialog at once. The context must be an Activity,
        // because getAdSize and the adapter both cast it.
        showBookmarkDialog();
    }

    /**
     * Dismisses only when the dialog exists and is still showing, so a second close does nothing.
     */
    private void closeDialog(int which) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    // Get the ad size for the bookmark dialog
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float density = metrics.density;
        // Uses the dialog window's width. This relies on dialog being assigned, which loadBanner's
        // posted call guarantees.
        float adWidthPixels = dialog.getWindow().getDecorView().getWidth();
        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = metrics.widthPixels;
        }
        // Converts pixels to density-independent units, e.g. 1080 px at density 2.75 gives 392
        // after truncation.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
    }

    // set up the ads for bookmark dialog if user is not a subscribed member
    private void initAds() {

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(mContext, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adContainerView = view.findViewById(R.id.adViewBookmark);
        // Since we're loading the banner based on the adContainerView size, we need
        // to wait until this view is laid out before we can get the width.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });
    }

    private void loadBanner() {
        // Create the banner view.
        mAdView = new AdView(mContext);
        mAdView.setAdUnitId(mContext.getResources().getString(R.string.bottom_banner_id));
        // Clearing the container first keeps repeated loads from stacking banners.
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);

        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    // show up the bookmark dialog and load ads if user is not a subscribed member
    private void showBookmarkDialog() {
        view = LayoutInflater.from(mContext).inflate(R.layout.bookmark_dialog_layout, null);
        View dialogTitle = LayoutInflater.from(mContext).inflate(R.layout.bookmark_dialog_title, null);

        databaseHelper = BibleDbHelper.getInstance(mContext);
        // The database is prepared before any bookmark query is run.
        databaseHelper.createDataBase();

        GridView gridView = view.findViewById(R.id.bookmarklistView);
        final TextView emptyTextView = view.findViewById(R.id.emptyBookmark);

        if (!AppPreferences.getInstance(mContext).getSubscribed()) {

            initAds(); // initialize ads on bookmark screen
        }

        gridArray = databaseHelper.getAllBookmarks();

        // With no bookmarks, no adapter or click listeners are set up, so bookmarkAdapter stays
        // null.
        if (gridArray.isEmpty()) {

            emptyTextView.setVisibility(View.VISIBLE);
            emptyTextView.setText(R.string.noBookmark);
            gridView.setEmptyView(emptyTextView);
            emptyTextView.setTextColor(mContext.getResources().getColor(R.color.accent));
            gridView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            emptyTextView.setVisibility(View.GONE);
            bookmarkAdapter = new BookmarkAdapter(mContext, R.layout.row_bookmark, gridArray);
            gridView.setAdapter(bookmarkAdapter);

            // pass the clicked bookmark to the callback and close the dialog
            gridView.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> gridView, View v, int position, long id) {
                            // The clicked position indexes gridArray, the same list the adapter
                            // was built from.
                            SavedVerse selectedBookmark = gridArray.get(position);

                            if (mCallback != null)
                                mCallback.onItemClick(selectedBookmark);

                            // Closes only after the callback has received the bookmark.
                            closeDialog(-1);
                        }
                    });


            gridView.setOnItemLongClickListener(
                    new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

                            // Returning true consumes the long press, so the item click does not
                            // also fire.
                            showSnackBar(view, position);

                            return true;
                        }
                    });
        }
        final AppCompatImageButton closeButton2 = dialogTitle.findViewById(R.id.closeButton2);
        closeButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                closeDialog(-1);
            }
        });
        AlertDialog.Builder dialogBuilder;
        int resID;
        // The dark theme pairs a white close icon with the dark dialog style, and the light theme
        // pairs a black icon with the light style.
        if (AppPreferences.getInstance(mContext).isDark()) {
            resID = R.drawable.ic_clear_white_24dp;
            dialogBuilder = new AlertDialog.Builder(mContext, R.style.SearchScreenDialogDark);

        } else {
            resID = R.drawable.ic_clear_black_24dp;
            dialogBuilder = new AlertDialog.Builder(mContext, R.style.SearchScreenDialog);
        }
        closeButton2.setImageResource(resID);
        dialogBuilder.setView(view);

        TextView dialogTitleTxt = dialogTitle.findViewById(R.id.bookmarkScreenTitle);
        dialogTitleTxt.setText(R.string.bookmark_title);

        // The custom title puts the close button into the dialog's title bar.
        dialogBuilder.setCustomTitle(dialogTitle);

        dialog = dialogBuilder.create();
        dialog.show();

    }

    // show a message on SnackBar informing user item is gonna be deleted
    private void showSnackBar(View view, final int position) {
        // The position is captured here and used again later, when the delete action runs.
        SavedVerse selectedBookmark = gridArray.get(position);

        if (selectedBookmark == null)

            return;

        final String bookID = String.valueOf(selectedBookmark.getBookId());
        final String chapterID = String.valueOf(selectedBookmark.getChapterId());
        final String verseID = String.valueOf(selectedBookmark.getVerseId());

        // LENGTH_INDEFINITE keeps the prompt on screen until the user acts or it is dismissed.
        Snackbar snackbar = Snackbar.make(view, mContext.getResources().getString(R.string.delete_bookmark), Snackbar.LENGTH_INDEFINITE);

        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));


        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) sbView.getLayoutParams();
        // The Snackbar's layout params are cast to FrameLayout type so that its gravity can move
        // it to the top of its container.
        params.gravity = Gravity.TOP;
        sbView.setLayoutParams(params);

        snackbar.setAction(mContext.getResources().getString(R.string.delete), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (bookID != null && chapterID != null && verseID != null) {
                    // The row is deleted by book, chapter and verse IDs, which were converted to
                    // strings above.
                    databaseHelper.deleteBookmarkVerse(bookID, chapterID,
                            verseID);
                    // Removes the adapter item at the position captured at long-press time, then
                    // redraws the grid.
                    bookmarkAdapter.remove(bookmarkAdapter.getItem(position));
                    bookmarkAdapter.notifyDataSetChanged();
                }

            }
        });

        snackbar.show();
    }


    /**
     * Implemented by the caller to receive the bookmark the user tapped.
     */
    public interface OnBookmarkClickListener {

        void onItemClick(SavedVerse selectedBookmark);

    }

}
