package com.mirera.versepager.new_main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.mirera.versepager.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import preferences.AppPreferences;
import preferences.FontStore;

/**
 * Shows how often prayer stats were opened, per week, month, year and in total, using counters
 * kept in SharedPreferences. Each onCreate counts as a visit and writes the updated counters back.
 */
public class StatPrayActivity extends AppCompatActivity {

    private FrameLayout adContainerView;
    private AdView mAdView;
    private static final String TAG = "StatPrayActivity";

    /**
     * Returns whole days from endDate to startDate, truncated toward zero. For example, 36 hours
     * apart gives 1, and 23 hours gives 0. Callers pass the newer time first so the result is not
     * negative.
     */
    protected long getDaysBetween(long startDate, long endDate) {
        return TimeUnit.MILLISECONDS.toDays(startDate - endDate);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(FontStore.getInstance(this).getTheme());
        setContentView(R.layout.activity_stat_pray);

        AppPreferences appPreferences = AppPreferences.getInstance(this);

        if (!appPreferences.getSubscribed()) {
            //Ads for Free Users - Start
            initAds();
            //Ads for Free Users - End
        }

        Toolbar toolbar = findViewById(R.id.stat_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        final TextView lastVisit = findViewById(R.id.your_last_visit);
        final TextView circleWk = findViewById(R.id.circle0);
        final TextView circleMn = findViewById(R.id.circle1);
        final TextView circleYr = findViewById(R.id.circle2);
        final TextView circleTotal = findViewById(R.id.circle3);

        SharedPreferences prefs = this.getSharedPreferences(
                "myPreferences", Context.MODE_PRIVATE);

        //Using SharedPreferences to save Statistics
        SharedPreferences.Editor editor = prefs.edit();

        // A stored value of 0 marks that no visit has been saved yet. It selects the first-visit
        // branch below.
        long lastTimeStampPray = prefs.getLong("LastTimeStampPray", 0);
        int dayCntWeekPray = prefs.getInt("DayCounterWeekPray", 0);
        int dayCntMonthPray = prefs.getInt("DayCounterMonthPray", 0);
        int dayCntYearPray = prefs.getInt("DayCounterYearPray", 0);
        int dayCntTotalPray = prefs.getInt("DayCounterTotalPray", 0);
        // Copy the stored set, the returned instance must not be modified
        Set<String> daysThisWeek = new HashSet<>(prefs.getStringSet("DaysThisWeekPray", new HashSet<String>()));

        //Calendar as Date Util
        Calendar calendar = Calendar.getInstance();
        // Sunday is set as the week start so WEEK_OF_YEAR splits weeks the same way as the
        // Sunday-to-Saturday day cells below. lastViewed below uses the same start.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);

        long currentTimeStamp = calendar.getTimeInMillis();
        int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
        // English day names so they match the switch's case labels in any locale.
        String dayOfWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US).toUpperCase(Locale.US);


        //Day Counter Logic
        if (lastTimeStampPray == 0) { //Only for the first time
            dayCntWeekPray++;
            dayCntMonthPray++;
            dayCntYearPray++;
            dayCntTotalPray++;
            daysThisWeek.add(dayOfWeek);

            lastVisit.setText(getString(R.string.firstPrayer));

        } else { // Not for the 1st visit
            lastVisit.setText(getString(R.string.lastPrayer, timestampToDate(lastTimeStampPray)));

            Calendar lastViewed = Calendar.getInstance();
            lastViewed.setFirstDayOfWeek(Calendar.SUNDAY);
            lastViewed.setTimeInMillis(lastTimeStampPray);

            long lastTimeStamp = lastViewed.getTimeInMillis();
            int lastWeekOfYear = lastViewed.get(Calendar.WEEK_OF_YEAR);
            int lastMonth = lastViewed.get(Calendar.MONTH) + 1;
            int lastYear = lastViewed.get(Calendar.YEAR);

            // A different week number resets the weekly count, and so does a week or more apart,
            // as two visits a year apart in the same week number are.
            boolean otherWeek = getDaysBetween(currentTimeStamp, lastTimeStamp) >= 7;
            if (lastWeekOfYear != calendar.get(Calendar.WEEK_OF_YEAR) || otherWeek) {
                dayCntWeekPray = 0;
            }
            if (lastMonth != calendar.get(Calendar.MONTH) + 1) {
                dayCntMonthPray = 0;
            }
            // A year change also clears the month counter. Without this, visits in the same month
            // of different years would keep counting on.
            if (lastYear != calendar.get(Calendar.YEAR)) {
                dayCntMonthPray = 0;
                dayCntYearPray = 0;
            }
            // Counts a new day when at least 24 hours have passed. Shorter gaps fall through to
            // the day-name check below.
            if (getDaysBetween(currentTimeStamp, lastTimeStamp) >= 1) {
                dayCntWeekPray++;
                dayCntMonthPray++;
                dayCntYearPray++;
                dayCntTotalPray++;
                Log.e(TAG, "More than 24Hrs passed! dayCnt: " + dayCntMonthPray + "," + dayCntYearPray);

            } else { // Less Than 24Hrs
                // Under 24 hours but on a different weekday still counts as a new day. For
                // example, 23:00 followed by 08:00 the next morning.
                String lastDayOfWeek = lastViewed.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US).toUpperCase(Locale.US);
                if (!dayOfWeek.equals(lastDayOfWeek)) {
                    dayCntWeekPray++;
                    dayCntMonthPray++;
                    dayCntYearPray++;
                    dayCntTotalPray++;
                    Log.e(TAG, "Different Day! dayCnt: " + dayCntMonthPray + "," + dayCntYearPray);
                }
            }
            // The highlighted day set only covers the current week, so it is cleared when the
            // stored visit's week differs from now.
            if (lastWeekOfYear != weekOfYear || otherWeek) {
                daysThisWeek = new HashSet<>(); //Reset
            }
            daysThisWeek.add(dayOfWeek);
        }

        final TextView d1 = findViewById(R.id.day1);
        final TextView d2 = findViewById(R.id.day2);
        final TextView d3 = findViewById(R.id.day3);
        final TextView d4 = findViewById(R.id.day4);
        final TextView d5 = findViewById(R.id.day5);
        final TextView d6 = findViewById(R.id.day6);
        final TextView d7 = findViewById(R.id.day7);

        // Each stored day name colours its cell. d1 is Sunday and d7 is Saturday, in line with the
        // first-day setting above.
        for (String s : daysThisWeek) {
            Log.e(TAG, "dayOfWeek in the Set " + s + " ");

            switch (s) {
                case "SUNDAY":
                    d1.setBackgroundColor(getResources().getColor(R.color.accent));
                    break;
                case "MONDAY":
                    d2.setBackgroundColor(getResources().getColor(R.color.accent));
                    break;
                case "TUESDAY":
                    d3.setBackgroundColor(getResources().getColor(R.color.accent));
                    break;
                case "WEDNESDAY":
                    d4.setBackgroundColor(getResources().getColor(R.color.accent));
                    break;
                case "THURSDAY":
                    d5.setBackgroundColor(getResources().getColor(R.color.accent));
                    break;
                case "FRIDAY":
                    d6.setBackgroundColor(getResources().getColor(R.color.accent));
                    break;
                case "SATURDAY":
                    d7.setBackgroundColor(getResources().getColor(R.color.accent));
                    break;
            }
        }

        //Apply Data
        editor.putLong("LastTimeStampPray", currentTimeStamp);
        editor.putInt("DayCounterWeekPray", dayCntWeekPray);
        editor.putInt("DayCounterMonthPray", dayCntMonthPray);
        editor.putInt("DayCounterYearPray", dayCntYearPray);
        editor.putInt("DayCounterTotalPray", dayCntTotalPray);
        editor.putStringSet("DaysThisWeekPray", daysThisWeek);
        // commit writes synchronously, so the counters are on disk before the texts below are set.
        editor.commit();

        circleWk.setText(getString(R.string.daysInWeek, dayCntWeekPray));
        circleMn.setText(getString(R.string.daysInMonth, dayCntMonthPray));
        circleYr.setText(getString(R.string.daysInYear, dayCntYearPray));
        circleTotal.setText(getString(R.string.daysTotal, dayCntTotalPray));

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

        adContainerView = findViewById(R.id.stat_adView);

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
                getString(R.string.banner_id_prayer));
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

        // This holds the display density, not a pixel width. Dividing by it turns pixels into dp.
        float widthPixels = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts the pixel width to dp for the adaptive banner. For example, 1080 px at density
        // 2.625 gives 411 dp.
        int adWidth = (int) (adWidthPixels / widthPixels);

        // Step 3 - Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /*
     ================== Ads for Free Users - End ================
    */

    public void immersiveMode() {

        Window w = this.getWindow();  //Make full Screen
        // Applied only from API 28 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // STICKY lets the system bars reappear briefly on a swipe and then hide again. This is
        // called from onResume, so it is reapplied each time the screen returns.
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    protected String timestampToDate(long timeStamp) {
        String date;
        // Uses the default time zone through Calendar. For example, a timestamp at local midnight
        // formats as that day's date.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar lastVisitCal = Calendar.getInstance();
        lastVisitCal.setTimeInMillis(timeStamp);
        date = formatter.format(lastVisitCal.getTime());
        return date;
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
        // Runs before super.onResume so the full-screen flags are set again each time the activity
        // comes back.
        immersiveMode(); //Make full Screen
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
