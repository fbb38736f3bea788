/*
 * Shows the user's chapter reading progress as a two-slice pie chart and an HTML summary grouped
 * by book. onCreate reads the book and chapter from the intent and sets up the chart, then starts
 * a background task. That task saves the chapter, reloads every saved progress row and replaces
 * the shared book list. The results come back on the main thread, which fills the pie,
 * progressMap, strBuilder and the two text views. A banner ad is loaded only for users who are not
 * subscribed, and only after its container has been laid out.
 */
package com.mirera.versepager.new_main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.mirera.versepager.R;

import app.bible.database.BibleDbHelper;
import model.BookItem;
import preferences.AppPreferences;
import preferences.FontStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

//The class to show statistics for bible chapter reading
public class StatBibleActivity extends AppCompatActivity {

    private static final String TAG = "StatBibleActivity";

    /**
     * Static, so it is shared across instances; the background task replaces it, and
     * findNameAndNoOfChapters reads it, so book lookups depend on that task having run first.
     */
    public static List<BookItem> bookItems = new ArrayList<>();

    private BibleDbHelper databaseHelper;

    /**
     * Maps a book number to the chapters read in it; as a TreeMap it lists books in ascending
     * number order in the summary.
     */
    private TreeMap<Integer, List<Integer>> progressMap = new TreeMap<>();
    private ArrayList<Integer> noOfChapterList = new ArrayList<>();
    /**
     * Collects the summary HTML; it is only appended to, never cleared, so a second run of
     * dbAccessBackground adds to what is already there.
     */
    private StringBuilder strBuilder = new StringBuilder();

    private TextView summaryTV, lastTV;

    /**
     * Filled from intent extras; onCreate turns a null into "0" before the background task uses
     * them.
     */
    private String book_id = null, chapter_id = null;

    private PieChart chart;
    /**
     * Percent of totalChapters read and its complement; both must be set before setData builds the
     * slices.
     */
    private float readFraction, unreadFraction;
    public static int totalChapters = 1189;
    private int totalRead = 0;
    private int percentRead = 0;

    protected Typeface arialFont;

    protected final String[] parties = new String[] {
            "Read Chapters", "Unread Chapters"
    };

    private BookItem bItem;

    /**
     * Runs database work off the main thread, then builds the chart and the text in onPostExecute,
     * which runs on the main thread where views may be touched.
     */
    private void dbAccessBackground () {
        new AsyncTask<Void, Void, List<JSONObject>>() {
            @Override
            protected List<JSONObject> doInBackground(Void... args){

                bookItems = databaseHelper.getAllBooksAndNoOfChapters();
                // Saving before reading means the chapter just passed in is already counted in the
                // returned list.
                databaseHelper.saveProgress(book_id, chapter_id);
                List<JSONObject> progress = databaseHelper.getProgress();
                return progress;
            }

            @Override
            protected void onPostExecute(List<JSONObject> progress) {
                super.onPostExecute(progress);
                try {
                    totalRead = progress.size();
                    // Each returned row counts as one chapter. For example, 119 rows give 119 *
                    // 100 / 1189 ≈ 10.0 read and 90.0 unread.
                    readFraction = (totalRead * 100f)/totalChapters;
                    unreadFraction  = 100f - readFraction;

                    // Because the pie is filled before the row loop, a row that throws below still
                    // leaves the chart drawn.
                    setData(2,200f);
                    for (int i = 0; i < progress.size(); i++) {
                        JSONObject pr = progress.get(i);

                        Integer b = pr.getInt("b");
                        Integer c = pr.getInt("c");

                        // Only book numbers 1 to 66 match here; rows with any other book number
                        // never reach progressMap.
                        for(int j = 1; j <= 66; j++) {
                            if(b == j) {
                                List<Integer> chapterList = progressMap.get(new Integer(j));

                                // A book's first chapter creates its list and later chapters are
                                // appended; a repeated row adds the same chapter twice.
                                if(chapterList != null) {
                                    chapterList.add(c);
                                    progressMap.put(new Integer(j), chapterList);
                                } else {
                                    chapterList = new ArrayList<Integer>();
                                    chapterList.add(c);
                                    progressMap.put(new Integer(j), chapterList);
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    // A row lacking "b" or "c" throws here; the rows read before it stay in
                    // progressMap, and the summary below still renders from them.
                    Log.e(TAG, "Exception while getting Progress: " + e.toString());
                }

                if(progressMap.size() >= 1) {

                    for(Map.Entry<Integer, List<Integer>> entry : progressMap.entrySet()) {
                        Integer key = entry.getKey();
                        List<Integer> chapterList = entry.getValue();

                        // Sorts the book's list in place so its chapters print in ascending order.
                        Collections.sort(chapterList);
                        String str0; String str1; Spanned str;
                        // The book name comes from bookItems by way of findNameAndNoOfChapters,
                        // wrapped in bold and followed by a colon and a line break.
                        str0 = '<' + "b" + '>' + findNameAndNoOfChapters(key).getBookName() + "</b>" + " : " + "<br>";
                        strBuilder.append(str0);
                        // book_id is a string, so the numeric key is compared in text form; only
                        // the book just finished fills lastTV. A default "0" never matches,
                        // because keys run from 1 to 66.
                        if(key.toString().equals(book_id)) {
                            str1 = "<b>" + chapter_id + "</b>";

                            str = Html.fromHtml(getResources().getString(R.string.just_finished, str0, str1));
                            lastTV.setText(str);
                        }
                        // Appends a line giving the chapters read, out_of_total, the book's
                        // chapter count and the chapters label.
                        strBuilder.append(chapterList.size());
                        strBuilder.append(" ");
                        strBuilder.append(getResources().getString(R.string.out_of_total));
                        strBuilder.append(" ");

                        strBuilder.append(findNameAndNoOfChapters(key).getNoOfChapters());
                        strBuilder.append(" ");

                        strBuilder.append(getResources().getString(R.string.chapters));
                        strBuilder.append(" ");
                        strBuilder.append("<br>");

                        //here in this loop below we print out all individual chapters
                        for(int i = 0; i < chapterList.size(); i++) {
                            // The last chapter gets a space instead of a comma; for example, [1,
                            // 4, 9] becomes "1, 4, 9 ".
                            if(i == chapterList.size()-1) {
                                strBuilder.append(chapterList.get(i) + " ");
                            } else {
                                strBuilder.append(chapterList.get(i) + ", ");
                            }
                        }
                        strBuilder.append("<br>");
                        strBuilder.append("<br>");

                    }

                }

                TextView mTextView = (TextView) findViewById(R.id.so_far);
                mTextView.setText(Html.fromHtml("<font color=#C9CBCF>"
                        + getString(R.string.so_far) + "</font>"));

                // Html.fromHtml turns the collected tags into styled spans for the summary view.
                Spanned mSpan = Html.fromHtml(strBuilder.toString());
                summaryTV.setText(mSpan);
            }
        }.execute();
    }

    private AdView mAdView;
    private FrameLayout adContainerView;

    /**
     * Converts the container width from pixels to dp for the adaptive banner; for example, 1080 px
     * at density 2.625 gives 411 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void initAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The container is looked up only here, so getAdSize and loadBanner work only after
        // initAds has run.
        adContainerView = findViewById(R.id.stat_bible_adView);
        // Since we're loading the banner based on the adContainerView size, we need to wait until this
        // view is laid out before we can get the width.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });
    }

    /**
     * Runs from the posted Runnable, so the container width is known; removeAllViews keeps banners
     * from stacking if it runs again.
     */
    private void loadBanner() {
        // Create a new ad view.
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getResources().getString(R.string.banner_id_bible));
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);

        // Determine the screen width (less decorations) to use for the ad width.
        // If the ad hasn't been laid out, default to the full screen width.
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    /**
     * Strips "#", parses the rest as hex and keeps the low 24 bits; for example, "#FF8800" gives
     * r=255, g=136, b=0, and any alpha digits are dropped.
     */
    public static int rgb(String hex) {
        int color = (int) Long.parseLong(hex.replace("#", ""), 16);
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;
        return Color.rgb(r, g, b);
    }

    /**
     * Builds exactly two entries from readFraction and unreadFraction; the order in which they are
     * added fixes where each slice sits around the chart.
     */
    private void setData(int count, float range) {

        ArrayList<PieEntry> entries = new ArrayList<>();

        // NOTE: The order of the entries when being added to the entries array determines their position around the center of
        // the chart.

        entries.add(new PieEntry(readFraction, "Read",
                getResources().getDrawable(R.drawable.star)));
        entries.add(new PieEntry(unreadFraction, "Unread",
                getResources().getDrawable(R.drawable.star)));

        PieDataSet dataSet = new PieDataSet(entries, " ");

        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0.f, 40.f));
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<>();

        int color_read = ContextCompat.getColor(this, R.color.accent);
        int color_unread = ContextCompat.getColor(this, R.color.colorSecondary);
        int color_chapters = ContextCompat.getColor(this, R.color.bible_highlight);

        int[] myColors = { ContextCompat.getColor(this, R.color.LightGrey),
                color_chapters, color_read, color_unread };

        // Slices take colors in list order, so the read slice gets LightGrey and the unread slice
        // gets color_chapters.
        for (int c : myColors)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // Formats slice values as percents, working with setUsePercentValues set in onCreate.
        data.setValueFormatter(new PercentFormatter(chart));
        data.setValueTextSize(25f);
        data.setValueTextColor(Color.BLACK);
        data.setValueTypeface(arialFont);
        chart.setData(data);

        // undo all highlights
        chart.highlightValues(null);
        // Forces a redraw so the new data shows.
        chart.invalidate();
    }

    public BookItem findNameAndNoOfChapters(int bookNumber){
        // Delegates to the helper with the current static bookItems.
        return databaseHelper.findBookInfo(bookItems, bookNumber);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FontStore fontStore = FontStore.getInstance(this);
        // The theme is set before setContentView so that the inflated views use it.
        setTheme(fontStore.getTheme());

        setContentView(R.layout.activity_stat_bible);

        lastTV = (TextView) findViewById(R.id.just_finished);
        summaryTV = (TextView) findViewById(R.id.summary);
        chart = findViewById(R.id.pie_chart);

        databaseHelper = BibleDbHelper.getInstance(this);
        // The database is prepared here, before the background task queries it.
        databaseHelper.createDataBase();

        //ads
        if(!AppPreferences.getInstance(this).getSubscribed()) initAds();

        //Setup toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.stat_bible_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent  = getIntent();
        Bundle extras  = intent.getExtras();

        // Only extras from VerseListFragment supply a book and chapter; any other caller leaves
        // both null.
        if(extras != null && extras.getString("FROM") != null && extras.getString("FROM")
                .equals("VerseListFragment")){
            book_id      = extras.getString("b");
            chapter_id   = extras.getString("c");
        }

        // A direct open saves "0"/"0", and lastTV stays unset because no key matches "0".
        book_id  = book_id == null? "0":book_id;
        chapter_id = chapter_id == null? "0":chapter_id;

        // The task starts before the chart setup below, but onPostExecute runs on the main thread
        // only after onCreate returns, so this setup always comes before setData.
        dbAccessBackground();

        // The chart shows each slice as a share of the sum of slice values, not as the raw values.
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(5, 10, 5, 5);

        chart.setDragDecelerationFrictionCoef(0.95f);

        //this sets up appearance of the pie chart
        chart.setDrawHoleEnabled(false);
        chart.setHoleColor(Color.WHITE);

        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);

        chart.setHoleRadius(58f);
        chart.setTransparentCircleRadius(61f);

        chart.setDrawCenterText(true);

        chart.setRotationAngle(0);
        // enable rotation of the chart by touch
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);

        // The Y animation and the spin below both start on the chart before the task's data
        // arrives.
        chart.animateY(1400, Easing.EaseInOutQuad);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setTextSize(18f);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        // entry label styling

        chart.setEntryLabelColor(Color.BLACK);
        chart.setEntryLabelTypeface(arialFont);
        chart.setEntryLabelTextSize(25f);

        // spin animation
        chart.spin(3000, chart.getRotationAngle(), chart.getRotationAngle() + 360, Easing.EaseInOutCubic);
    }

    @Override
    public void onPause() {
        // mAdView is null for subscribed users and until the posted banner load runs, so both
        // lifecycle hooks check for it first.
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

    protected void onStop() {
        super.onStop();
    }

}
