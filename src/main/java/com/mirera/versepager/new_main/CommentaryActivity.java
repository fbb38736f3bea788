/*
 * Shows a chapter commentary page in a WebView and routes the links clicked inside it. onCreate
 * reads book and chapter numbers from the launching intent, builds a zero-padded page name under
 * REMOTE_COMMENTARY_URL and loads it. When a clicked link contains bible.gospelcom.net, parseURL
 * and findBookID turn its passage parameter into book, chapter and verse fields, which are passed
 * to MainDrawerActivity. Unsubscribed users also get an adaptive banner; it is created only after
 * the ad container is laid out, and it is paused, resumed and destroyed along with the activity.
 */
package com.mirera.versepager.new_main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.mirera.versepager.R;
import com.mirera.versepager.bible.activity.MainDrawerActivity;

import me.drakeet.support.toast.ToastCompat;
import preferences.AppPreferences;
import preferences.FontStore;

public class CommentaryActivity extends AppCompatActivity {
    private static final String TAG = "CommentaryActivity";

    private WebView commWebView;
    private String bookNo;
    private String bookName;
    private String chapterNo;
    /**
     * Page address for the current chapter, built once in onCreate and loaded at its end.
     */
    private String comm_url;
    /**
     * The url_ fields are filled by parseURL and findBookID from a clicked link and read right
     * afterwards in shouldOverrideUrlLoading, so they hold only the most recently parsed link.
     */
    private String url_bookID;
    private String url_bookName;
    private String url_chapterID;
    private String url_verseID;

    /**
     * Null until loadBanner runs, and always null for subscribed users; the lifecycle methods
     * check for this.
     */
    private AdView mAdView;
    private FrameLayout adContainerView;

    private static final String REMOTE_URL = "https://app-host.example/versepager/";
    private static final String REMOTE_COMMENTARY_URL = "https://app-host.example/versepager/mhc/";

    /**
     * Shows a long toast at the top centre, going through ToastCompat on API level 25 exactly and
     * through the platform Toast on every other level.
     */
    private void displayToast (String message) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            ToastCompat toast = ToastCompat.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        }
        else {
            Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        }
    }

    /**
     * Returns false when there is no active network, and counts a network that is still connecting
     * as online. The result only decides whether a warning toast appears.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    // Get our class variable booknum from gospelcom bookID
    private String findBookID(String bookAbbrev) {
        // Any abbreviation without a case falls through to this default "1". The numbers follow
        // book order, 1 to 39 for the Old Testament and 40 to 66 for the New. Matching uses
        // String.equals, so it is case-sensitive.
        String bookIDResult = "1";
        switch (bookAbbrev) {
            // Old Testament
            case "Ge":
                bookIDResult = "1";
                // Only the "Ge" case sets url_bookName; every other case leaves it as it was,
                // which is null until a Genesis link has been parsed.
                url_bookName = "Genesis";
                break;
            case "Ex":
                bookIDResult =  "2";
                break;
            case "Le":
                bookIDResult = "3";
                break;
            case "Nu":
                bookIDResult = "4";
                break;
            case "De":
                bookIDResult = "5";
                break;
            case "Jos":
                bookIDResult = "6";
                break;
            case "Jdg":
                bookIDResult = "7";
                break;
            case "Ru":
                bookIDResult = "8";
                break;
            case "1Sa":
                bookIDResult = "9";
                break;
            case "2Sa":
                bookIDResult = "10";
                break;
            case "1Ki":
                bookIDResult = "11";
                break;
            case "2Ki":
                bookIDResult = "12";
                break;
            case "1Ch":
                bookIDResult = "13";
                break;
            case "2Ch":
                bookIDResult = "14";
                break;
            case "Ezr":
                bookIDResult = "15";
                break;
            case "Ne":
                bookIDResult = "16";
                break;
            case "Es":
                bookIDResult = "17";
                break;
            case "Job":
                bookIDResult = "18";
                break;
            case "Ps":
                bookIDResult = "19";
                break;
            case "Pr":
                bookIDResult = "20";
                break;
            case "Ec":
                bookIDResult = "21";
                break;
            case "So":
                bookIDResult = "22";
                break;
            case "Isa":
                bookIDResult = "23";
                break;
            case "Jer":
                bookIDResult = "24";
                break;
            case "La":
                bookIDResult = "25";
                break;
            case "Eze":
                bookIDResult = "26";
                break;
            case "Da":
                bookIDResult = "27";
                break;
            case "Ho":
                bookIDResult = "28";
                break;
            case "Joe":
                bookIDResult = "29";
                break;
            case "Am":
                bookIDResult = "30";
                break;
            case "Ob":
                bookIDResult = "31";
                break;
            case "Jon":
                bookIDResult = "32";
                break;
            case "Mic":
                bookIDResult = "33";
                break;
            case "Na":
                bookIDResult = "34";
                break;
            case "Hab":
                bookIDResult = "35";
                break;
            case "Zep":
                bookIDResult = "36";
                break;
            case "Hag":
                bookIDResult = "37";
                break;
            case "Zec":
                bookIDResult = "38";
                break;
            case "Mal":
                bookIDResult = "39";
                break;
            // New Testament
            case "Mt":
                bookIDResult = "40";
                break;
            case "Mk":
                bookIDResult = "41";
                break;
            case "Lu":
                bookIDResult = "42";
                break;
            case "Joh":
                bookIDResult = "43";
                break;
            case "Ac":
                bookIDResult = "44";
                break;
            case "Ro":
                bookIDResult = "45";
                break;
            case "1Co":
                bookIDResult = "46";
                break;
            case "2Co":
                bookIDResult = "47";
                break;
            case "Ga":
                bookIDResult = "48";
                break;
            case "Eph":
                bookIDResult = "49";
                break;
            case "Php":
                bookIDResult = "50";
                break;
            case "Col":
                bookIDResult = "51";
                break;
            case "1Th":
                bookIDResult = "52";
                break;
            case "2Th":
                bookIDResult = "53";
                break;
            case "1Ti":
                bookIDResult = "54";
                break;
            case "2Ti":
                bookIDResult = "55";
                break;
            case "Tit":
                bookIDResult = "56";
                break;
            case "Phm":
                bookIDResult = "57";
                break;
            case "Heb":
                bookIDResult = "58";
                break;
            case "Jam":
                bookIDResult = "59";
                break;
            case "1Pe":
                bookIDResult = "60";
                break;
            case "2Pe":
                bookIDResult = "61";
                break;
            case "1Jo":
                bookIDResult = "62";
                break;
            case "2Jo":
                bookIDResult = "63";
                break;
            case "3Jo":
                bookIDResult = "64";
                break;
            case "Jude":
                bookIDResult = "65";
                break;
            case "Re":
                bookIDResult = "66";
                break;
        }
        // Returned as a string, ready for the "b" extra.
        return bookIDResult;
    }

    /**
     * Expects a "passage" query parameter shaped like "Ge 1:3,5". That example gives book "1",
     * chapter "1" and verse "3". The space may be left out ("Ge1:3"), and a passage without a
     * verse ("Ge 1") gives verse "1". A missing parameter throws.
     */
    public void parseURL(String URL) {
        Uri gospelcom_url = Uri.parse(URL);

        String passage = gospelcom_url.getQueryParameter("passage");

        // Splits at a space, or between a lowercase letter and a digit that directly follows it.
        // "Ge1:3" gives "Ge" and "1:3", and "Jude1" gives "Jude" and "1". "1Sa 2:4" gives "1Sa"
        // and "2:4", because its leading digit follows no letter. A passage with no chapter part
        // leaves a single element, and index 1 then throws.
        String[] passageSplit = passage.split(" |(?<=[a-z])(?=\\d)");

        // book ID
        String bookAbbrev = passageSplit[0].trim();
        String chapterVerse = passageSplit[1].trim();

        url_bookID = findBookID(bookAbbrev);

        // chapter ID
        String[] chapVerseSplit = chapterVerse.split(":");
        // Example: "12:4-6" gives chapter "12" and the verse list "4-6"; only commas are split
        // below, so the verse becomes "4-6".
        url_chapterID = chapVerseSplit[0].trim();
        String verse_list = chapVerseSplit.length > 1 ? chapVerseSplit[1].trim() : "1";
        url_verseID = verse_list.split(",")[0].trim(); // Extract the first verse number from comma separated verse list
    }

    /** HOOK ANDROID EVENTS* */

    @Override
    public void onBackPressed() {
        // Back first steps through pages opened inside the WebView and leaves the activity only
        // when there is no earlier page.
        if (commWebView.canGoBack()) {
            commWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Set theme based on font setting
        this.setTheme(FontStore.getInstance(this).getTheme());

        // The FontStore theme is applied before this call, so the inflated views take its styles.
        setContentView(R.layout.activity_commentary);
        Toolbar toolbar = (Toolbar) findViewById(R.id.comm_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        // Theme color 0 gives a white action bar; other values keep the toolbar's own background.
        if (AppPreferences.getInstance(this).getThemeColor() == 0) { // White theme
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }

        // Subscribed users skip initAds entirely, so adContainerView and mAdView stay null for
        // them.
        if(!AppPreferences.getInstance(this).getSubscribed()) // AdMob code here
            initAds();

        Bundle chapter_verse_bundle = getIntent().getExtras();
        // Extras are read only when FROM is "HomeFragment" or "ListActivity"; for any other
        // sender, bookNo and chapterNo stay null.
        if (chapter_verse_bundle != null && chapter_verse_bundle.getString("FROM") != null
                && (chapter_verse_bundle.getString("FROM").equals("HomeFragment") || chapter_verse_bundle.getString("FROM").equals("ListActivity"))) {
            bookNo = chapter_verse_bundle.getString("BOOK_ID");
            bookName = chapter_verse_bundle.getString("BOOK_NAME");
            chapterNo = chapter_verse_bundle.getString("CHAPTER_ID");
        }

        // Set up commentary url
        String chapterString = String.format("%3s", chapterNo).replace(' ', '0'); // chapter padded with zeros to 3 digits
        // The width format pads on the left with spaces, which are then turned into zeros: book
        // "1" becomes "01" and chapter "5" becomes "005", giving "MHC01005.HTM". A value already
        // at or over the width is left as it is.
        String bookString = String.format("%2s", bookNo).replace(' ', '0'); // book number padded with zeros to 2 digits
        comm_url = REMOTE_COMMENTARY_URL + "MHC" + bookString + chapterString + ".HTM";

        // Check if internet is available, toast if not available
        if (!isOnline()) {
            // Only warns; the load below still runs, and with the cache mode set below it can show
            // a copy that was cached earlier.
            displayToast(getResources().getString(R.string.internet));
        }

        // Initialize WebView and set client
        commWebView = (WebView) findViewById(R.id.commentaryWebView);
        final WebSettings wv_set = commWebView.getSettings();
        wv_set.setJavaScriptEnabled(true);
        wv_set.setBuiltInZoomControls(true);
        wv_set.setDisplayZoomControls(false);
        wv_set.setSupportZoom(true);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and goes to the
        // network only when nothing is cached.
        wv_set.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wv_set.setDomStorageEnabled(true);
        wv_set.setRenderPriority(WebSettings.RenderPriority.HIGH);

        commWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.contains("bible.gospelcom.net")) {
                    // parse url into verseRef and launch main activity
                    view.stopLoading();
                    // parseURL fills the url_ fields that the bundle reads next. For example, the
                    // passage "Joh 3:16" gives book "43", chapter "3" and verse "16".
                    parseURL(url);
                    Bundle versesBundle = new Bundle();
                    versesBundle.putString("FROM", "CommentaryActivity");
                    versesBundle.putString("b", url_bookID);
                    // "n" carries url_bookName, and only a Genesis link sets it.
                    versesBundle.putString("n", url_bookName);
                    versesBundle.putString("c", url_chapterID);
                    versesBundle.putString("v", url_verseID);
                    Intent verses_intent = new Intent(CommentaryActivity.this, MainDrawerActivity.class);
                    verses_intent.putExtras(versesBundle);
                    startActivity(verses_intent);
                    // Returning true keeps the WebView from loading the URL as well. The else
                    // branch below returns false after its own loadUrl, so it loads twice.
                    return true; // use this for launching VersePager Main Activity from Comm
                } else if (url.contains("biblegateway.com")) {
                    // Links to biblegateway.com are not followed
                    view.stopLoading();
                    return true;
                } else {
                    // Otherwise load the link in this WebView
                    view.loadUrl(url);
                    return false;
                }
            }
        });
        // Force dark mode
        if(AppPreferences.getInstance(this).isDark()) {
            // Forced dark rendering is applied only when the preference is on and the installed
            // WebView reports the feature; otherwise the page keeps its own colours.
            if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
                WebSettingsCompat.setForceDark(commWebView.getSettings(), 2);
            }
        }
        // Loaded after the client is set, so links in the first page already pass through
        // shouldOverrideUrlLoading.
        commWebView.loadUrl(comm_url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.commentary_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Home finishes the activity, but the item still falls through to super below.
            finish();
        }

        //noinspection SimplifiableIfStatement
        if (id == R.id.comm_list) {
            // Launch listview chooser
            Intent listIntent = new Intent(this, ListActivity.class);
            // ListActivity is told its sender through FROM, and this activity then finishes, so
            // leaving the list does not come back here.
            listIntent.putExtra("FROM", "CommentaryActivity");
            startActivity(listIntent);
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

    /** ADS SETUP AND LOADING * */

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Despite its name, widthPixels holds the display density; dividing the pixel width by it
        // gives dp. Example: a 1080-pixel container at density 2.75 gives 392 dp after the cast.
        float widthPixels = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            // Falls back to the screen width in pixels when the container reports 0, as it does
            // before layout.
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / widthPixels);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void initAds() {
        // The completion callback is empty; the banner load does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        adContainerView = findViewById(R.id.comm_adView); // Initialize banner placeholder

        // Since we're loading the banner based on the adContainerView size, we need to wait until this
        // view is laid out before we can get the width.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                // Runs from the container's message queue after layout, so getAdSize normally sees
                // the real width.
                loadBanner();
            }
        });
    }

    private void loadBanner() {
        // Create a new ad view.
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getResources().getString(R.string.banner_id_commentary));
        // Clears the container before adding the new AdView, so it only ever holds one banner.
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
}
