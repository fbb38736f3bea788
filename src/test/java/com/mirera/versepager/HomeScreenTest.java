/*
 * Drives the newer home activity through its features with Robolectric: day swiping, date picking,
 * favourites and bookmarks, the Bible version choice, compare, back-to-exit, subscriptions, font
 * size and pinch zoom, sharing, settings and drawer links. Each test runs setUp, which calls
 * TestApp.reset and stores the tap-showed preference as true, then opens the activity through
 * start, which also drains the main looper. Small helpers read view text, the background bitmap's
 * corner pixel and the expected date line, and select feeds a fake menu item to the navigation
 * handler. Results are read from intents, dialogs and toasts captured by Robolectric shadows
 * instead of launching other apps.
 */
package com.mirera.versepager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.mirera.versepager.bible.activity.MainDrawerActivity;
import com.mirera.versepager.iap.SubscriptionActivity;
import com.mirera.versepager.iap.SubscriptionGdprActivity;
import com.mirera.versepager.new_main.CompareActivity;
import com.mirera.versepager.new_nav.FaqActivity;
import com.mirera.versepager.new_nav.MaterialActivity;

import app.bible.database.BibleDbHelper;

import java.io.File;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import preferences.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Replaced by each call to start, so the helpers below read the most recently launched
     * instance.
     */
    private MaterialActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        // Written before any activity is built, so every launch in this class sees the tap-showed
        // preference as true.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setTapShowed(true);
    }

    /**
     * Builds the activity through create, start and resume with the given intent and runs posted
     * main-looper tasks; an empty Intent gives the default launch.
     */
    private MaterialActivity start(Intent intent) {
        activity = Robolectric.buildActivity(MaterialActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Colour of the top-left pixel of the verse background bitmap, used to tell one day's picture
     * from another; a drawable that is not a BitmapDrawable fails with ClassCastException.
     */
    private int backgroundColour() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView1)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    /**
     * Same shape as the home date view: full month name from the default locale, a space, the day
     * of month and a newline.
     */
    private static String dateLine(Calendar day) {
        return new DateFormatSymbols().getMonths()[day.get(Calendar.MONTH)] + " " + day.get(Calendar.DAY_OF_MONTH) + "\n";
    }

    /**
     * Calls the navigation handler directly with a fake item that carries only the id, then drains
     * the looper so any screen swap or dialog it posts is in place.
     */
    private void select(int menuId) {
        activity.onNavigationItemSelected(new RoboMenuItem(menuId));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void swipesBrowseThePastDaysUpToToday() {
        start(new Intent());
        // Takes the listener registered on the home frame and calls its swipe callbacks directly,
        // so gesture distance and speed thresholds play no part.
        OnSwipeTouchListener swipe = (OnSwipeTouchListener) shadowOf((View) activity.findViewById(R.id.home_frame_layout)).getOnTouchListener();
        String todayReference = text(R.id.book_chapter_verse);
        int todayBackground = backgroundColour();

        // A right swipe steps one day back: the date line, the reference and the background
        // picture must all differ from today's.
        swipe.onSwipeRight();
        ShadowLooper.idleMainLooper();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        assertEquals(dateLine(yesterday), text(R.id.dateTextView));
        assertNotEquals(todayReference, text(R.id.book_chapter_verse));
        assertNotEquals(todayBackground, backgroundColour());

        // A left swipe from yesterday returns to exactly today's reference.
        swipe.onSwipeLeft();
        ShadowLooper.idleMainLooper();
        assertEquals(todayReference, text(R.id.book_chapter_verse));

        // From today a left swipe shows the tomorrow card with its ad container visible; no looper
        // drain runs here, so the card is set up synchronously.
        swipe.onSwipeLeft();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_native_ad).getVisibility());
        assertEquals(activity.getString(R.string.tomorrowVerse), text(R.id.itstomorrow));
        // One more left swipe past tomorrow is refused with a toast instead of moving.
        swipe.onSwipeLeft();
        assertEquals(activity.getString(R.string.no_swipe), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickedDateReopensHomeOnThatDay() {
        start(new Intent());
        select(R.id.pick_date);
        // Calls the date callback with a null picker; months are zero-based, so JANUARY with day 2
        // means the second of January.
        activity.onDateSet(null, 2021, Calendar.JANUARY, 2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The home screen answers the pick by starting a new launch intent, so the test builds
        // that intent as a fresh activity to see the chosen day.
        start(next);
        assertEquals("January 2\n", text(R.id.dateTextView));
        // The fixed day maps to a verse whose book is Psalms.
        assertTrue(text(R.id.book_chapter_verse).startsWith("Psalms"));
    }

    @Test
    public void theVerseIsFavouritedAndBookmarkedAndListedInTheDrawerDialogs() throws Exception {
        start(new Intent());
        activity.findViewById(R.id.favToggleButton).performClick();
        activity.findViewById(R.id.bookmarkButton).performClick();
        // Toggling both buttons must switch them to the selected icons, read through
        // TestApp.iconOf as drawable resource ids.
        assertEquals(R.drawable.ic_heart_selected_white, TestApp.iconOf(activity.findViewById(R.id.favToggleButton)));
        assertEquals(R.drawable.ic_bookmark_yes_white, TestApp.iconOf(activity.findViewById(R.id.bookmarkButton)));
        // The lists below are compared against the single-spaced form, so double spaces in the
        // home view's reference are collapsed first.
        String reference = text(R.id.book_chapter_verse).replace("  ", " ");

        select(R.id.nav_fav);
        Dialog favourites = ShadowDialog.getLatestDialog();
        GridView list = favourites.findViewById(R.id.favlistView);
        // The just-favourited verse must be the first grid item; clicking it opens the reader
        // activity with the caller's name in the FROM extra.
        assertEquals(reference, ((SavedVerse) list.getAdapter().getItem(0)).getChapterVerse());
        shadowOf(list).performItemClick(0);
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainDrawerActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("MaterialActivity", reader.getStringExtra("FROM"));

        select(R.id.nav_bookmarks);
        Dialog bookmarks = ShadowDialog.getLatestDialog();
        GridView bookmarkList = bookmarks.findViewById(R.id.bookmarklistView);
        // Builds the first bookmark row through the adapter directly instead of waiting for
        // layout, then checks its reference and an 11-character date label.
        View row = bookmarkList.getAdapter().getView(0, null, bookmarkList);
        assertEquals(reference, ((TextView) row.findViewById(R.id.bookmaredVerse)).getText().toString());
        assertEquals(11, ((TextView) row.findViewById(R.id.bookmarkedDate)).getText().length());

        // Undoing both toggles leaves no favourite, which the dialog shows through its empty-state
        // view.
        activity.findViewById(R.id.bookmarkButton).performClick();
        activity.findViewById(R.id.favToggleButton).performClick();
        select(R.id.nav_fav);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.emptyFav).getVisibility());
    }

    @Test
    public void theVersionDialogSavesTheChosenVersion() {
        start(new Intent());
        activity.findViewById(R.id.fabSwitchVersion).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks list position 3 in the version dialog; the verse text changes at once, before OK,
        // and after OK the stored version is 6, so positions and stored codes differ.
        dialog.getListView().performItemClick(null, 3, 3);
        // Splits a reference such as "Psalms 23:1" on whitespace and the colon into book, chapter
        // and verse, which bind in order to the three placeholders; this needs a one-word book
        // name so exactly three parts result.
        String[] reference = text(R.id.book_chapter_verse).split("\\s+|:");
        Cursor web = BibleDbHelper.getInstance(activity).getReadableDatabase().rawQuery(
                "SELECT t FROM t_web JOIN key_english USING (b) WHERE n = ? AND c = ? AND v = ?", reference);
        assertTrue(web.moveToFirst());
        // The shown verse must equal the row from the selected translation's table for that book,
        // chapter and verse.
        assertEquals(web.getString(0), text(R.id.textView1));
        web.close();
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(6, AppPreferences.getInstance(activity).getBibleVersion());
    }

    @Test
    public void compareOpensWithTheVerseReference() {
        start(new Intent());
        activity.findViewById(R.id.fabCompare).performClick();
        Intent compare = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompareActivity.class.getName(), compare.getComponent().getClassName());
        // Launching the captured intent shows the compare screen receives the home view's
        // reference and a verse longer than ten characters.
        CompareActivity screen = Robolectric.buildActivity(CompareActivity.class, compare).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(text(R.id.book_chapter_verse).replace("  ", " "), ((TextView) screen.findViewById(R.id.verse_ref)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.compare_tv3)).getText().length() > 10);
    }

    @Test
    public void backTwiceWithinThreeSecondsCloses() {
        start(new Intent());
        // The first back press only warns with a toast and keeps the activity; the second follows
        // with no clock advance and finishes it.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.press_one_more), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void removeAdsOpensTheUnpaidSubscriptionScreen() {
        start(new Intent());
        // Remove Ads opens the subscription screen, which with no stored purchase reports the
        // not-subscribed monthly text, while the home ad container still holds a banner view.
        select(R.id.remove_ads);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), intent.getComponent().getClassName());
        SubscriptionActivity subscription = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(subscription.getString(R.string.monthly_not_subscribed),
                ((TextView) subscription.findViewById(R.id.subscriptionIdTextView)).getText().toString());
        assertTrue(((ViewGroup) activity.findViewById(R.id.ad_view_container)).getChildCount() > 0);

        // The GDPR variant is launched with no intent and must show the same not-subscribed text.
        SubscriptionGdprActivity gdpr = Robolectric.buildActivity(SubscriptionGdprActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(gdpr.getString(R.string.monthly_not_subscribed),
                ((TextView) gdpr.findViewById(R.id.subscriptionIdTextView)).getText().toString());
    }

    @Test
    public void fontSizeIsStoredFromTheZoomDialogAndSettingsAndPinchScalesTheVerse() {
        start(new Intent());
        activity.findViewById(R.id.zoomButton).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        ((SeekBar) zoom.findViewById(R.id.fontSizeSeek2)).setProgress(30);
        // Seek progress maps straight to points: 30 gives "30 pt", and OK stores 30 as the font
        // size.
        assertEquals("30 pt", ((TextView) zoom.findViewById(R.id.ptText2)).getText().toString());
        ((AlertDialog) zoom).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(30, AppPreferences.getInstance(activity).getFontSize());
        TextView verse = activity.findViewById(R.id.textView1);
        // The size is applied in sp, so pixel size is 30 times scaledDensity; at a scaled density
        // of 2 that is 60 px, checked within 0.01.
        assertEquals(30f * activity.getResources().getDisplayMetrics().scaledDensity, verse.getTextSize(), 0.01f);

        float before = verse.getTextSize();
        long t = SystemClock.uptimeMillis();
        // One finger goes down at (100,100), a second pointer with index 1 joins at the same spot,
        // then five moves spread them apart; the text must grow.
        verse.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_DOWN, 1, 100, 100));
        verse.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 100, 100));
        for (int step = 1; step <= 5; step++) {
            verse.dispatchTouchEvent(pinch(t + step * 20, MotionEvent.ACTION_MOVE, 2, 100 - step * 20, 100 + step * 20));
        }
        assertTrue(verse.getTextSize() > before);

        // The settings seek bar starts at the saved 30; moving it to 12 updates the preference and
        // label at once, with no confirm button.
        select(R.id.nav_settings);
        SeekBar settingsSeek = activity.findViewById(R.id.fontSizeSeek);
        assertEquals(30, settingsSeek.getProgress());
        settingsSeek.setProgress(12);
        assertEquals(12, AppPreferences.getInstance(activity).getFontSize());
        assertEquals("12 pt", text(R.id.ptText));
    }

    /**
     * Builds a synthetic touch event with the given pointer count, pointer 0 at (first, first) and
     * pointer 1 at (second, second). In the callers' fifth move pointer 0 sits at (0,0) and
     * pointer 1 at (200,200), so the gap widens each step. Meta state, buttons, device, edge
     * flags, source and flags are zero and both precisions are 1.
     */
    static MotionEvent pinch(long time, int action, int pointers, float first, float second) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? first : second;
            coords[i].y = i == 0 ? first : second;
        }
        return MotionEvent.obtain(time, time, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void shareWritesThePictureAndOffersItWithTheText() {
        start(new Intent());
        activity.findViewById(R.id.shareBtn).performClick();
        // Advances the main looper clock by 700 ms so tasks posted with a delay up to that run
        // before the chooser is read.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is offered through the app's FileProvider authority, and the send text
        // begins with the verse.
        assertEquals("com.mirera.versepager.fileProvider", picture.getAuthority());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(text(R.id.textView1)));
        // Exactly one non-empty file must sit in the Verses folder under the external pictures
        // directory; listFiles gives null when the folder was never made, which fails with
        // NullPointerException.
        File[] pictures = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Verses").listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].length() > 0);
    }

    @Test
    public void settingsChangeThemeAndKeepTheFontStyle() {
        start(new Intent());
        select(R.id.nav_settings);
        assertEquals("1.0", text(R.id.app_ver_no));
        ((RadioGroup) activity.findViewById(R.id.fontGroup)).check(R.id.helveticaRadio);
        select(R.id.nav_home);
        select(R.id.nav_settings);
        assertEquals(R.id.helveticaRadio, ((RadioGroup) activity.findViewById(R.id.fontGroup)).getCheckedRadioButtonId());
        assertEquals(0, AppPreferences.getInstance(activity).getFontStyle());

        // The notification row opens the system notification settings screen, and the FAQ title
        // opens FaqActivity.
        activity.findViewById(R.id.notification_tv).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.faqTitle2).performClick();
        assertEquals(FaqActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Picking dark stores the flag and finishes the activity, which starts a replacement; that
        // instance's background red channel below 128 shows a dark theme.
        activity.findViewById(R.id.darkRadio).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(AppPreferences.getInstance(activity).isDark());
        start(shadowOf(activity).getNextStartedActivity());
        TypedValue background = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        assertTrue(Color.red(background.data) < 128);
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        start(new Intent());
        // The update and rating entries open the same store page, tech support opens a chooser
        // whose email carries the support address and a device OS line, and after the alarm entry,
        // home must bring the home frame back.
        select(R.id.check_update);
        assertEquals("https://play.google.com/store/apps/details?id=com.mirera.versepager", shadowOf(activity).getNextStartedActivity().getDataString());
        select(R.id.nav_write_review);
        assertEquals("https://play.google.com/store/apps/details?id=com.mirera.versepager", shadowOf(activity).getNextStartedActivity().getDataString());
        select(R.id.nav_tech_support);
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.emailAddress), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Device OS version"));
        select(R.id.setAlarm);
        select(R.id.nav_home);
        assertNotNull(activity.findViewById(R.id.home_frame_layout));
    }

    @Test
    public void aStoredSubscriptionHidesTheBanners() throws Exception {
        // Feeds the billing stub one purchased (state 1), acknowledged monthly subscription; the
        // finally block clears it so later tests see no purchases.
        BillingClient.setPurchasesForTest(Collections.singletonList(
                new Purchase("{\"purchaseState\":1,\"acknowledged\":true,\"productIds\":[\"one_month_subs\"]}", "")));
        try {
            // The first launch records the subscription in preferences; a second launch then adds
            // no banner, and the subscription screen reports the subscribed text.
            start(new Intent());
            assertTrue(AppPreferences.getInstance(activity).getSubscribed());
            start(new Intent());
            assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ad_view_container)).getChildCount());
            SubscriptionActivity subscription = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            assertEquals(subscription.getString(R.string.monthly_subscribed),
                    ((TextView) subscription.findViewById(R.id.subscriptionIdTextView)).getText().toString());
        } finally {
            BillingClient.setPurchasesForTest(Collections.emptyList());
        }
    }
}
