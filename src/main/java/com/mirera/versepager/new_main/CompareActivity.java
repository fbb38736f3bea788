/*
 * Shows one verse reference and up to four parallel versions of it, fetched from BibleDbHelper off
 * the main thread. onCreate reads book, chapter and verse from the intent and sets up the database
 * helper and the four TextViews. It then starts LoadParallelVersesTask, whose result fills those
 * views in order. Unsubscribed users also get an adaptive banner, set up the same way as in
 * CommentaryActivity and tied to this activity's pause, resume and destroy.
 */
package com.mirera.versepager.new_main;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.mirera.versepager.R;
import com.mirera.versepager.views.MutableTextView;

import java.util.ArrayList;

import app.bible.database.BibleDbHelper;
import preferences.AppPreferences;
import preferences.FontStore;

public class CompareActivity extends AppCompatActivity {
    private static final String TAG = "CompareActivity";

    private MutableTextView prayerTV;

    private String bookNo;
    private String bookName;
    private String chapterNo;
    private String verseNo;


    private TextView ver0;
    private TextView ver1;
    private TextView ver2;
    private TextView ver3;

    private AdView mAdView;
    private FrameLayout adContainerView;

    private BibleDbHelper dbHelper;

    private int date = 0;
    private int month;


    private CardView cardView2;

    /**
     * Takes book, chapter and verse strings in that order; doInBackground queries the database on
     * a worker thread, and onPostExecute writes to the views on the main thread.
     */
    private class LoadParallelVersesTask extends AsyncTask<String, Void, ArrayList<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            String bookNumber = params[0];
            String chapter = params[1];
            String verse = params[2];

            ArrayList<String> parallelVerses = null;

            // dbHelper must be set before the task starts; onCreate assigns it before calling
            // execute.
            parallelVerses = dbHelper.getParallelVersesDatabase(bookNumber, chapter, verse);

            return parallelVerses;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            // A null result leaves all four views as laid out. With fewer than four entries, get
            // throws at the first missing index, the views already set keep their text, and the
            // exception is only printed. Example: a list of two fills ver0 and ver1 only.
            if (result != null) {
                try {
                    ver0.setText(result.get(0));
                    ver1.setText(result.get(1));
                    ver2.setText(result.get(2));
                    ver3.setText(result.get(3));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // widthPixels holds the density; for example, a 720-pixel container at density 2.0 gives a
        // 360 dp banner.
        float widthPixels = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / widthPixels);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void initAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        // Found only here, so adContainerView stays null for subscribed users; getAdSize and
        // loadBanner run only from the post below.
        adContainerView = findViewById(R.id.compare_adView); // Initialize banner placeholder

        // Since we're loading the banner based on the adContainerView size, we need to wait until this
        // view is laid out before we can get the width.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });
    }

    private void loadBanner() {
        // Create a new ad view.
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getResources().getString(R.string.banner_id_prayer));
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);

        // Size the banner to the container width.
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

    /** HOOK* */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Set theme based on font setting
        this.setTheme(FontStore.getInstance(this).getTheme());
        setContentView(R.layout.activity_compare);
        Toolbar toolbar = (Toolbar) findViewById(R.id.compare_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().setTitle("COMPARE");
        if (AppPreferences.getInstance(this).getThemeColor() == 0) { // White theme
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }

        if(!AppPreferences.getInstance(this).getSubscribed()) // AdMob code here
            initAds();

        // createDataBase is called on the shared helper before the query task is started further
        // down.
        dbHelper = BibleDbHelper.getInstance(this);
        dbHelper.createDataBase();
        ver0 = (TextView) findViewById(R.id.compare_tv0);
        ver1 = (TextView) findViewById(R.id.compare_tv1);
        ver2 = (TextView) findViewById(R.id.compare_tv2);
        ver3 = (TextView) findViewById(R.id.compare_tv3);

        cardView2 = (CardView) findViewById(R.id.nkjv_cardview);
        boolean isKJVOnly = AppPreferences.getInstance(this).isKJVOnly();


        Bundle chapterVerseBundle = getIntent().getExtras();
        // Only a sender marked "HomeFragment" fills the reference fields; otherwise they stay
        // null, and through string concatenation the label below reads "null null:null".
        if (chapterVerseBundle != null && chapterVerseBundle.getString("FROM") != null
                && chapterVerseBundle.getString("FROM").equals("HomeFragment")) {
            bookName = chapterVerseBundle.getString("n");
            bookNo = chapterVerseBundle.getString("b");
            chapterNo = chapterVerseBundle.getString("c");
            verseNo = chapterVerseBundle.getString("v");
        }

        TextView verseRef = (TextView) findViewById(R.id.verse_ref);
        verseRef.setText(bookName + " " + chapterNo + ":" + verseNo);

        // Started last, after every view the task writes to has been looked up.
        new LoadParallelVersesTask().execute(bookNo, chapterNo, verseNo);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Home finishes the activity, and the item is still passed on to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // mAdView exists only after the posted loadBanner has run, and never for subscribed users.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }
}
