/*
 * Runs the app's main screen: a navigation drawer, a toolbar, a fragment container and, for users
 * who have not subscribed, an adaptive banner ad. Drawer selections and FragmentSwitcher calls go
 * through openScreen. Depending on the id, it swaps a fragment into R.id.container through
 * replaceFragment, starts another activity, builds a dialog, or sends an intent. The fields
 * mPreviousPressed and beforeSettings track the current drawer item so a screen can be restored,
 * and the exit flag opens a 3-second window in which a second Back press finishes the activity.
 * Each resume re-queries subscriptions through the Billing library, stores the result in
 * AppPreferences and shows or hides the banner to match.
 */
package com.mirera.versepager.new_nav;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mirera.versepager.HomeFragment;
import com.mirera.versepager.R;
import com.mirera.versepager.ReminderFragment;
import com.mirera.versepager.SavedVerse;
import com.mirera.versepager.bible.activity.MainDrawerActivity;
import com.mirera.versepager.bookmark.BookmarkDialog;
import com.mirera.versepager.favorites.FavoritesDialog;
import com.mirera.versepager.iap.SubscriptionActivity;
import com.mirera.versepager.journal.WriteActivity;
import com.mirera.versepager.new_main.ListActivity;
import com.mirera.versepager.new_main.WebViewActivity;
import com.mirera.versepager.search.SearchState;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import app.bible.database.BibleDbHelper;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Calendar;
import java.util.Locale;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import preferences.AppPreferences;
import preferences.FontStore;

import me.drakeet.support.toast.ToastCompat;

/**
 * Besides drawer clicks and FragmentSwitcher requests, this class receives the date chosen in the
 * picker that openScreen shows for pick_date.
 */
public class MaterialActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, FragmentSwitcher, DatePickerDialog.OnDateSetListener {
    private static final String MERCHANT_ID = null;
    private static final String LICENSE_KEY = null;
    public final String appPackageName = "com.mirera.versepager";
    private final String PRODUCT_MONTHLY = "one_month_subs";
    private FirebaseAnalytics mFirebaseAnalytics;
    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    private AdView mAdView;
    private FrameLayout adContainerView;
    private View rootLayout;
    /**
     * Read by performBackPress; each method in this class that assigns it sets it back to null
     * right afterwards.
     */
    private Fragment fragment;
    private Toolbar toolbar;

    private static final String TAG = "MaterialActivity";
    /**
     * Holds the menu resource id of the current drawer screen, or the "Page" intent extra at
     * startup; 0 means no screen has been chosen.
     */
    private int mPreviousPressed;
    /**
     * Holds the drawer item to return to through showPreviousScreen. openScreen resets it to 0 on
     * every call, so only the settings and whole-bible cases leave a value in it.
     */
    private int beforeSettings;
    /**
     * True for 3 seconds after the exit toast; onBackPressed finishes the activity while it is
     * set.
     */
    private boolean exit = false;
    /**
     * Overwritten by every checkSubscription call, so it always refers to the client built on the
     * latest resume.
     */
    private BillingClient billingClient;

    /**
     * Shows a long toast pinned to the top centre. On API 25 only, it goes through ToastCompat
     * instead of the platform Toast.
     */
    private void displayToast(String msg) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            ToastCompat toast = ToastCompat.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        }
    }

    /**
     * Adaptive banners are sized in dp, so the container's pixel width is divided by the screen
     * density. For example, a 1080 px container at density 2.625 gives 411.43, which the cast
     * truncates to 411 dp.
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

    /**
     * Called from showAdView as well as onCreate. Each call re-runs SDK initialisation with an
     * empty completion listener, finds the container again and schedules a fresh banner load.
     */
    private void initAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Since we're loading the banner based on the adContainerView size, we need to wait until this
        // view is laid out before we can get the width.
        adContainerView = findViewById(R.id.ad_view_container);

        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });
    }

    /**
     * Must run after setContentView. It clears every menu check so that no item is highlighted
     * until a screen sets one.
     */
    private void initNavigation() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mNavigationView = findViewById(R.id.nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);
        unCheckMenu();
    }

    /**
     * The white menu icon set here belongs to the home screen; the reminder and settings screens
     * switch it to the black variant.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
    }

    /**
     * Builds a new AdView on each call, and getAdSize is read only after the view is attached to
     * the container.
     */
    private void loadBanner() {
        mAdView = new AdView(this);
        mAdView.setAdUnitId(
                getResources().getString(R.string.bottom_banner_id));
        // Clearing the container first keeps repeated loads from stacking several banners.
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);

        AdSize adSize = getAdSize();

        // Set the adaptive ad size on the ad view.
        mAdView.setAdSize(adSize);
        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
    }

    /**
     * Builds a favorites dialog rather than a fragment. A verse picked in it is handed to
     * openVerse, which ignores null.
     */
    private void openFavFragment() {
        new FavoritesDialog(this, new FavoritesDialog.OnVerseSelectedListener() {
            @Override
            public void onItemClick(SavedVerse savedVerse) {
                openVerse(savedVerse);
            }
        });
    }

    /**
     * Puts ReminderFragment on the back stack, records setAlarm as the current item and highlights
     * it in the drawer.
     */
    private void openReminderFragment() {
        replaceFragment(new ReminderFragment(), getString(R.string.setAlarm));
        mPreviousPressed = R.id.setAlarm;
        fragment = null;
        toolbar.setNavigationIcon(R.drawable.ic_menu_black_24dp);
        mNavigationView.setCheckedItem(mPreviousPressed);
    }

    /**
     * Central dispatcher for drawer ids. beforeSettings is cleared first, so a return target
     * survives only when settings or whole bible is chosen. An id that matches no case, including
     * 0, does nothing.
     */
    private void openScreen(int itemId) {
        beforeSettings = 0;
        switch (itemId) {
            case R.id.nav_home:
                initStartFragment();
                break;

            case R.id.setAlarm:
                openReminderFragment();
                break;

            // Opens ListActivity on top; this activity stays alive, so Back returns here.
            case R.id.nav_commentary: {
                Intent intent = new Intent(this, ListActivity.class);
                startActivity(intent);
                break;
            }

            case R.id.check_update: {
                // Opens the store listing over https and retries the same address over http if no
                // activity can handle the first intent.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mirera.versepager")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.mirera.versepager")));
                }
                break;
            }

            case R.id.nav_fav: {
                openFavFragment();
                break;
            }
            case R.id.nav_bookmarks: {
                new BookmarkDialog(this, new BookmarkDialog.OnBookmarkClickListener() {
                    @Override
                    public void onItemClick(SavedVerse savedVerse) {
                        openVerse(savedVerse);
                    }
                });
                break;
            }

            // Finishing here means Back from the journal screen does not come back to this
            // activity.
            case R.id.journal: {
                Intent i = new Intent(this, WriteActivity.class);
                startActivity(i);
                finish();
                break;
            }

            case R.id.pick_date: {
                final Calendar calendar = Calendar.getInstance();
                final int year = calendar.get(Calendar.YEAR);

                // The picker defaults to today's date.
                DatePickerDialog dpd = DatePickerDialog.newInstance(MaterialActivity.this, year, calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                dpd.vibrate(false);
                // Setting the same start and end year limits the choice to dates within the
                // current year.
                dpd.setYearRange(year, year);
                dpd.setTitle("Select Date");
                dpd.show(getSupportFragmentManager(), "DatePickerDialog");
                // A stored theme colour of 1 gives the dark picker; any other value keeps the
                // light one tinted with the accent colour.
                if (AppPreferences.getInstance(this).getThemeColor() == 1) {
                    dpd.setThemeDark(true);
                } else
                    dpd.setAccentColor(getResources().getColor(R.color.accent));
                break;
            }

            case R.id.nav_settings: {
                // Saves the screen that was current before settings so that showPreviousScreen can
                // reopen it.
                beforeSettings = mPreviousPressed;
                toolbar.setNavigationIcon(R.drawable.ic_menu_black_24dp);
                openSettings();
                break;
            }

            case R.id.nav_write_review:
                displayToast(getResources().getString(R.string.wantToReviewApp));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mirera.versepager")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.mirera.versepager")));
                }
                break;

            case R.id.nav_notification: {
                Intent i = new Intent(this, WebViewActivity.class);
                startActivity(i);
                break;
            }

            case R.id.to_faq: {
                Intent i = new Intent(this, FaqActivity.class);
                startActivity(i);
                break;
            }

            // Opens the reader at verse 1, chapter 1, book 1, using the same v/b/n/c keys that
            // openVerse fills from a SavedVerse, and then finishes this activity.
            case R.id.whole_bible: {
                beforeSettings = mPreviousPressed;
                Bundle b = new Bundle();
                b.putString("FROM", "WHOLE_BIBLE_MENU");
                b.putString("v", "1");
                b.putString("b", "1");
                b.putString("n", getString(R.string.first_book_name));
                b.putString("c", "1");
                Intent intent = new Intent(MaterialActivity.this, MainDrawerActivity.class);
                intent.putExtras(b);
                startActivity(intent);
                finish();
                break;
            }

            case R.id.nav_tech_support: {
                // If the package lookup throws, appVersion stays null and the email body extra is
                // null.
                String appVersion = null;
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    appVersion = pInfo.versionName;
                    // Two leading newlines leave space above the device block so the user can type
                    // the message first.
                    appVersion = "\n\n" + "-----------------------------" + "\n" + "Please don't remove this information below." + "\n" + " Device OS: " + "Android"
                            + " \n Device OS version: " + Build.VERSION.RELEASE
                            + "\n App Version: " + appVersion
                            + "\n Device Brand: " + Build.BRAND
                            + "\n Device Model: " + Build.MODEL
                            + "\n Device Manufacturer: " + Build.MANUFACTURER
                            + "\n" + "-----------------------------" + "\n";

                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("NameNotFoundException", e.toString());
                }

                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");

                emailIntent.putExtra(Intent.EXTRA_EMAIL,
                        new String[]{getResources().getString(R.string.emailAddress)});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                        getResources().getString(R.string.emailSubject));

                emailIntent.putExtra(Intent.EXTRA_TEXT, appVersion);

                // A chooser lets the user pick which mail app receives the ACTION_SEND intent.
                Intent emailChooser = Intent.createChooser(emailIntent, getResources().getString(R.string.emailChoice));

                startActivity(emailChooser);
                break;
            }

            case R.id.remove_ads: {
                // When the user comes back, onResume re-checks the subscription and updates the
                // banner.
                Intent intent = new Intent(this, SubscriptionActivity.class);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Settings is recorded as the current item, but unlike the home and reminder screens the
     * drawer check is not changed here.
     */
    private void openSettings() {
        fragment = new SettingsFragment();
        replaceFragment(fragment, getString(R.string.settings));
        mPreviousPressed = R.id.nav_settings;
        fragment = null;
    }

    /**
     * Numeric ids become strings through concatenation with an empty string. FROM tells the reader
     * which screen opened it. This activity is not finished, so Back returns here.
     */
    private void openVerse(SavedVerse savedVerse) {
        if (savedVerse == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("v", savedVerse.getVerseId() + "");
        bundle.putString("b", savedVerse.getBookId() + "");
        bundle.putString("n", savedVerse.getBookName());
        bundle.putString("c", savedVerse.getChapterId() + "");
        bundle.putString("FROM", "MaterialActivity");

        Intent intent = new Intent(this, MainDrawerActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The parameter shadows the exit field. With fragment non-null, a current item of 1 only shows
     * the toast; otherwise the framework Back runs and the previous screen is reopened. With
     * fragment null, the toast (which arms the exit flag) appears only when the argument is true,
     * as it always is from onBackPressed.
     */
    private void performBackPress(boolean exit) {
        if (fragment != null) {
            if (mPreviousPressed == 1)
                displayExitToast(this, getString(R.string.press_one_more));
            else {
                super.onBackPressed();
                showPreviousScreen();
            }
        } else if (exit)
            displayExitToast(this, getString(R.string.press_one_more));
    }

    /**
     * Every screen is pushed onto the back stack under its title, and onBackPressed pops only
     * while more than one entry exists, so the first screen is never popped.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Locale.equals compares the full locale, so "ko" matches KOREAN and "ko_KR" matches KOREA,
     * while a locale such as "ko_KP" matches neither. Spanish must be exactly "es_US". Any other
     * locale leaves the stored preference unchanged; a matching one overwrites it on every
     * onCreate.
     */
    private void setBibleVersion() {
        Locale deviceLocale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            deviceLocale = getResources().getConfiguration().getLocales().get(0);
        } else {
            deviceLocale = getResources().getConfiguration().locale;
        }
        if (deviceLocale.equals(Locale.KOREAN) || deviceLocale.equals(Locale.KOREA))
            AppPreferences.getInstance(this).setLocale("ko_KR");
        else if (deviceLocale.toString().equals("es_US"))
            AppPreferences.getInstance(this).setLocale("es_US");
    }

    /**
     * Highlights and reopens the saved item. Because openScreen clears beforeSettings, a second
     * call would pass 0 and open nothing.
     */
    private void showPreviousScreen() {
        mNavigationView.setCheckedItem(beforeSettings);
        mPreviousPressed = beforeSettings;
        openScreen(beforeSettings);
    }

    /**
     * The seen flag is set only by the "Got it" button, so dismissing the dialog any other way
     * leaves the flag false and the tutorial appears again on the next create.
     */
    private void showTapTutorial() {
        if (AppPreferences.getInstance(this).isTapShowed())
            return;

        AlertDialog.Builder builder;
        if (AppPreferences.getInstance(this).isDark()) {
            builder = new AlertDialog.Builder(MaterialActivity.this, R.style.SearchScreenDialogDark);
        } else {
            builder = new AlertDialog.Builder(MaterialActivity.this, R.style.TapTutorialDialog);

        }
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the tutorial layout, passing the view found by R.id.tap_tut_layout_id as the
        // parent argument.
        View v = layoutInflaterAndroid.inflate(R.layout.tap_tut_layout, (ViewGroup) findViewById(R.id.tap_tut_layout_id));
        builder.setView(v);

        LottieAnimationView animation = v.findViewById(R.id.tap_anim);
        animation.playAnimation();

        builder.setPositiveButton(getResources().getString(R.string.got_it), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                AppPreferences.getInstance(MaterialActivity.this).setTapShowed(true);
                dialog.dismiss();
            }
        });

        TextView tv = v.findViewById(R.id.tv_tap_tut);
        tv.setText(getResources().getString(R.string.tap_tutorial));

        builder.show();
    }

    /**
     * Subscribes to the "news" topic and logs the registration token; a failed token fetch is only
     * logged with a warning.
     */
    private void subscribeToPushService() {
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                    return;
                }

                // Get new FCM registration token
                String token = task.getResult();

                String msg = getString(R.string.msg_token_fmt, token);
                Log.d(TAG, msg);
            }
        });
    }

    /**
     * Menu.getItem walks top-level items only, so items inside submenus keep their checked state.
     */
    private void unCheckMenu() {
        int size = mNavigationView.getMenu().size();
        for (int i = 0; i < size; i++) {
            mNavigationView.getMenu().getItem(i).setChecked(false);
        }
    }

    /**
     * Reads only the stored flag. checkSubscription calls this again once the billing query has
     * updated that flag.
     */
    private void updateAdView() {
        if (AppPreferences.getInstance(this).getSubscribed()) {
            hideAdView();
        } else {
            showAdView();
        }
    }

    /**
     * Builds a fresh client on each call with an empty purchases listener, since it only queries
     * purchases. A disconnect is ignored and nothing retries. A setup result other than OK leaves
     * the stored flag as it was.
     */
    void checkSubscription() {
        final BillingClient finalBillingClient = BillingClient
                .newBuilder(this)
                .enablePendingPurchases()
                .setListener((billingResult, purchases) -> {
                })
                .build();

        billingClient = finalBillingClient;
        finalBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {

            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here.

                    finalBillingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType("subs")
                                    .build(),
                            (billingResult1, list) -> {
                                // A query response other than OK also leaves the stored
                                // subscription flag unchanged.
                                if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    Log.d("subscription", list.size() + " size");
                                    // An empty list clears the flag and re-shows ads. A non-empty
                                    // list only ever sets it: if none of the purchases is in state
                                    // 1, the stored flag keeps its old value. For example, a
                                    // single pending purchase changes nothing.
                                    if (list.size() > 0) {
                                        int i = 0;
                                        for (Purchase purchase : list) {
                                            if (purchase.getPurchaseState() == 1) {
                                                AppPreferences.getInstance(MaterialActivity.this).setSubscribed(true);
                                                updateAdView();
                                            }
                                            Log.e(TAG, "subscription index" + i
                                                    + "purchased! ");
                                            i++;
                                        }
                                    } else {
                                        AppPreferences.getInstance(MaterialActivity.this).setSubscribed(false);
                                        updateAdView();
                                        Log.e(TAG, "No subscription found! ");
                                    }
                                }
                            }
                    );

                }
            }
        });
    }

    /**
     * Shows the message and opens a 3000 ms window in which onBackPressed finishes the activity.
     * Each call posts its own reset on a new Handler.
     */
    public void displayExitToast(Activity activity, String msg) {
        displayToast(msg);
        exit = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exit = false;
            }
        }, 3000);
    }

    /**
     * Does nothing when no banner exists. After hiding, the container is GONE, which is what lets
     * showAdView rebuild the banner later.
     */
    public void hideAdView() {
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
            adContainerView.setVisibility(View.GONE);
        }
    }

    /**
     * Sticky immersive fullscreen hides the status and navigation bars. On API 28 and later, the
     * layout also extends into display cutouts on the short edges. It is re-applied from onResume
     * and on every focus and system UI visibility change, because the flags can be cleared when
     * the bars reappear.
     */
    public void immersiveMode() {
        final Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Must run after initToolbar and initNavigation, since it uses both toolbar and
     * mNavigationView.
     */
    public void initStartFragment() {
        replaceFragment(new HomeFragment(), getString(R.string.home));
        mPreviousPressed = R.id.nav_home;
        fragment = null;
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        mNavigationView.setCheckedItem(mPreviousPressed);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // A second press within the window finishes and stops here.
        if (exit) {
            finish();
            return;
        }

        // Popping only while two or more entries exist keeps the first screen. For example, home
        // followed by settings gives a count of 2, and one press returns to home.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // With true, the fragment-null path of performBackPress shows the toast and arms exit,
            // so the next Back within 3 seconds finishes the activity.
            performBackPress(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Writes the first-run defaults once: the font size as the rounded pixel value of the
        // default dimension, font style 0, and a Bible version of -1. Setting the preload flag
        // keeps these from being written again.
        if (!AppPreferences.getInstance(this).isPreload()) {
            int fontSize = Math.round(getResources().getDimension(R.dimen.default_font_size));
            float fontSizesp = fontSize / getResources().getDisplayMetrics().scaledDensity;

            AppPreferences.getInstance(this).setFontSize(fontSize);
            AppPreferences.getInstance(this).setFontStyle(0);
            AppPreferences.getInstance(this).setPreload(true);
            AppPreferences.getInstance(this).setBibleVersion(-1);
        }

        // The tutorial dialog is built before setTheme and setContentView run.
        showTapTutorial();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The theme has to be set before setContentView for it to apply to the inflated layout.
        setTheme(FontStore.getInstance(this).getTheme());
        setContentView(R.layout.activity_material);
        rootLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        initToolbar();
        initNavigation();

        // A missing "Page" extra gives 0 and opens home. Any other value is stored as the current
        // item, but no fragment is added here.
        int page = getIntent().getIntExtra("Page", 0);

        mPreviousPressed = page;

        if (mPreviousPressed == 0)
            initStartFragment();

        // Asks for notification permission with request code 1 whenever it is currently denied.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
        }

        // Only users not marked as subscribed get ads at create time; onResume adjusts this once
        // the billing check finishes.
        if (!AppPreferences.getInstance(this).getSubscribed()) {
            initAds();
        }
        setBibleVersion();
        subscribeToPushService();
        BibleDbHelper dbHelper = BibleDbHelper.getInstance(this);
        // Runs the helper's pre-upgrade step only when its static saveOldData flag is set.
        if (BibleDbHelper.saveOldData) dbHelper.beforeUpgradeDB(this);
    }

    /**
     * Calendar months are zero-based, so 5 March arrives as monthOfYear 2. Because the Calendar
     * starts from now, the time of day in ClickedDate is the current time, not midnight.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        Bundle b = new Bundle();
        b.putString("FROM", "DatePickerFragment");
        b.putLong("ClickedDate", calendar.getTimeInMillis());
        // The restarted activity carries no "Page" extra, so its onCreate opens home again; this
        // instance then finishes.
        Intent intent = new Intent(this, MaterialActivity.class);
        intent.putExtras(b);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before the framework tears down the activity.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
        // Closes the cursor held in the shared SearchState and clears it, so later code does not
        // receive a closed cursor.
        if (SearchState.getInstance().getCursor() != null) {
            SearchState.getInstance().getCursor().close();
            SearchState.getInstance().setCursor(null, null);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }

        int id = item.getItemId();

        // mPreviousPressed is assigned after openScreen runs, so the settings and whole-bible
        // cases capture the previous item in beforeSettings before it is overwritten.
        openScreen(id);
        mPreviousPressed = id;

        // Returning true tells NavigationView to show the item as selected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            mDrawerLayout.openDrawer(GravityCompat.START);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            // Pauses the banner while the activity is in the background.
            mAdView.pause();
        }
        super.onPause();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        immersiveMode();
        // The billing check is asynchronous, so the next line first applies the stored flag; the
        // check may later change the flag and call updateAdView again.
        checkSubscription();
        updateAdView();
        Log.e(TAG,"onResume: " + AppPreferences.getInstance(this).getSubscribed());
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        immersiveMode();

        // Setting a new listener replaces any earlier one, so repeated focus changes do not pile
        // up listeners.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(final int visibility) {
                immersiveMode();
            }
        });
    }

    public void showAdView() {
        // The null check covers a first call when initAds never ran; initAds assigns
        // adContainerView before setVisibility uses it. A container that is already visible is
        // left alone.
        if (adContainerView == null || adContainerView.getVisibility() == View.GONE) {
            initAds();
            adContainerView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void switchFragment(int fragment) {
        // Only nav_home is handled; any other id is ignored.
        switch (fragment) {
            case R.id.nav_home: {
                initStartFragment();
                break;
            }
        }
    }
}
