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

import preferences.AppPreferences;
import preferences.FontStore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

//this activity handles displaying devotion statistics
public class StatDevoActivity extends AppCompatActivity {

    private static final String TAG = "StatDevoActivity";

    private AdView mAdView;
    private FrameLayout adContainerView;

    protected long getDaysBetween(long startValue, long endValue) {

        // TimeUnit truncates toward zero, so a gap of 23 hours gives 0 days and 47 hours gives 1
        // day. The first argument must be the later time for the result to be positive.
        long diff =  TimeUnit.MILLISECONDS.toDays(startValue - endValue);

        return diff;
    }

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

        adContainerView = findViewById(R.id.stat_devo_adView);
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
        mAdView.setAdUnitId(getResources().getString(R.string.banner_id_devotion));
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

    public void immersiveMode() {

        Window w = getWindow();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            w.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        View decor = w.getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FontStore fontStore = FontStore.getInstance(this);
        setTheme(fontStore.getTheme());

        setContentView(R.layout.activity_stat_devo);

        //ads
        if(!AppPreferences.getInstance(this).getSubscribed()) initAds();

        Toolbar toolbar = (Toolbar) findViewById(R.id.stat_devo_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView lastView   = (TextView) findViewById(R.id.your_last_devo);
        TextView statView0   = (TextView) findViewById(R.id.stat0);
        TextView statView1   = (TextView) findViewById(R.id.stat1);
        TextView statView2   = (TextView) findViewById(R.id.stat2);
        TextView statView3   = (TextView) findViewById(R.id.stat3);

        // The counters and the set below persist between visits. Every opening of this screen is
        // recorded as a devotion at the current time.
        SharedPreferences prefs = getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        long lastTimeStamp = prefs.getLong("LastTimeStampDevo", 0);

        int dayCountWeek  = prefs.getInt("DayCounterWeekDevo", 0);
        int dayCountMonth  = prefs.getInt("DayCounterMonthDevo", 0);
        int dayCountYear  = prefs.getInt("DayCounterYearDevo", 0);
        int dayCountTotal  = prefs.getInt("DayCounterTotalDevo", 0);

        Calendar mainCalendar = Calendar.getInstance();
        // Sets Sunday as the first day of the week, which decides where
        // WEEK_OF_YEAR boundaries fall for the week reset.
        int mainDayOfWeek = Calendar.SUNDAY;
        mainCalendar.setFirstDayOfWeek(mainDayOfWeek);

        long nowTimeStamp = mainCalendar.getTimeInMillis();

        // Copy the stored set, the returned instance must not be modified
        Set<String> daysThisWeek = new HashSet<String>(prefs.getStringSet("DaysThisWeekDevo", new HashSet<String>()));

        // English day names so they match the switch cases below in any locale
        String todayDayOfWeek = mainCalendar.getDisplayName(Calendar.DAY_OF_WEEK,
                Calendar.LONG, Locale.US).toUpperCase(Locale.US);

        // A zero timestamp means no devotion has been stored yet, so this first visit counts as
        // one day in every counter.
        if(lastTimeStamp == 0) {

            dayCountWeek++;
            dayCountMonth++;
            dayCountYear++;
            dayCountTotal++;
            daysThisWeek.add(todayDayOfWeek);

            lastView.setText(getString(R.string.firstDevo));
        }
        else {
            //crunch the numbers
            lastView.setText(getString(R.string.lastDevo, timestampToDate(lastTimeStamp)));
            Calendar calLast = Calendar.getInstance();
            // The same Sunday week start as mainCalendar, so the week numbers compare in any locale.
            calLast.setFirstDayOfWeek(mainDayOfWeek);
            calLast.setTimeInMillis(lastTimeStamp);
            long lastTimeStampLong = calLast.getTimeInMillis();
            // A week or more apart is another week even when the week number is the same, as in a
            // different year.
            int lastWeekOfYear = calLast.get(Calendar.WEEK_OF_YEAR);
            boolean otherWeek = getDaysBetween(nowTimeStamp, lastTimeStampLong) >= 7L;
            int lastMonth = calLast.get(Calendar.MONTH) + 1;
            int lastYear = calLast.get(Calendar.YEAR);

            //if the last saved devotion is not from this week
            if(lastWeekOfYear != mainCalendar.get(Calendar.WEEK_OF_YEAR) || otherWeek) {
                dayCountWeek = 0;
            }

            //if the last saved devotion is not from this month
            if(lastMonth != mainCalendar.get(Calendar.MONTH) + 1) {
                Log.e(TAG, "resetting by new month");
                dayCountMonth = 0;
            }

            //if the last saved devotion is not from this year
            if(lastYear != mainCalendar.get(Calendar.YEAR)) {
                Log.e(TAG, "resetting by new year");
                dayCountMonth = 0;
                dayCountYear = 0;
            }

            // A full 24 hours or more since the last visit counts as a new day. Under 24 hours, a
            // different weekday name counts instead. A visit later on the same weekday adds
            // nothing.
            if(getDaysBetween(nowTimeStamp, lastTimeStampLong) >= 1L) {

                dayCountWeek++;
                dayCountMonth++;
                dayCountYear++;
                dayCountTotal++;

                Log.e(TAG, "More than 24Hrs passed! dayCnt: " + dayCountMonth + "," + dayCountYear);
            }
            else if(!todayDayOfWeek.equals(calLast.getDisplayName(Calendar.DAY_OF_WEEK,
                    Calendar.LONG, Locale.US).toUpperCase(Locale.US))) {

                dayCountWeek++;
                dayCountMonth++;
                dayCountYear++;
                dayCountTotal++;

                Log.e(TAG, "Different Day! dayCnt: " + dayCountMonth + "," + dayCountYear);
            }

            // new week means we need to renew the set
            if(!(lastWeekOfYear == mainCalendar.get(Calendar.WEEK_OF_YEAR)) || otherWeek) {
                daysThisWeek = new HashSet<String>();
            }

            daysThisWeek.add(todayDayOfWeek);

        }

        TextView dayOne = (TextView) findViewById(R.id.devo_day1); //sunday
        TextView dayTwo = (TextView) findViewById(R.id.devo_day2); //monday
        TextView dayThree = (TextView) findViewById(R.id.devo_day3); //tuesday
        TextView dayFour = (TextView) findViewById(R.id.devo_day4); //wednesday
        TextView dayFive = (TextView) findViewById(R.id.devo_day5); //thursday
        TextView daySix = (TextView) findViewById(R.id.devo_day6); //friday
        TextView daySeven = (TextView) findViewById(R.id.devo_day7); //saturday

        // The switch only matches upper-case English day names, which is why they are stored using
        // Locale.US.
        for (String item : daysThisWeek){

            Log.e(TAG, "dayOfWeek in the Set " + item + " ");

            switch (item) {
                case "SUNDAY": {
                    dayOne.setBackgroundColor(getResources().getColor(R.color.accent));
                    break;
                }

                case "MONDAY": {
                    dayTwo.setBackgroundColor(getResources().getColor(R.color.accent));
                    break;
                }

                case "TUESDAY": {
                    dayThree.setBackgroundColor(getResources().getColor(R.color.accent));
                    break;
                }

                case "WEDNESDAY": {
                    dayFour.setBackgroundColor(getResources().getColor(R.color.accent));
                    break;
                }

                case "THURSDAY": {
                    dayFive.setBackgroundColor(getResources().getColor(R.color.accent));
                    break;
                }

                case "FRIDAY": {
                    daySix.setBackgroundColor(getResources().getColor(R.color.accent));
                    break;
                }

                case "SATURDAY": {
                    daySeven.setBackgroundColor(getResources().getColor(R.color.accent));
                    break;
                }
            }
        }

        // The timestamp is saved on every visit, so the next comparison is against this visit, not
        // against the last counted day.
        editor.putLong("LastTimeStampDevo", nowTimeStamp);
        editor.putInt("DayCounterWeekDevo", dayCountWeek);
        editor.putInt("DayCounterMonthDevo", dayCountMonth);
        editor.putInt("DayCounterYearDevo", dayCountYear);
        editor.putInt("DayCounterTotalDevo", dayCountTotal);
        editor.putStringSet("DaysThisWeekDevo", daysThisWeek);

        // Written synchronously, so the stored values are on disk before the activity can be
        // closed.
        editor.commit();

        statView0.setText(getString(R.string.daysInWeek, dayCountWeek));
        statView1.setText(getString(R.string.daysInMonth, dayCountMonth));
        statView2.setText(getString(R.string.daysInYear, dayCountYear));
        statView3.setText(getString(R.string.daysTotal, dayCountTotal));
    }

    protected String timestampToDate(long timeStamp) {

        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);

        return formatter.format(calendar.getTime());
    }

    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        immersiveMode();
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    protected void onStop() {
        super.onStop();
    }

}
