/*
 * Shows one verse per calendar day over a background picture. The user can swipe to other days,
 * bookmark or favourite the verse, resize its text, switch Bible version, open related screens and
 * share a screenshot. onCreateView wires the views, reads an optional start date from the host
 * intent and starts LoadVerseTask. That task fills the shared fields bookID, chapteNo, verseID,
 * bookName and verse, which the buttons, share paths and launched activities read later. mMonth,
 * mDate and mYear are the lookup key for the shown day and are set before each task is built. The
 * toolbar and menus start hidden and come back after delayMillisTime.
 */
package com.mirera.versepager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.snackbar.Snackbar;
import com.mirera.versepager.bible.activity.MainDrawerActivity;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.mirera.versepager.iap.SubscriptionActivity;
import com.mirera.versepager.new_main.CommentaryActivity;
import com.mirera.versepager.new_main.CompareActivity;
import com.mirera.versepager.new_main.DevotionActivity;
import com.mirera.versepager.new_main.PrayerActivity;
import com.mirera.versepager.views.MutableTextView;

import app.bible.database.BibleDbHelper;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.drakeet.support.toast.ToastCompat;

import org.json.JSONObject;

import preferences.AppPreferences;
import util.DateUtils;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Runs inside an activity whose layout holds a Toolbar with id toolbar. The fragment fetches that
 * toolbar and the activity's intent directly, so another host must supply both.
 */
public class HomeFragment extends Fragment {

    private static final String TAG = "HomeFragment";
    /**
     * 33 background drawables in a fixed order. setFontColor gives white text to indices 21 and
     * above and dark text below, so reordering or inserting entries changes which pictures get
     * which text colour.
     */
    protected final int[] imageIDs = {R.drawable.z_clear, R.drawable.z_white, R.drawable.t_orange, R.drawable.dream,
            R.drawable.z_two, R.drawable.sky, R.drawable.z_top, R.drawable.crescent, R.drawable.chicago, R.drawable.z_blur,
            R.drawable.cotton, R.drawable.paddle, R.drawable.z_blue, R.drawable.cloud, R.drawable.sun_rise,
            R.drawable.fisher, R.drawable.z_board, R.drawable.tropical, R.drawable.reed,
            R.drawable.rise, R.drawable.z_forest, R.drawable.ombre, R.drawable.shadow, R.drawable.t_pink,
            R.drawable.burn, R.drawable.emerald, R.drawable.swiss, R.drawable.dark, R.drawable.star,
            R.drawable.castle, R.drawable.birds,
            R.drawable.dune, R.drawable.pastel};
    protected String bibleTable;
    /**
     * Content Uri of the latest saved screenshot. The share methods set it and attach it as
     * EXTRA_STREAM.
     */
    protected Uri bmpUri;
    protected String key_table_name;
    /**
     * Text of the loaded verse. It stays null until the first LoadVerseTask completes.
     */
    private String verse = null;
    protected MutableTextView textView;
    /**
     * Selects the share target in shareAll, which compares it with equals, so it must be set
     * before shareAll runs.
     */
    protected String appName = null;
    /**
     * Set by getOutputMediaFile. deleteFileFromMediaStore reads it, so it must not run before the
     * first getOutputMediaFile call.
     */
    protected File myDir;
    private ShareDialog shareDialog;
    FrameLayout nativeAdFL;
    TextView fontSizeView;
    /**
     * Milliseconds that the toolbar and menus stay hidden after a day change or resume before
     * showViews brings them back.
     */
    private int delayMillisTime = 3000;
    /**
     * Day of month, 1-based month and the mapped year from findYear. They are the database lookup
     * key and are also passed as extras to the devotion and prayer screens.
     */
    private int mDate, mMonth, mYear;
    private BibleDbHelper databaseHelper;
    private View rootView;
    private ImageView imageView;
    private Toolbar toolbar;
    private String bookName, bookID, chapteNo, verseID, verseToShare;
    /**
     * todayDate is fixed when the view is created, including its time of day. benchmarkDate is the
     * day being shown, and forward swipes stop once it is no longer before todayDate.
     */
    private Date todayDate, benchmarkDate;
    private ScaleGestureDetector scaleGestureDetector;
    private MutableTextView dateTextView;
    private FloatingActionMenu floatingActionMenu, fabMenuButton;
    private FloatingActionButton shareButton, zoomButton, bookmarkButton, favButton;
    private NativeAd nativeAd;
    private CardView nativeAdCardView;
    /**
     * Bitmap currently shown in imageView. onDestroy recycles it.
     */
    private Bitmap currentBitmap = null;
    /**
     * Shared decode options for every background. The inSampleSize of 4 set in onCreateView
     * decodes each picture at a quarter of its width and height.
     */
    private BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    /**
     * True while the toolbar and menus are hidden. toggleViewVisibility reads it to decide between
     * showing and hiding.
     */
    private boolean viewHidden = true;
    /**
     * Position in imageIDs of the picture on screen. It moves one step per swipe and wraps at both
     * ends.
     */
    private int imageArrayIndex;
    private RelativeLayout fl;
    protected TextView verseNoTextView;
    private ImageView readBibleImageView;
    private TextView tomorrowTV;

    private FloatingActionButton fabPrayerButton, fabDevotionButton, fabCommButton, fabCompareButton,
            fabVersionSwitch;
    /**
     * Texts of the current verse in four versions. LoadParallelVersesTask fills them, and the
     * version dialog previews them.
     */
    private String kjv_verse, niv_verse, nkjv_verse, web_verse;
    /**
     * Stored version codes 0, 1, 5 and 6 correspond to dialog rows 0 to 3. It is -1 until
     * switchBibleVersion reads the preference.
     */
    private int versionNumber = -1;
    private String versionPicked;
    /**
     * Values for appName and package-name prefixes that shareAll compares against to pick one
     * share target.
     */
    public static final String INSTAGRAM = "instagram";
    public static final int REQ_WRITE_PERMISSION = 127;
    public static final String PINTEREST = "pinterest";
    public static final String FACEBOOK = "facebook";
    public static final String TWITTER = "twitter";
    public static final String DEFAULT = "default";
    public static final String INSTAGRAM_PACKAGE_NAME = "com.instagram.android";
    public static final String PINTEREST_PACKAGE_NAME = "com.pinterest";
    public static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    public static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
    /**
     * Created in initFacebook. onActivityResult forwards results to it so the share dialog
     * callback can fire.
     */
    private CallbackManager callbackManager;

    private static final String APP = "HEAP check";
    /**
     * Delay in milliseconds before the share screenshot is taken, giving the floating menu time to
     * finish closing.
     */
    private static final long ANIMATION_TIME = 600;

    public HomeFragment() {
    }

    /**
     * Maps the real year to one of two stored years used as the lookup key. For example, an even
     * year gives 2016 and any odd year gives 2021. The local mYear shadows the field, which this
     * method leaves unchanged.
     */
    private int findYear(Date someDate) {

        Calendar someCalendar = Calendar.getInstance();
        someCalendar.setTime(someDate);
        int aYear, mYear = someCalendar.get(Calendar.YEAR);

        // Odd years map to 2021, even years to 2016
        if (mYear % 2 == 1) {
            aYear = 2021;
        } else {
            aYear = 2016;
        }

        if (mYear == 2021) {
            aYear = 2021;
        }

        return aYear;
    }

    /**
     * Returns the day of month, from 1 to 31.
     */
    private int findDate(Date someDate) {
        Calendar someCalendar = Calendar.getInstance();
        someCalendar.setTime(someDate);
        return someCalendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Calendar.MONTH counts from 0, so adding 1 gives 1 to 12. For example, March gives 3.
     */
    private int findMonth(Date someDate) {
        Calendar someCalendar = Calendar.getInstance();
        someCalendar.setTime(someDate);
        return someCalendar.get(Calendar.MONTH) + 1;
    }

    /**
     * Uses Calendar.add, so month and year boundaries roll over. For example, adding -1 to the
     * first of a month returns the last day of the previous month.
     */
    public Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days); //minus number would decrement the days
        return cal.getTime();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Walks the view tree depth first. It detaches each background drawable's callback and then
     * empties each ViewGroup, so drawables no longer hold references back to the views.
     */
    protected void unbindDrawables(View view) {

        if (view != null) {

            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }

            // AdapterView is skipped because its removeAllViews throws
            // UnsupportedOperationException.
            if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
                // Children are unbound before removeAllViews, so every child is still reachable
                // through getChildAt while it is visited.
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    /**
     * Flips the bookmark state of the current verse. It reads the stored state first, writes the
     * opposite, then sets the icon to match the new state.
     */
    public void changeBookmark() {
        int bitmapRes;
        if (isBookmarked(bookID, chapteNo, verseID)) {
            databaseHelper.deleteBookmarkVerse(bookID, chapteNo, verseID);
            bitmapRes = R.drawable.ic_bookmark_no_white;
        } else {
            databaseHelper.saveBookmark(bookID, chapteNo, verseID);
            bitmapRes = R.drawable.ic_bookmark_yes_white;
        }
        bookmarkButton.setImageResource(bitmapRes);
    }

    /**
     * Flips the favourite state. updateFavouriteButton then queries the database again, so the
     * icon shows what was actually stored.
     */
    private void changeFavourite() {
        if (isFavourite()) {
            databaseHelper.deleteFavVerse(bookID, chapteNo, verseID);
        } else {
            databaseHelper.saveFavVerse(bookID, chapteNo, verseID);
        }
        updateFavouriteButton();
    }

    /**
     * Builds a dialog with a seek bar for the verse text size. Each move of the bar saves the size
     * at once through updateSize. OK applies the saved size to textView, and Cancel only closes
     * the dialog, leaving the saved size as it is.
     */
    private void changeFontSize() {

        // Alert Dialog window
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.VersionSelectAlertDialog);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_font_seekbar,
                null);
        builder.setView(dialogLayout);
        builder.setTitle(getResources().getString(R.string.font_size));
        fontSizeView = (TextView) dialogLayout.findViewById(R.id.ptText2);
        SeekBar seek = (SeekBar) dialogLayout.findViewById(R.id.fontSizeSeek2);

        // getSeekbarProgress keeps the starting position at 1 or more.
        seek.setProgress(getSeekbarProgress());
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateSize(progress);
            }
        });

        // Fills the size label with the current size before the user moves the bar.
        showFontSize(getFontSize());
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // setTextSize with one argument takes scaled pixels, so the stored value is read
                // as an sp size.
                textView.setTextSize(getFontSize());

                if (rootView != null) {
                    // root is your parent layout
                    rootView.invalidate();
                }
            }

        });

        builder.setNegativeButton("Cancel", null);

        Dialog d = builder.create();
        // The flag is set before show() so the dialog window is added without taking input focus.
        d.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        d.show();
    }

    /**
     * Schedules showViews after delayMillisTime and marks the views as shown straight away. A tap
     * during the delay therefore hides them, and the pending runnable still shows them when it
     * fires.
     */
    private void delayButtonViews() {
        // A Handler built with no arguments uses the calling thread's Looper, so this must run on
        // the main thread.
        Handler handler = new Handler();

        // Show the views again after the delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showViews();
            }
        }, delayMillisTime);
        viewHidden = false;
    }

    /**
     * Inflates the swipe hint layout and draws its two arrow buttons with the icon font from
     * FontCache.
     */
    private void displaySwipeToast() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.swipe_toast,
                (ViewGroup) getActivity().findViewById(R.id.swipe_toast_id));

        Button leftIcon = (Button) layout.findViewById(R.id.left_arrow);
        leftIcon.setTypeface(FontCache.getAwesomeFont(getActivity()));
        leftIcon.setText(R.string.icon_left);

        Button rightIcon = (Button) layout.findViewById(R.id.right_arrow);
        rightIcon.setTypeface(FontCache.getAwesomeFont(getActivity()));
        rightIcon.setText(R.string.icon_right);

        // Android 7.1 (N_MR1) uses the ToastCompat toast; other versions use the platform Toast.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {

            ToastCompat customToast = ToastCompat.makeText(getActivity(), "", Toast.LENGTH_SHORT);
            customToast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            customToast.setView(layout);
            customToast.show();

        } else {
            Toast toast = new Toast(getActivity().getApplicationContext());
            toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }

    }

    private void displayToast(String messageString) {

        // Uses the same version split as displaySwipeToast and shows the message at the top centre
        // for the long duration.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            ToastCompat customToast = ToastCompat.makeText
                    (getActivity().getApplicationContext(), messageString, Toast.LENGTH_LONG);
            customToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            customToast.show();
        } else {
            Toast customToast = Toast.makeText
                    (getActivity().getApplicationContext(), messageString, Toast.LENGTH_LONG);
            customToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            customToast.show();
        }
    }

    /**
     * Makes sure DCIM/Camera exists under the external storage root. It does nothing when that
     * root is null.
     */
    private void fixMediaDir() {
        File sdcard = Environment.getExternalStorageDirectory();
        if (sdcard != null) {
            File mediaDir = new File(sdcard, "DCIM/Camera");
            if (!mediaDir.exists()) {
                mediaDir.mkdirs();
            }
        }
    }

    /**
     * A stored size of 0 is returned as 1, and any other value is returned unchanged.
     */
    private int getFontSize() {
        int fSize = AppPreferences.getInstance(getActivity()).getFontSize();
        Log.e("Bible FontSize:", fSize + " ");
        if (fSize == 0) {
            return 1;
        } else {
            return fSize;
        }
    }

    /**
     * Returns a new JPEG path in the app's own Pictures/Verses folder. The folder is created on
     * first use. If it already exists, every file in it is deleted first, so only the newest
     * screenshot is kept. The name is IMG_ followed by a yyyyMMdd_HHmmss timestamp.
     */
    private File getOutputMediaFile() {
        myDir = new File(getActivity().getExternalFilesDir(
                Environment.DIRECTORY_PICTURES), "Verses");
        if (!myDir.exists()) {
            Log.e("Dir Doesn't exist: ", myDir.toString());
            if (!myDir.mkdirs()) {
                Log.e("mkdirS failed: ", myDir.toString());
            }
        } else {
            deleteFileFromMediaStore();
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        return new File(myDir.getPath() + File.separator + "IMG_"
                + timeStamp + ".jpg");
    }

    /**
     * Deletes each file directly inside myDir and ignores individual failures. listFiles returns
     * null on an I/O error, which the null check covers.
     */
    public void deleteFileFromMediaStore() {
        if (myDir.isDirectory()) {
            File[] files = myDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Raises any value below 1 to 1, which covers a negative stored size that getFontSize passes
     * through.
     */
    private int getSeekbarProgress() {
        int prog = getFontSize();

        if (prog < 1) {
            return 1;
        }

        return prog;
    }

    /**
     * Hides the four left-menu action buttons. It is called before each of them launches its
     * screen.
     */
    private void hideLeftFabMenu() {
        fabCompareButton.setVisibility(View.GONE);
        fabPrayerButton.setVisibility(View.GONE);
        fabDevotionButton.setVisibility(View.GONE);
        fabCommButton.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE keeps the layout space, so the other views do not move while these are hidden.
     */
    private void hideMenuButtons() {
        readBibleImageView.setVisibility(View.INVISIBLE);
        floatingActionMenu.setVisibility(View.INVISIBLE);
        fabMenuButton.setVisibility(View.INVISIBLE);
    }

    /**
     * toggle flips the right menu between open and closed with animation. Called from a button
     * inside the open menu, it closes the menu.
     */
    private void hideRightFloatingMenu() {
        floatingActionMenu.toggle(true);
    }

    /**
     * Clears the toolbar icon and hides the date, the remove-ad item and the menu buttons. It
     * leaves the verse text and the background visible.
     */
    private void hideViews() {
        toolbar.setNavigationIcon(null);
        dateTextView.setVisibility(View.INVISIBLE);
        // Hide the remove-ad menu item
        Menu toolMenu = toolbar.getMenu();
        if (toolMenu != null) {
            MenuItem removeMenu = toolMenu.findItem(R.id.removeAd_menu);
            if (removeMenu != null) {
                removeMenu.setVisible(false);
            }
        }
        hideMenuButtons();

        viewHidden = true;
    }

    /**
     * Registers the share dialog callback. Success and cancel do nothing. An error retries through
     * shareAll with appName set to FACEBOOK, which goes through the matching rules there.
     */
    private void initFacebook() {
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                appName = FACEBOOK;
                shareAll();
            }
        });
    }

    private boolean isBookmarked(String bookID, String chapterNo, String verseNo) {
        return databaseHelper.hasBookmark(bookID, chapterNo, verseNo);
    }

    private boolean isFavourite() {
        return databaseHelper.hasFavVerse(bookID, chapteNo, verseID);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a missing package, which becomes false.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Needed so onCreateOptionsMenu is called for this fragment.
        this.setHasOptionsMenu(true);
        initFacebook();

        // The database is prepared here, before any load task is started in this method.
        databaseHelper = BibleDbHelper.getInstance(getActivity());
        databaseHelper.createDataBase();
        Calendar c = Calendar.getInstance();
        todayDate = c.getTime();
        // The toolbar belongs to the host activity, not to this fragment's layout.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        rootView = inflater.inflate(R.layout.home_fragment, container, false);

        // main Layout of the Home Fragment widgets
        fl = (RelativeLayout) rootView.findViewById(R.id.home_frame_layout);

        // Initialization of the home screen widgets
        imageView = (ImageView) rootView.findViewById(R.id.imageView1);
        // MutableTextView instances are used for the verse and the date.
        textView = (MutableTextView) rootView.findViewById(R.id.textView1);
        readBibleImageView = (ImageView) rootView.findViewById(R.id.readBible);
        verseNoTextView = (TextView) rootView.findViewById(R.id.book_chapter_verse);
        dateTextView = (MutableTextView) rootView.findViewById(R.id.dateTextView);

        // Native ad layout
        nativeAdCardView = (CardView) rootView.findViewById(R.id.card_native_ad);
        tomorrowTV = (TextView) rootView.findViewById(R.id.itstomorrow);
        nativeAdFL = (FrameLayout) rootView.findViewById(R.id.fl_adplaceholder4);

        //for the floating menu
        favButton = (FloatingActionButton) rootView.findViewById(R.id.favToggleButton);
        bookmarkButton = (FloatingActionButton) rootView.findViewById(R.id.bookmarkButton);
        floatingActionMenu = (FloatingActionMenu) rootView.findViewById(R.id.floatingMenu);
        fabMenuButton = (FloatingActionMenu) rootView.findViewById(R.id.fabMenu);
        fabPrayerButton = (FloatingActionButton) rootView.findViewById(R.id.fabPrayer);
        fabDevotionButton = (FloatingActionButton) rootView.findViewById(R.id.fabDevotion);
        fabCommButton = (FloatingActionButton) rootView.findViewById(R.id.fabComm);
        fabCompareButton = (FloatingActionButton) rootView.findViewById(R.id.fabCompare);
        fabVersionSwitch = (FloatingActionButton) rootView.findViewById(R.id.fabSwitchVersion);

        // The controls start hidden and reappear after delayMillisTime.
        hideViews();
        delayButtonViews();

        floatingActionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideRightFloatingMenu();
            }
        });

        // from DatePickerFragment Check
        Intent intent = getActivity().getIntent();
        // A date picked elsewhere arrives as FROM set to DatePickerFragment plus the ClickedDate
        // extra holding epoch milliseconds. With no such extra, today is shown.
        Bundle bundle = intent.getExtras();

        benchmarkDate = todayDate; // The benchmarkDate is one variable we will
        // increment or decrement when in Text view

        if (bundle != null) {
            if (bundle.getString("FROM") != null) {
                if (bundle.getString("FROM").equals("DatePickerFragment")) {
                    // Change date variables to date selected in Calendar
                    // Fragment

                    long longDate = bundle.getLong("ClickedDate");
                    // The new Date keeps the picked time of day, and forward swipes compare
                    // against todayDate with that time included.
                    benchmarkDate = new Date(longDate);

                    Log.d("benchmarkDate is : ", benchmarkDate.toString());
                }
            }
        }

        String dateSteps;
        Date nextDate = null;

        // Builds month-day-year with the mapped year and parses it with DateUtils.sdf. For
        // example, month 3, day 15 in an even year gives "3-15-2016". If parsing fails, nextDate
        // stays null and the error is only logged.
        dateSteps = findMonth(benchmarkDate) + "-" + findDate(benchmarkDate) + "-" + findYear(benchmarkDate);

        try {
            nextDate = DateUtils.sdf.parse(dateSteps);
        } catch (Exception e) {
            Log.e("ERROR! - parsing dates", e.toString());
        }

        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideRightFloatingMenu();
                changeBookmark();
            }
        });

        favButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideRightFloatingMenu();
                changeFavourite();
            }
        });

        zoomButton = (FloatingActionButton) rootView.findViewById(R.id.zoomButton);

        zoomButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideRightFloatingMenu();
                // changeFontSize only builds a dialog and decodes nothing, so inSampleSize is 4
                // again for the next background decode.
                bitmapOptions.inSampleSize = 1;
                changeFontSize();
                bitmapOptions.inSampleSize = 4;

            }
        });

        shareButton = (FloatingActionButton) rootView.findViewById(R.id.shareBtn);

        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideRightFloatingMenu();
                // Waits ANIMATION_TIME so the menu has finished closing before
                // shareWithDefaultIntent captures the layout. The menu is also made invisible
                // during the capture.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        floatingActionMenu.setVisibility(View.INVISIBLE);
                        appName = DEFAULT;
                        shareWithDefaultIntent();
                        // Restored right after the chooser is started, because startActivity
                        // returns without waiting for the chosen app.
                        floatingActionMenu.setVisibility(View.VISIBLE);
                    }
                }, ANIMATION_TIME);
            }
        });

        // The date label and lookup key come from nextDate. findYear maps the already-mapped year
        // to itself: 2016 is even and 2021 is odd.
        dateTextView.setText(formatDate(nextDate));
        mDate = findDate(nextDate);
        mMonth = findMonth(nextDate);
        mYear = findYear(nextDate);

        // LoadVerseTask copies mMonth, mDate and mYear when it is built, so they must be set
        // first, as they are just above.
        new LoadVerseTask().execute();
        // The task replaces verseToShare with the loaded verse when it completes.
        verseToShare = verse;
        int todayMonth = findMonth(todayDate);
        int todayDay = findDate(todayDate);

        // The left menu is only shown when the phone language is English
        if (!Locale.getDefault().getDisplayLanguage().equals("English")) {
            // showMenuButtons makes the same language check, so this menu stays hidden on
            // non-English devices whenever the menus are shown again.
            fabMenuButton.setVisibility(View.INVISIBLE);
        }

        fabCommButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each left-menu button closes the menu, hides its four buttons, then starts its
                // screen with the current verse or date as extras.
                fabMenuButton.toggle(true);
                hideLeftFabMenu();
                Intent intent = new Intent(getActivity(), CommentaryActivity.class);
                Bundle b = new Bundle();
                b.putString("FROM", "HomeFragment");
                b.putString("BOOK_ID", bookID);
                b.putString("BOOK_NAME", bookName);
                b.putString("CHAPTER_ID", chapteNo);
                intent.putExtras(b);
                startActivity(intent);

            }
        });

        fabDevotionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fabMenuButton.toggle(true);
                hideLeftFabMenu();
                Intent intent = new Intent(getActivity(), DevotionActivity.class);
                Bundle b = new Bundle();
                b.putString("FROM", "HomeFragment");
                b.putInt("YEAR", mYear);
                b.putInt("MONTH", mMonth);
                b.putInt("DATE", mDate);
                intent.putExtras(b);
                startActivity(intent);

            }
        });

        fabPrayerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fabMenuButton.toggle(true);
                hideLeftFabMenu();
                Intent intent = new Intent(getActivity(), PrayerActivity.class);
                Bundle b = new Bundle();
                b.putString("FROM", "HomeFragment");
                b.putInt("YEAR", mYear);
                b.putInt("MONTH", mMonth);
                b.putInt("DATE", mDate);
                b.putString("VERSE", verse);
                // The reference reads book name, two spaces, then chapter:verse, the same format
                // as verseNoTextView.
                b.putString("REFERENCE", bookName + "  " + chapteNo + ":" + verseID);
                intent.putExtras(b);
                startActivity(intent);

            }
        });

        fabCompareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fabMenuButton.toggle(true);
                hideLeftFabMenu();
                Intent intent = new Intent(getActivity(), CompareActivity.class);
                Bundle b = new Bundle();
                b.putString("FROM", "HomeFragment");
                b.putString("b", bookID);
                b.putString("c", chapteNo);
                b.putString("n", bookName);
                b.putString("v", verseID);
                intent.putExtras(b);
                startActivity(intent);

            }
        });

        fabVersionSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchBibleVersion();
            }
        });

        // Picture related references
        bitmapOptions.inSampleSize = 4;
        // Together with inSampleSize 4, these keep background decoding light. The platform ignores
        // inPurgeable and inInputShareable from API 21 on.
        bitmapOptions.inDither = false;
        bitmapOptions.inPurgeable = true;
        bitmapOptions.inInputShareable = true;

        int day = c.get(Calendar.DATE);
        // The day of month picks the first picture. Because days run from 1 to 31 and there are 33
        // entries, the index equals the day, so indices 0 and 32 are reached only by swiping.
        imageArrayIndex = day % imageIDs.length;

        if (imageArrayIndex < 0)
            imageArrayIndex = ((imageArrayIndex + imageIDs.length) % imageIDs.length);

        currentBitmap = BitmapFactory.decodeResource(getResources(), imageIDs[imageArrayIndex],
                bitmapOptions);

        imageView.setImageBitmap(currentBitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        setFontColor();

        // Swipes and taps on the main layout drive day changes and control visibility. Each day
        // change moves the picture one step, recolours the text, reloads the verse and restarts
        // the hide/show cycle.
        fl.setOnTouchListener(new OnSwipeTouchListener() {

            @Override
            public void onSwipeRight() {
                nativeAdCardView.setVisibility(View.INVISIBLE);
                showMenuButtons();
                // Java's % keeps the sign of the dividend, so from index 0 this gives -1. The next
                // line adds 33 to wrap it to 32, the last picture.
                imageArrayIndex = (imageArrayIndex - 1) % imageIDs.length;
                if (imageArrayIndex < 0)
                    imageArrayIndex = ((imageArrayIndex + imageIDs.length) % imageIDs.length);
                currentBitmap = BitmapFactory.decodeResource(getResources(), imageIDs[imageArrayIndex], bitmapOptions);

                imageView.setImageBitmap(currentBitmap);
                setFontColor();

                // A right swipe moves one day back. There is no lower bound on how far back it can
                // go.
                benchmarkDate = addDays(benchmarkDate, -1);
                mMonth = findMonth(benchmarkDate);
                mDate = findDate(benchmarkDate);
                mYear = findYear(benchmarkDate);

                // Cleared so the previous day's verse is not shown while the new task runs.
                textView.setText("");
                new LoadVerseTask().execute();
                dateTextView.setText(formatDate(benchmarkDate));
                hideViews();
                delayButtonViews();
            }

            @Override
            public void onSwipeLeft() {

                // A left swipe moves forward only while the shown day is before todayDate, so the
                // current day can be reached but not passed.
                if (benchmarkDate.before(todayDate)) {
                    nativeAdCardView.setVisibility(View.INVISIBLE);
                    imageArrayIndex = (imageArrayIndex + 1) % imageIDs.length;
                    if (imageArrayIndex < 0)
                        imageArrayIndex = ((imageArrayIndex + imageIDs.length) % imageIDs.length);
                    currentBitmap = BitmapFactory.decodeResource(getResources(), imageIDs[imageArrayIndex],
                            bitmapOptions);

                    imageView.setImageBitmap(currentBitmap);
                    setFontColor();

                    benchmarkDate = addDays(benchmarkDate, 1);
                    mMonth = findMonth(benchmarkDate);
                    mDate = findDate(benchmarkDate);
                    mYear = findYear(benchmarkDate);

                    textView.setText("");

                    new LoadVerseTask().execute();
                    dateTextView.setText(formatDate(benchmarkDate));
                    hideViews();
                    delayButtonViews();

                } else {
                    // At or past today, the screen blanks and shows the tomorrow card. Subscribers
                    // get the card with the ad placeholder hidden, and others get the card with
                    // the placeholder.
                    dateTextView.setText(" ");
                    verseNoTextView.setText(" ");
                    textView.setText(" ");
                    tomorrowTV.setText(getResources().getString(R.string.tomorrowVerse));

                    // Subscribers see the card without the ad placeholder
                    if (AppPreferences.getInstance(getActivity()).getSubscribed()) {
                        // Subscribers get the card without the ad placeholder.
                        nativeAdCardView.setVisibility(View.VISIBLE);
                        nativeAdFL.setVisibility(View.INVISIBLE);

                    } else {
                        nativeAdCardView.setVisibility(View.VISIBLE);
                    }

                    // On the first forward swipe from today, benchmarkDate moves one day ahead, so
                    // any further forward swipe takes the toast branch. One right swipe then
                    // returns to today and loads its verse.
                    if (benchmarkDate.after(todayDate)) {
                        displayToast(getResources().getString(R.string.no_swipe));
                    } else {
                        benchmarkDate = addDays(benchmarkDate, 1);
                    }
                    // No delayButtonViews here, so the controls stay hidden on the tomorrow card
                    // until the user taps.
                    hideViews();
                }
            }

            @Override
            public void onSingleTap() {
                toggleViewVisibility();
            }
        });

        // This is set so that we can scale (pinch to zoom) in or out text on
        // the screen
        textView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                // Every touch on the verse goes to the pinch detector. Returning true consumes the
                // event, so gestures that start on the verse text are not passed to the layout's
                // swipe listener.
                scaleGestureDetector.onTouchEvent(event);
                return true;
            }
        });

        readBibleImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();

                bundle.putString("FROM", "HomeFragment");
                // MainDrawerActivity receives the book, name, chapter and verse under the short
                // keys b, n, c and v, the same keys the compare screen uses.
                bundle.putString("b", bookID);
                bundle.putString("n", bookName);
                bundle.putString("c", chapteNo);
                bundle.putString("v", verseID);

                // The Context and the Activity class we're launching

                Intent bibleIntent = new Intent(getActivity(), MainDrawerActivity.class);

                // Pass the bookId, chapterNo, title info
                bibleIntent.putExtras(bundle);

                startActivity(bibleIntent); // Activity starts

                // The host activity is finished, so going back from the reader does not return
                // here.
                getActivity().finish();

            }
        });

        displaySwipeToast();

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // callbackManager is created in onCreateView through initFacebook, so a result that
        // arrives before the view exists would reach a null field.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before onCreateView attaches the text touch listener
        // that uses it.
        scaleGestureDetector = new ScaleGestureDetector(getActivity().getApplicationContext(), new ScaleTextListener());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home_menu, menu);

        // The remove-ad item starts hidden, and showViews reveals it when the controls appear.
        menu.findItem(R.id.removeAd_menu).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (currentBitmap != null) {
            // The bitmap is recycled after super.onDestroy, and unbindDrawables then clears the
            // tree that held imageView.
            currentBitmap.recycle();
        }
        unbindDrawables(rootView);
        rootView = null;
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.removeAd_menu:
                startActivity(new Intent(getActivity(), SubscriptionActivity.class));
                return true;

            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Requests a collection when the fragment pauses. The runtime may ignore the request.
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen hides the controls and schedules them to reappear.
        hideViews();
        delayButtonViews();
    }

    public Bitmap makeScreenShot(View view) {
        // The bitmap takes the view's current size. createBitmap throws IllegalArgumentException
        // if the view has not been laid out and its width or height is 0.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    private void setFontColor() {

        // Pictures at index 21 and above get white text for all three labels. The rest get black
        // text with a dark grey reference line. Both version branches apply the same colours.
        if (imageArrayIndex >= 21) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                dateTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                verseNoTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            } else {
                dateTextView.setTextColor(getActivity().getResources().getColor(R.color.white));
                verseNoTextView.setTextColor(getActivity().getResources().getColor(R.color.white));
                textView.setTextColor(getActivity().getResources().getColor(R.color.white));
            }

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dateTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                verseNoTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.darkThemeGrey));
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            } else {
                dateTextView.setTextColor(getActivity().getResources().getColor(R.color.black));
                verseNoTextView.setTextColor(getActivity().getResources().getColor(R.color.darkThemeGrey));
                textView.setTextColor(getActivity().getResources().getColor(R.color.black));
            }

        }

    }

    /**
     * Captures the main layout, saves it, and sends it with the verse and a store link. For
     * PINTEREST, INSTAGRAM or TWITTER, the first installed activity whose package starts with the
     * matching prefix gets an explicit intent. Activities from other packages are collected, and
     * with DEFAULT they are offered through a chooser.
     */
    private void shareAll() {
        hideMenuButtons();
        String strShareBase = verseToShare + "\n";
        String strShare = getActivity().getResources().getString(R.string.shareForMore);
        String shareApp = strShareBase + strShare
                + "\nhttps://play.google.com/store/apps/details?id=com.mirera.versepager";
        Bitmap myBitmap = makeScreenShot(fl);
        fixMediaDir();
        File pictureFile;
        // This path stores the image in MediaStore. If insertImage returns null, bmpUri keeps
        // whatever it held before.
        if (appName.equals(PINTEREST)) {
            String url = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), myBitmap,
                    "verse", null);
            if (url != null) {
                bmpUri = Uri.parse(url);
            }
        } else {

            // Every other path writes a JPEG at quality 85 and exposes it through the FileProvider
            // authority, which must match the provider declared for the app.
            pictureFile = getOutputMediaFile();
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(pictureFile);
                myBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            bmpUri = FileProvider.getUriForFile(getActivity(),
                    "com.mirera.versepager.fileProvider", pictureFile);
        }

        // Now we share the picture and text file
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Intent shareAction = new Intent(Intent.ACTION_SEND);

        shareIntent.setType("image/*");

        boolean installedApp = false;
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        // Lists every activity that accepts ACTION_SEND with an image type, and the loop checks
        // them in the order returned.
        List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : resInfo) {
            String packageName = info.activityInfo.packageName;
            Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
            targetedShareIntent.setType("image/*");
            targetedShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            targetedShareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            targetedShareIntent.putExtra(Intent.EXTRA_TEXT, shareApp);

            // A matching package is used only when appName asks for it. Otherwise it is skipped
            // and not added to the chooser list.
            if (packageName.toLowerCase().startsWith(PINTEREST_PACKAGE_NAME)) {
                if (appName.equals(PINTEREST)) {
                    targetedShareIntent.setClassName(packageName, info.activityInfo.name);
                    shareIntent = targetedShareIntent;
                    installedApp = true;
                    break;
                }
            } else if (packageName.toLowerCase().startsWith(INSTAGRAM_PACKAGE_NAME)) {
                if (appName.equals(INSTAGRAM)) {
                    // Activities with names containing direct or StoryShareHandlerActivity are
                    // skipped, so the loop keeps looking for another activity of the same package.
                    if (!info.activityInfo.name.contains("direct") && !info.activityInfo.name.contains("StoryShareHandlerActivity")) {
                        targetedShareIntent.setClassName(packageName, info.activityInfo.name);
                        shareIntent = targetedShareIntent;
                        installedApp = true;
                        break;
                    }
                }
            } else if (packageName.toLowerCase().startsWith(TWITTER_PACKAGE_NAME)) {
                if (appName.equals(TWITTER)) {
                    // Verses of 55 characters or more are cut to their first 55 characters plus
                    // "..", under a hashtag line. For example, an 80-character verse is sent as 55
                    // characters, "..", then the store link.
                    if (verseToShare != null && verseToShare.length() >= 55) {
                        shareApp = "#BibleVerses \n" + verseToShare.substring(0, 55) + ".." + "\n"
                                + "https://play.google.com/store/apps/details?id=com.mirera.versepager";
                    } else {
                        shareApp = verseToShare + "..\n"
                                + "https://play.google.com/store/apps/details?id=com.mirera.versepager";
                    }
                    targetedShareIntent.setType("*/*");
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, shareApp);
                    targetedShareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    targetedShareIntent.setClassName(packageName, info.activityInfo.name);
                    shareIntent = targetedShareIntent;
                    installedApp = true;
                    break;
                }
            } else {
                // Activities from other packages each get an explicit intent with subject, text
                // and image for the chooser list.
                Intent targetShareIntent = new Intent(Intent.ACTION_SEND);
                targetShareIntent.setType("image/*");
                targetShareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.shareSubject));
                targetShareIntent.putExtra(Intent.EXTRA_TEXT, shareApp);
                targetShareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                targetShareIntent.setClassName(packageName, info.activityInfo.name);
                targetedShareIntents.add(targetShareIntent);
            }
        }

        try {
            if (installedApp == false) {

                if (appName.equals(DEFAULT)) {

                    // The last collected intent becomes the chooser's main target and the rest
                    // become EXTRA_INITIAL_INTENTS. With an empty list, remove(-1) throws and
                    // control passes to the catch below.
                    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1), getResources().getString(R.string.shareTitle));
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                    startActivity(chooserIntent);
                }
            } else {
                startActivity(shareIntent);
            }
        } catch (Exception e) {
            // Tell the user the screenshot is saved and has to be shared
            // manually
            Snackbar snackBar = Snackbar.make(fl,
                    "Screenshot saved in Gallery. Please Share it manually due to error.", Snackbar.LENGTH_INDEFINITE);
            // Any failure above shows an indefinite Snackbar at the top. Its Close action restarts
            // the host activity with its original intent.
            View snackBarView = snackBar.getView();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackBarView
                    .getLayoutParams();
            params.gravity = Gravity.TOP;
            snackBarView.setLayoutParams(params);

            snackBar.setAction("Close", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = getActivity().getIntent();

                    getActivity().finish();
                    startActivity(intent);

                }
            });

            // Show the Snackbar
            snackBar.show();

            // The fallback copy goes to a fixed name in public picture storage, so each failure
            // overwrites the previous copy.
            File mediaStorageDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES
                            + "BibleVerseImage");
            mediaStorageDir.mkdirs();
            File file = new File(mediaStorageDir, "TestImage" + ".png");
            FileOutputStream outStream;
            try {
                // The PNG is written at full quality and then handed to the media scanner so
                // gallery apps can list it. Scan results are only logged.
                outStream = new FileOutputStream(file);
                myBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
                outStream.close();

                // Let the media scanner pick up the saved image
                MediaScannerConnection.scanFile(getActivity(),
                        new String[]{file.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {

                            @Override
                            public void onScanCompleted(final String path,
                                                        final Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });

            } catch (IOException e1) {
                Log.e("ShareAllFailIOException", e.toString());
            }

            // In this branch the screenshot is recycled after saving. In the success path it is
            // not.
            myBitmap.recycle();

        }

        // The buttons hidden for the capture come back whether or not sharing worked.
        showMenuButtons();

    }

    /**
     * Saves the screenshot the same way as shareAll and offers it through the system chooser.
     * FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read the FileProvider Uri.
     */
    private void shareWithDefaultIntent() {

        hideMenuButtons();
        String strShareBase = verseToShare + "\n";
        String strShare = getActivity().getResources().getString(R.string.shareForMore);
        String shareApp = strShareBase + strShare
                + "\nhttps://play.google.com/store/apps/details?id=com.mirera.versepager";
        Bitmap myBitmap = makeScreenShot(fl);
        fixMediaDir();
        File pictureFile;

        pictureFile = getOutputMediaFile();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(pictureFile);
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        bmpUri = FileProvider.getUriForFile(getActivity(),
                "com.mirera.versepager.fileProvider", pictureFile);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        intent.putExtra(Intent.EXTRA_TEXT, shareApp);

        startActivity(Intent.createChooser(intent, "Select App to Share"));

        showMenuButtons();
    }

    private void shareWithFacebookSDK() {
        hideMenuButtons();

        // The screenshot is taken before canShow is checked and goes into the photo content.
        Bitmap myBitmap = makeScreenShot(fl);

        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(myBitmap).build();

        // Checks whether the share dialog can be shown for ShareContent before building the photo
        // content.
        if (ShareDialog.canShow(ShareContent.class)) {
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();

            showMenuButtons();
            shareDialog.show(content);

        } else {
            displayToast("Facebook App ShareDialog can't be created.");
        }

    }

    private void showFontSize(int size) {
        // Formats the size with the default locale through the x_pt resource.
        String formattedString = String.format(Locale.getDefault(), getString(R.string.x_pt), size);
        fontSizeView.setText(formattedString);
    }

    private void showMenuButtons() {
        readBibleImageView.setVisibility(View.VISIBLE);
        floatingActionMenu.setVisibility(View.VISIBLE);
        // The left menu returns only on English devices, matching the check in onCreateView.
        if (Locale.getDefault().getDisplayLanguage().equals("English")) {
            fabMenuButton.setVisibility(View.VISIBLE);
        }
    }

    private void showViews() {

        // Restores the toolbar icon, date and remove-ad item, then the menu buttons.
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);

        dateTextView.setVisibility(View.VISIBLE);

        // Get the menu object
        Menu toolMenu = toolbar.getMenu();

        // Check it's not null
        if (toolMenu != null) {

            // Get reference to the remove-ad menu item
            MenuItem removeMenu = toolMenu.findItem(R.id.removeAd_menu);

            if (removeMenu != null) {
                removeMenu.setVisible(true);
            }
        }
        showMenuButtons();

        viewHidden = false;
    }

    private void switchBibleVersion() {

        // Load the current verse in all parallel versions
        LoadParallelVersesTask parallelVersesTask = new LoadParallelVersesTask();
        // Parallel versions are fetched in the background while the dialog opens. Until the task
        // finishes, choosing a row previews whatever the four fields held before.
        parallelVersesTask.execute(bookID, chapteNo, verseID);

        // Create an Alert Dialog to pick the version
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.VersionSelectAlertDialog);

        builder.setTitle(getResources().getString(R.string.bible_version));

        // Setting up the Version options for User
        final String option1 = getResources().getString(R.string.ver0);
        // Row order is ver0, ver1, ver5, ver6, and the switch below relies on this order.
        final String option2 = getResources().getString(R.string.ver1);
        final String option3 = getResources().getString(R.string.ver5);
        final String option4 = getResources().getString(R.string.ver6);

        String[] myResArray = {option1, option2, option3, option4};

        // Maps the stored code to a checked row. Any code other than 0, 1, 5 or 6 gives -1, so no
        // row is checked.
        versionNumber = AppPreferences.getInstance(getActivity()).getBibleVersion();
        int currentCheckedIndex;

        if (versionNumber == 0) {
            currentCheckedIndex = 0;
        } else if (versionNumber == 1) {
            currentCheckedIndex = 1;
        } else if (versionNumber == 5) {
            currentCheckedIndex = 2;
        } else if (versionNumber == 6) {
            currentCheckedIndex = 3;
        } else {
            currentCheckedIndex = -1;
        }

        // Show the selected version's text while choosing
        builder.setSingleChoiceItems(myResArray, currentCheckedIndex,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int indexSelected) {
                        // A tap only previews: it sets versionNumber and shows that version's
                        // text. Closing without SAVE leaves the preview on screen while the stored
                        // version stays unchanged.
                        switch (indexSelected) {

                            case 0: // NIV

                                versionPicked = "t_niv";
                                versionNumber = 0;
                                textView.setText(niv_verse);
                                break;

                            case 1: // KJV
                                versionPicked = "t_kjv";
                                versionNumber = 1;
                                textView.setText(kjv_verse);
                                break;

                            case 2: // NKJV
                                versionPicked = "t_nkjv";
                                versionNumber = 5;
                                textView.setText(nkjv_verse);
                                break;

                            case 3: // Web
                                versionPicked = "t_web";
                                versionNumber = 6;
                                textView.setText(web_verse);
                                break;

                            default:

                        }

                    }
                });

        // Save the chosen version when SAVE is pressed
        builder.setPositiveButton("SAVE",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        // Only the code is stored. The verse on screen is not reloaded here.
                        AppPreferences.getInstance(getActivity()).setBibleVersion(versionNumber);
                    }

                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void toggleViewVisibility() {
        // A single tap flips between the shown and hidden control states.
        if (viewHidden) {
            // show
            showViews();
        } else {
            // hide
            hideViews();
        }
    }

    /**
     * The parameters shadow the fields of the same names, so the caller decides which verse is
     * checked.
     */
    private void updateBookmarkButton(String bookID, String chapteNo,
                                      String verseID) {
        int bitmapRes;
        if (isBookmarked(bookID, chapteNo, verseID)) {
            bitmapRes = R.drawable.ic_bookmark_yes_white;
        } else {
            bitmapRes = R.drawable.ic_bookmark_no_white;
        }
        bookmarkButton.setImageResource(bitmapRes);
    }

    private void updateFavouriteButton() {
        int bitmapRes;
        if (isFavourite()) {
            bitmapRes = R.drawable.ic_heart_selected_white;
        } else {
            bitmapRes = R.drawable.ic_heart_white;
        }
        favButton.setImageResource(bitmapRes);
    }

    private void updateSize(int size) {
        // Called on every seek bar move, so the preference always matches the bar position.
        AppPreferences.getInstance(getActivity()).setFontSize(size);
        showFontSize(size);
    }

    /**
     * Returns the verse in every version. onPostExecute expects indices 0 to 3 in the order NIV,
     * KJV, NKJV, WEB.
     */
    private class LoadParallelVersesTask extends AsyncTask<String, Void, ArrayList<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<String> doInBackground(String... params) {

            // Books ID and Verses
            String bId = params[0];
            // params must be book, chapter and verse, in the order switchBibleVersion passes them.
            String cId = params[1];
            String vId = params[2];


            ArrayList<String> parallel_verses = databaseHelper.getParallelVersesDatabase(bId, cId, vId);

            return parallel_verses;
        }


        @Override
        protected void onPostExecute(ArrayList<String> parallel_verses) {

            try {

                // A list shorter than four throws IndexOutOfBoundsException, which the catch logs.
                // Fields assigned before the failing index keep their new values.
                if (parallel_verses != null) {

                    niv_verse = parallel_verses.get(0);
                    kjv_verse = parallel_verses.get(1);
                    nkjv_verse = parallel_verses.get(2);
                    web_verse = parallel_verses.get(3);

                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Loads the verse for one date off the main thread. onPostExecute then updates the shared
     * verse fields, labels and buttons on the main thread. A result without a t key leaves the
     * previous verse fields in place.
     */
    private class LoadVerseTask extends AsyncTask<Void, Void, JSONObject> {
        // Taken on the main thread, so a swipe meanwhile cannot mix the date read below.
        private final int month = mMonth, date = mDate, year = mYear;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            Log.d("Date-->", "===" + month + date + year);
            // The lookup uses the copied values, not the live fields.
            JSONObject book_info = databaseHelper.getBookAndVerseFromDB(month, date, year);
            return book_info;
        }

        @Override
        protected void onPostExecute(JSONObject book_info) {

            super.onPostExecute(book_info);

            try {

                if (book_info != null) {

                    if (book_info.has("t")) { // This one (t) is the verse text
                        // tag
                        verseID = book_info.getString("v"); //Verse
                        // The keys are v, b, n, c and t for verse, book, book name, chapter and
                        // text.
                        bookID = book_info.getString("b"); // Book
                        bookName = book_info.getString("n"); //Book Name
                        chapteNo = book_info.getString("c"); //Chapter
                        verse = book_info.getString("t"); //Verse Text
                        // Kept equal to the shown verse so the share paths send the current text.
                        verseToShare = verse;
                        verseNoTextView.setText(bookName + "  " + chapteNo + ":" + verseID);
                        textView.setText(verse);

                        // Both buttons query the database with the IDs just set, so they must run
                        // after those assignments.
                        updateFavouriteButton();
                        updateBookmarkButton(bookID, chapteNo, verseID);

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Scales the verse text with a pinch by multiplying the current pixel size by each event's
     * factor. For example, 48px with factor 1.1 becomes 52.8px. The new size is not saved, and
     * pressing OK in the font dialog resets it.
     */
    private class ScaleTextListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            float mySize = textView.getTextSize();
            Log.d("TextSizeStart", String.valueOf(mySize));

            float factorSize = detector.getScaleFactor();
            Log.d("Factor", String.valueOf(factorSize));

            float aSize = mySize * factorSize;
            Log.d("TextSize", String.valueOf(aSize));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, aSize);

            Log.d("TextSizeEnd", String.valueOf(textView.getTextSize()));

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Keeps the verse visible at the start and end of a pinch.
            textView.setVisibility(View.VISIBLE);

            return true;
        }


        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            textView.setVisibility(View.VISIBLE);
        }

    }
    public String formatDate(Date date) {
        //android locale 얻기
        Locale androidLocale = getResources().getConfiguration().locale;

        // Builds the full month name plus the day and a newline. Month names come from the default
        // locale, while the Korean check uses the configuration locale. For example, month index 2
        // and day 15 in an English locale gives "March 15\n". Locale.KOREAN matches language-only
        // ko, and Locale.KOREA matches ko_KR.
        String dateText = "";
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        if (androidLocale.equals(Locale.KOREAN) || androidLocale.equals(Locale.KOREA)) {
            dateText = new DateFormatSymbols().getMonths()[month] + " " + day + getActivity().getResources().getString(R.string.korean_date_format) + " \n";
        } else {
            dateText = new DateFormatSymbols().getMonths()[month] + " " + day + "\n";
        }

        return dateText;
    }

}
