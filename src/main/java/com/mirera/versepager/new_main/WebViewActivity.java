/*
 * Shows a remote page of verse images in a full-screen WebView and lets the user share the image
 * that is open. The WebViewClient stores in imagelink any followed URL containing .jpg, .jpeg or
 * .png and rebuilds the options menu, which shows the share item only while imagelink is set. Back
 * navigation clears imagelink. Choosing share starts ShareImageTask, which downloads that image
 * through Glide on a background thread into theBitmap. On the main thread, shareRemoteImg then
 * inserts the image into the media store and opens a share chooser with the image and a text.
 * Users who are not subscribed also get an adaptive banner ad, and its AdView is paused, resumed
 * and destroyed along with the activity.
 */
package com.mirera.versepager.new_main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.mirera.versepager.R;
import com.mirera.versepager.new_nav.MaterialActivity;

import java.io.File;
import java.util.concurrent.ExecutionException;

import me.drakeet.support.toast.ToastCompat;
import preferences.AppPreferences;

public class WebViewActivity extends AppCompatActivity {

    private WebView webView;
    /**
     * The last followed image URL, or null when the current link is not an image or after back
     * navigation. The share menu item and ShareImageTask depend on it.
     */
    private String imagelink;
    private static final String REMOTE_Img_URL = "https://www.verse-images.example/bible/verse-images/";
    /**
     * Written by ShareImageTask on its background thread and read by onPostExecute and
     * shareRemoteImg on the main thread.
     */
    private Bitmap theBitmap = null;
    private static final String TAG = "WebViewActivity";
    private FrameLayout adContainerView;
    /**
     * Stays null for subscribed users and until the posted loadBanner runs, so each lifecycle
     * method checks it first.
     */
    private AdView mAdView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //Make full Screen
        setContentView(R.layout.activity_web_view1);

        this.webView = (WebView) this.findViewById(R.id.webview1);

        AppPreferences appPreferences = AppPreferences.getInstance(this);

        if (!appPreferences.getSubscribed()) {
            //Ads for Free Users - Start
            initAds();
            //Ads for Free Users - End
        }

        // An offline state only shows a toast; the page load below still goes ahead.
        if (!isOnline()) {
            displayToast(getResources().getString(R.string.internet));
        }

        final Toolbar toolbar = (Toolbar) findViewById(R.id.wv_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle("Verse Images");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // CLEAR_TOP with SINGLE_TOP returns to an existing MaterialActivity in the task,
                // if there is one, instead of stacking a new one on top.
                Intent intent = new Intent(WebViewActivity.this, MaterialActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes the page and its images be fetched from the network each time.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);


        this.webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matching is by substring, so "a.png?x=1" counts as an image. A non-image link
                // clears imagelink but does not rebuild the menu.
                if (!url.contains(".jpg") && !url.contains(".jpeg") && !url.contains(".png")) {
                    imagelink = null;
                } else {
                    imagelink = url;
                    invalidateOptionsMenu();
                }
                view.loadUrl(url);
                return false;
            }

        });

        if (AppPreferences.getInstance(this).isDark() && WebViewFeature.isFeatureSupported("FORCE_DARK")) {
            //Force-Dark_on_WebView
            WebSettingsCompat.setForceDark(webView.getSettings(), 2);
        }
        // The WebView settings and client are set up before this first load, so this page is
        // already handled by them.
        this.webView.loadUrl(REMOTE_Img_URL);
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that case reports
        // offline.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private void displayToast(String s) {

        // ToastCompat is used only on API level 25 (N_MR1). Every other level uses a plain Toast,
        // and both appear at the top center.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            ToastCompat toast;
            toast = ToastCompat.makeText(getApplicationContext(), s, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_menu, menu);
        final MenuItem shareMenuItem =  menu.findItem(R.id.wv_share);
        // The share item is set visible only here. The menu is rebuilt through
        // invalidateOptionsMenu whenever imagelink changes to an image or is cleared on back.
        if (imagelink != null) {
            shareMenuItem.setVisible(true);
        }
        return true;
    }

    /*
     ================== Ads for Free Users - Start ================
    */

    private void initAds() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adContainerView = findViewById(R.id.webview_adView);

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
        mAdView.setAdUnitId(getResources().
                getString(R.string.banner_id_webview));
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);

        // Step 2 - Determine the screen width (less decorations) to use for the ad width.
        AdSize adSize = getAdSize();

        // Step 3 - Set the adaptive ad size on the ad view.
        mAdView.setAdSize(adSize);

        // Step 4 - Create an ad request to load the ad.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Step 5 - Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Step 2 - Determine the screen width (less decorations) to use for the
        // ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Despite its name, widthPixels holds the display density. Dividing pixels by it gives dp;
        // for example, a 1080 px container at density 2.75 gives (int) 392.7 = 392 dp for the
        // adaptive banner.
        float widthPixels = outMetrics.density;

        // This is read inside the Runnable posted from initAds, after layout, so the container's
        // width is normally known here.
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / widthPixels);

        // Step 3 - Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /*
     ================== Ads for Free Users - End ================
    */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity's default back handling does not
        // also run after goBack or finish.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_BACK)) {
            //Back button
            if (webView.canGoBack()) {
                webView.goBack(); //Returns to the previous page
                imagelink = null;
                invalidateOptionsMenu(); //share icon will be removed until next image is loaded
            } else {
                finish(); //Exit root url
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home item only finishes the activity, and the call still falls through to the
        // superclass.
        if (id == android.R.id.home) {
            finish();
        }

        if (id == R.id.wv_share) {
            // Tapping share while imagelink is null does nothing.
            if (imagelink != null) {
                new ShareImageTask().execute();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private class ShareImageTask extends AsyncTask<Void, Void, Void> {
        // Taken on the main thread, where back or another link may change imagelink meanwhile.
        private final String link = imagelink;

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // submit().get() blocks until Glide delivers the bitmap, which is allowed here
                // because doInBackground runs off the main thread.
                theBitmap = (Bitmap) Glide.with(WebViewActivity.this)
                        .asBitmap()
                        .load(link)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                        .submit()
                        .get();

            } catch (ExecutionException | InterruptedException e) {
                // On failure nothing is shared, rather than an earlier image.
                theBitmap = null;
                // Glide errors raised as other exception types are not caught here.
                Log.e(TAG, e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void res) {

            // Sharing is skipped when the image could not be loaded.
            if (null != theBitmap) {
                // The bitmap is passed in, but shareRemoteImg reads the theBitmap field for the
                // media store insert.
                shareRemoteImg(theBitmap);
                Log.d(TAG, "Remote Image loaded into dev_img_view");
            }
        }
    }


    private void shareRemoteImg(Bitmap uri) {

        // The share text is the localized shareForMore string followed by the app's store page on
        // the next line.
        String shareBody = getResources().getString(R.string.shareForMore) + "\n" + "https://play.google.com/store/apps/details?id=com.mirera.versepager" ;

        fixMediaDir();
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        String imageUriString;
        // From Android Q on, each inserted image gets a title with the current time in
        // milliseconds, so repeated shares get distinct titles. Earlier levels use the fixed title
        // "title".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imageUriString = MediaStore.Images.Media.insertImage(getContentResolver(), theBitmap,
                    "VerseImg_" + System.currentTimeMillis(), null);
        } else {
            imageUriString = MediaStore.Images.Media.insertImage(getContentResolver(), theBitmap,
                    "title", null);
        }

        // insertImage returns null when the insert fails; the chooser then opens with only the
        // text and no image stream.
        if (null != imageUriString) {
            Uri bitImageUri = Uri.parse(imageUriString);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, bitImageUri);
        }

        sharingIntent.setType("image/*");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // The read grant lets the app picked in the chooser open the media store image behind
        // EXTRA_STREAM.
        sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sharingIntent, "Select App to Share"));
    }

    // Makes sure the camera folder exists before an image is inserted into the media store
    private void fixMediaDir() {
        File sdcard = Environment.getExternalStorageDirectory();
        // When no external storage directory is returned, no folder is created and insertImage is
        // still called.
        if (sdcard != null) {
            File mediaDir = new File(sdcard, "DCIM/Camera");
            if (!mediaDir.exists()) {
                mediaDir.mkdirs();
            }
        }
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

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs before the AdView is destroyed. The null check skips subscribed
        // users and activities closed before the banner was created.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
