/*
 * Builds and shows, as soon as it is constructed, a modal list of the verses saved as favorites,
 * read from the bible database. Tapping a verse hands it to the caller's listener and dismisses
 * the dialog. A long press shows a snackbar whose action deletes the verse from the database and
 * from the adapter. For users not marked subscribed it also initializes ads and, once the dialog's
 * content is laid out, loads an adaptive banner sized to the dialog width; the banner is destroyed
 * when the dialog is dismissed.
 */
package com.mirera.versepager.favorites;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.snackbar.Snackbar;
import com.mirera.versepager.R;
import com.mirera.versepager.SavedVerse;

import java.util.List;

import app.bible.database.BibleDbHelper;
import preferences.AppPreferences;

public class FavoritesDialog {

    private static final String TAG = "FavScreen";

    private AlertDialog dialog;

    private OnVerseSelectedListener mCallback;

    private BibleDbHelper databaseHelper;

    private View view;

    private Context mContext;

    private FavoritesAdapter favAdapter;

    private List<SavedVerse> gridArray;

    /**
     * admob banner the adview
     */
    private AdView mAdView;

    /**
     * admob banner the container
     */
    private FrameLayout adContainerView;


    /**
     * Constructing the object builds and shows the dialog at once. The context must be an
     * Activity, because getAdSize casts it. The callback may be null, in which case a tap only
     * closes the dialog.
     */
    public FavoritesDialog(Context context, OnVerseSelectedListener callback) {
        this.mContext = context;
        this.mCallback = callback;
        showFavDialog();
    }


    /**
     * The which argument is not read; callers pass -1. Dismissing triggers the dismiss listener
     * set in showFavDialog, which destroys the banner.
     */
    private void closeDialog(int which) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Needs view to be inflated already, since it looks up the ad container there. Loading is
     * posted rather than run inline, so it happens after showFavDialog has returned, when dialog
     * is set and getAdSize can read its window width.
     */
    private void initAds() {
        MobileAds.initialize(mContext, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adContainerView = view.findViewById(R.id.adViewFavScreen);


        // load the banner once the container has been laid out
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });

    }

    /**
     * Converts the dialog window's width from pixels to density-independent pixels, the unit the
     * adaptive banner size expects. An unmeasured decor view reports width 0, and then the full
     * display width is used instead. For example, 1080 pixels at density 2.75 gives 1080 / 2.75 =
     * 392.7, truncated to an ad width of 392.
     */
    private AdSize getAdSize() {
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = dialog.getWindow().getDecorView().getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
    }

    /**
     * Each call creates a new AdView and clears the container first, so only one banner is
     * attached at a time; mAdView refers to the latest one, which is the one the dismiss listener
     * destroys.
     */
    private void loadBanner() {
        mAdView = new AdView(this.mContext);
        mAdView.setAdUnitId(mContext.getResources().getString(R.string.bottom_banner_id));
        adContainerView.removeAllViews();
        // Add the AdView to the view hierarchy.
        adContainerView.addView(mAdView);

        // Determine the screen width (less decorations) to use for the ad width.
        // If the ad hasn't been laid out, default to the full screen width.
        AdSize adSize = getAdSize();

        // Set the ad size on the ad view.
        mAdView.setAdSize(adSize);

        // Start loading the ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }


    private void showFavDialog() {
        view = LayoutInflater.from(this.mContext).inflate(R.layout.fav_dialog_layout, null);
        View title = LayoutInflater.from(this.mContext).inflate(R.layout.fav_dialog_title, null);

        databaseHelper = BibleDbHelper.getInstance(mContext);
        databaseHelper.createDataBase();

        final GridView gridView = this.view.findViewById(R.id.favlistView);
        final TextView emptyText = this.view.findViewById(R.id.emptyFav);

        // init ads if needed
        AppPreferences appPreferences = AppPreferences.getInstance(mContext);
        // Ads are set up only when the stored preference says the user is not subscribed.
        if (!appPreferences.getSubscribed()) {
            initAds();
        }

        // Favorites are loaded once, when the dialog opens. gridArray is also the list backing the
        // adapter, so deletions made through the adapter keep the positions used by the click
        // handlers aligned with what is shown.
        gridArray = databaseHelper.getFavVerses();
        // With no favorites, no adapter or click listeners are installed; the grid is hidden and
        // only the accent-colored empty message is shown.
        if (gridArray.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.empty_fav_msg);
            gridView.setEmptyView(emptyText);
            emptyText.setTextColor(this.mContext.getResources().getColor(R.color.accent));
            gridView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            // list has item; the empty message shows once the last one is deleted
            emptyText.setVisibility(View.GONE);
            // Registering the empty view here lets the grid switch to the message by itself once
            // deletions leave the adapter with no items.
            gridView.setEmptyView(emptyText);
            this.favAdapter = new FavoritesAdapter(this.mContext, R.layout.row_fav, gridArray);
            gridView.setAdapter(this.favAdapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped position indexes gridArray, which has the same contents as the
                    // adapter.
                    SavedVerse selectedVerse = gridArray.get(position);
                    if (mCallback != null) {
                        mCallback.onItemClick(selectedVerse);
                    }
                    closeDialog(-1);
                }
            });

            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    showSnackBar(view, position);

                    // Returning true consumes the long press, so a normal item click is not
                    // delivered for the same gesture.
                    return true;
                }
            });
        }


        AppCompatImageButton btnClose = title.findViewById(R.id.closeButton1);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog(-1);
            }
        });


        AlertDialog.Builder builder = null;
        // The dialog style and the close icon both follow the dark-mode preference, so the icon
        // contrasts with the background.
        if (AppPreferences.getInstance(this.mContext).isDark()) {
            builder = new AlertDialog.Builder(this.mContext, R.style.SearchScreenDialogDark);
            btnClose.setImageResource(R.drawable.ic_clear_white_24dp);
        } else {
            builder = new AlertDialog.Builder(this.mContext, R.style.SearchScreenDialog);
            btnClose.setImageResource(R.drawable.ic_clear_black_24dp);
        }


        builder.setView(this.view);
        TextView textViewUpgrade = title.findViewById(R.id.favScreenTitle);

        textViewUpgrade.setText(R.string.favListTitle);

        builder.setCustomTitle(title);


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
     * Shows an indefinite snackbar pinned to the top of its parent. Its delete action removes the
     * verse from the database by book, chapter and verse id, passed as strings, then removes the
     * adapter item at the position captured when the long press happened.
     */
    private void showSnackBar(View view, int position) {
        // position is the chapterVerse
        SavedVerse currentVerse = gridArray.get(position);
        if (currentVerse != null) {
            //Display snack bar
            String bookID = String.valueOf(currentVerse.getBookId());
            String chapterID = String.valueOf(currentVerse.getChapterId());
            String verseID = String.valueOf(currentVerse.getVerseId());

            Snackbar snackbar = Snackbar.make(view, mContext.getResources().getString(R.string.delete_fav), Snackbar.LENGTH_INDEFINITE);
            // set white text color
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            textView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            // Setting the gravity requires FrameLayout params; if the snackbar view has any other
            // parent type, this cast throws ClassCastException.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sbView.getLayoutParams();
            params.gravity = Gravity.TOP;
            sbView.setLayoutParams(params);

            snackbar.setAction(mContext.getResources().getString(R.string.delete), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bookID != null && chapterID != null && verseID != null) {
                        databaseHelper.deleteFavVerse(bookID, chapterID, verseID);
                        // Removing through the adapter also shrinks gridArray, so later taps and
                        // long presses index the shortened list, and notifyDataSetChanged redraws
                        // the rows.
                        favAdapter.remove(favAdapter.getItem(position));
                        favAdapter.notifyDataSetChanged();
                    }
                }
            });

            snackbar.show();
        }
    }


    /**
     * callback to perform gui tasks when user selects a verse.
     */
    public interface OnVerseSelectedListener {
        /**
         * Receives the tapped verse; it is called just before the dialog closes.
         */
        void onItemClick(SavedVerse verse);

    }
}
