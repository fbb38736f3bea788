/*
 * Robolectric tests for the screens reached from the home activity: commentary, devotion and
 * prayer with their statistics, the journal, the verse image gallery and the FAQ. fromHome()
 * builds a home activity, stores it in the home field, taps a button and returns the intent the
 * tap started. open() turns any such intent into a running activity with its posted work already
 * run. Several tests compare a screen with the verse of the day read from that same stored home
 * activity, and some open one stored intent twice to check that a visit on the same day is counted
 * only once.
 */
package com.mirera.versepager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mirera.versepager.bible.activity.MainDrawerActivity;
import com.mirera.versepager.journal.JournalListActivity;
import com.mirera.versepager.journal.WriteActivity;
import com.mirera.versepager.new_main.CommentaryActivity;
import com.mirera.versepager.new_main.DevotionActivity;
import com.mirera.versepager.new_main.ListActivity;
import com.mirera.versepager.new_main.PrayerActivity;
import com.mirera.versepager.new_main.StatDevoActivity;
import com.mirera.versepager.new_main.StatPrayActivity;
import com.mirera.versepager.new_main.WebViewActivity;
import com.mirera.versepager.new_nav.FaqActivity;
import com.mirera.versepager.new_nav.MaterialActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import preferences.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {
    /**
     * Set by fromHome() or directly by a test. Assertions read the verse of the day from it after
     * the screen it launched is open.
     */
    private MaterialActivity home;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setTapShowed(true);
    }

    /**
     * Idles before the click so the home screen has shown its verse of the day, which the tests
     * later compare against.
     */
    private Intent fromHome(int buttonId) {
        home = Robolectric.buildActivity(MaterialActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        home.findViewById(buttonId).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Builds the activity through create, start and resume, then runs the main-looper work that
     * posted, so views are filled on return.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void commentaryOpensFromHomeAndTheBookListAndLinksToTheReader() {
        CommentaryActivity fromHome = open(CommentaryActivity.class, fromHome(R.id.fabComm));
        String[] reference = text(home, R.id.book_chapter_verse).split("\\s+|:");
        // The verse of the day comes from Genesis 1 or Psalm 23.
        int book = reference[0].equals("Genesis") ? 1 : 19;
        String url = shadowOf((WebView) fromHome.findViewById(R.id.commentaryWebView)).getLastLoadedUrl();
        // The commentary page name is the book as two digits and the chapter as three: Psalm 23
        // gives MHC19023.HTM and Genesis 1 gives MHC01001.HTM.
        assertTrue(url, url.endsWith(String.format(Locale.US, "MHC%02d%03d.HTM", book, Integer.parseInt(reference[1]))));

        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_commentary));
        ListActivity books = open(ListActivity.class, shadowOf(home).getNextStartedActivity());
        ExpandableListView list = books.findViewById(R.id.book_chapter_list);
        // With only group 18 (Psalms) expanded, groups 0 to 18 take flat positions 0 to 18, so
        // flat position 19 is that group's first child. The page it loads has chapter 000.
        list.expandGroup(18);
        list.performItemClick(null, 19, 0);
        CommentaryActivity introduction = open(CommentaryActivity.class, shadowOf(books).getNextStartedActivity());
        WebView page = introduction.findViewById(R.id.commentaryWebView);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("MHC19000.HTM"));

        // The menu item leads back to the book list.
        introduction.onOptionsItemSelected(new RoboMenuItem(R.id.comm_list));
        assertEquals(ListActivity.class.getName(), shadowOf(introduction).getNextStartedActivity().getComponent().getClassName());

        // A passage link inside the commentary is handled by the app, which returns true and
        // starts the reader. From "Ps 23:4,6" it takes book 19, chapter 23 and the first verse, 4.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://bible.gospelcom.net/passage/?passage=Ps 23:4,6"));
        Intent reader = shadowOf(introduction).getNextStartedActivity();
        assertEquals(MainDrawerActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("19", reader.getStringExtra("b"));
        assertEquals("23", reader.getStringExtra("c"));
        assertEquals("4", reader.getStringExtra("v"));

        // A link with no space and no verse number still gives chapter 23, with the verse set to
        // 1.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://bible.gospelcom.net/passage/?passage=Ps23");
        reader = shadowOf(introduction).getNextStartedActivity();
        assertEquals("23", reader.getStringExtra("c"));
        assertEquals("1", reader.getStringExtra("v"));
    }

    @Test
    public void devotionAndItsStatisticsCountTheDayOnce() {
        Intent devotion = fromHome(R.id.fabDevotion);
        DevotionActivity screen = open(DevotionActivity.class, devotion);
        // The devotion reference matches the home reference once double spaces become single ones.
        assertEquals(text(home, R.id.book_chapter_verse).replace("  ", " "), text(screen, R.id.devotion_reference));
        assertEquals(text(home, R.id.textView1), text(screen, R.id.devotion_text));

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.open_stat));
        Intent stats = shadowOf(screen).getNextStartedActivity();
        StatDevoActivity first = open(StatDevoActivity.class, stats);
        // On the first visit the statistics screen shows the first-devotion text and counts one
        // devotion in total.
        assertEquals(first.getString(R.string.firstDevo), text(first, R.id.your_last_devo));
        assertEquals("1 in total", text(first, R.id.stat3));
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        int[] days = {R.id.devo_day1, R.id.devo_day2, R.id.devo_day3, R.id.devo_day4, R.id.devo_day5, R.id.devo_day6, R.id.devo_day7};
        // The day cells run from Sunday, so DAY_OF_WEEK minus 1 picks today's cell: Sunday (1)
        // gives devo_day1 and Saturday (7) gives devo_day7. Today's cell carries the accent
        // colour.
        assertEquals(first.getColor(R.color.accent), ((ColorDrawable) first.findViewById(days[weekday - 1]).getBackground()).getColor());

        // Opening the statistics again on the same day shows a last-devotion line instead of the
        // first-time text, while both counts stay at 1.
        StatDevoActivity again = open(StatDevoActivity.class, stats);
        assertTrue(text(again, R.id.your_last_devo).startsWith("Last devotion: 20"));
        assertEquals("1 in total", text(again, R.id.stat3));
        assertEquals("1 this week", text(again, R.id.stat0));
    }

    @Test
    public void prayerShowsTheVerseAndItsStatisticsCountTheDayOnce() {
        PrayerActivity screen = open(PrayerActivity.class, fromHome(R.id.fabPrayer));
        assertEquals(text(home, R.id.book_chapter_verse), text(screen, R.id.prayer_reference));
        assertEquals(text(home, R.id.textView1), text(screen, R.id.prayer_verse));

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.open_stat));
        Intent stats = shadowOf(screen).getNextStartedActivity();
        // The prayer statistics follow the same rule: one prayer in total however often the screen
        // is opened on one day.
        StatPrayActivity first = open(StatPrayActivity.class, stats);
        assertEquals(first.getString(R.string.firstPrayer), text(first, R.id.your_last_visit));
        assertEquals("1 in total", text(first, R.id.circle3));
        StatPrayActivity again = open(StatPrayActivity.class, stats);
        assertTrue(text(again, R.id.your_last_visit).startsWith("Last prayer: 20"));
        assertEquals("1 in total", text(again, R.id.circle3));
    }

    @Test
    public void statisticsWeeksRunFromSundayInALocaleWhoseWeekStartsOnMonday() {
        Locale locale = Locale.getDefault();
        // Germany's week starts on Monday, while the statistics screens count their weeks from
        // Sunday.
        Locale.setDefault(Locale.GERMANY);
        try {
            // The last visit is this week's Sunday, or on a Sunday the day before, which ends the last week.
            Calendar last = Calendar.getInstance();
            boolean sunday = last.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
            // On a Wednesday (4) this adds SUNDAY (1) minus 4, which is -3, and lands on this
            // week's Sunday. On a Sunday it steps back one day to Saturday, which belongs to the
            // previous week.
            last.add(Calendar.DATE, sunday ? -1 : Calendar.SUNDAY - last.get(Calendar.DAY_OF_WEEK));
            // Noon keeps the stored time well clear of midnight, so the calendar day cannot
            // change.
            last.set(Calendar.HOUR_OF_DAY, 12);
            // The stored day names are upper-case English names such as SUNDAY, whatever the
            // default locale is.
            String day = last.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US).toUpperCase(Locale.US);
            // commit() writes the seeded visit synchronously, so the activities built below read
            // it on creation.
            RuntimeEnvironment.getApplication().getSharedPreferences("myPreferences", 0).edit()
                    .putLong("LastTimeStampDevo", last.getTimeInMillis()).putInt("DayCounterWeekDevo", 1)
                    .putStringSet("DaysThisWeekDevo", Collections.singleton(day))
                    .putLong("LastTimeStampPray", last.getTimeInMillis()).putInt("DayCounterWeekPray", 1)
                    .putStringSet("DaysThisWeekPray", Collections.singleton(day)).commit();
            // On any day but Sunday, the seeded Sunday and today fall in one week, giving 2. On a
            // Sunday the seeded Saturday belongs to the previous week, leaving only today.
            String week = (sunday ? 1 : 2) + " this week";
            int cell = last.get(Calendar.DAY_OF_WEEK) - 1;

            StatDevoActivity devo = open(StatDevoActivity.class, new Intent());
            assertEquals(week, text(devo, R.id.stat0));
            int[] devoDays = {R.id.devo_day1, R.id.devo_day2, R.id.devo_day3, R.id.devo_day4, R.id.devo_day5, R.id.devo_day6, R.id.devo_day7};
            // The seeded day's cell keeps a background only when it falls in the current week. On
            // a Sunday the Saturday cell must be empty.
            assertEquals(!sunday, devo.findViewById(devoDays[cell]).getBackground() != null);

            StatPrayActivity pray = open(StatPrayActivity.class, new Intent());
            assertEquals(week, text(pray, R.id.circle0));
            int[] prayDays = {R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6, R.id.day7};
            assertEquals(!sunday, pray.findViewById(prayDays[cell]).getBackground() != null);
            // Today's visit is marked whichever case applies.
            assertTrue(pray.findViewById(prayDays[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]).getBackground() != null);
        } finally {
            // Restores the default locale so later tests are not run in German.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void journalEntriesAreSavedListedExpandedAndDeleted() throws Exception {
        home = Robolectric.buildActivity(MaterialActivity.class).setup().get();
        home.onNavigationItemSelected(new RoboMenuItem(R.id.journal));
        Intent write = shadowOf(home).getNextStartedActivity();
        WriteActivity empty = open(WriteActivity.class, write);
        // Submitting with empty text must write no file.
        empty.findViewById(R.id.submit_prayer_btn).performClick();
        ShadowLooper.idleMainLooper();
        File folder = empty.getExternalFilesDir(WriteActivity.JOURNAL_FOLDER);
        assertEquals(0, folder.listFiles().length);

        WriteActivity writer = open(WriteActivity.class, write);
        ((EditText) writer.findViewById(R.id.edit_text)).setText("Lord, thank you for this quiet morning and its light.");
        writer.findViewById(R.id.submit_prayer_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, folder.listFiles().length);
        File written = folder.listFiles()[0];
        // The file name follows the pattern JOURNAL_MM-dd-yyyy_HH-mm-ss, and the list takes the
        // card title's date from it.
        File older = new File(folder, "JOURNAL_01-02-2020_08-00-00.txt");
        try (FileOutputStream out = new FileOutputStream(older)) {
            out.write("An older prayer".getBytes());
        }
        // Sets the file's time 100 seconds before the saved entry. The list puts the newest first,
        // so the saved entry sits at index 0 and this file at index 1.
        older.setLastModified(written.lastModified() - 100000);

        JournalListActivity list = open(JournalListActivity.class, shadowOf(writer).getNextStartedActivity());
        RecyclerView cards = list.findViewById(R.id.journal_listview);
        // The list is not laid out by itself here, so it is given a size before its children are
        // read.
        layOut(cards);
        View newest = cards.getChildAt(0);
        String today = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault()).format(new Date());
        assertEquals("Journal on " + today, ((TextView) newest.findViewById(R.id.textViewName)).getText().toString());
        // A collapsed card shows the first 20 characters of the entry: "Lord, thank you for " is
        // exactly 20, trailing space included.
        assertEquals("Lord, thank you for ", ((TextView) newest.findViewById(R.id.textViewContent)).getText().toString());
        assertEquals("Journal on 01-02-2020", ((TextView) cards.getChildAt(1).findViewById(R.id.textViewName)).getText().toString());

        // Tapping a card expands it to the full text, and the expand menu item expands every card.
        newest.performClick();
        assertTrue(((TextView) newest.findViewById(R.id.textViewContent)).getText().toString().startsWith("Lord, thank you for this quiet morning"));
        list.onOptionsItemSelected(new RoboMenuItem(R.id.expand_card));
        layOut(cards);
        assertTrue(((TextView) cards.getChildAt(1).findViewById(R.id.textViewContent)).getText().toString().startsWith("An older prayer"));
        // Holding the first card for a second opens a dialog and leaves its text expanded. The
        // negative button closes the dialog without deleting anything.
        TestApp.press(cards.getChildAt(0), 10, 10, 1000);
        assertTrue(((TextView) cards.getChildAt(0).findViewById(R.id.textViewContent)).getText().toString().startsWith("Lord, thank you for this quiet morning"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // A long click on the older entry followed by the positive button deletes its file and its
        // card.
        cards.getChildAt(1).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(older.exists());
        assertEquals(1, cards.getAdapter().getItemCount());

        // A plain file where the folder belongs makes the next save fail.
        written.delete();
        folder.delete();
        // After the earlier delete the folder is empty, so it can be removed and a plain file
        // created in its place.
        folder.createNewFile();
        WriteActivity failing = open(WriteActivity.class, write);
        ((EditText) failing.findViewById(R.id.edit_text)).setText("A prayer that cannot be stored");
        failing.findViewById(R.id.submit_prayer_btn).performClick();
        ShadowLooper.idleMainLooper();
        // A failed save shows a toast and keeps the writer open, so the text is not lost.
        assertEquals("The journal could not be saved.", ShadowToast.getTextOfLatestToast());
        assertFalse(failing.isFinishing());
    }

    private static void layOut(View view) {
        // An exact 480 by 800 size makes the list lay out and create the child views the test
        // reads.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void verseImagesShareAnImageLinkAndGoBackInTheirHistory() throws Exception {
        home = Robolectric.buildActivity(MaterialActivity.class).setup().get();
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_notification));
        WebViewActivity gallery = open(WebViewActivity.class, shadowOf(home).getNextStartedActivity());
        WebView page = gallery.findViewById(R.id.webview1);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("verse-images"));

        // Writes an 8 by 8 PNG to the cache and sends the page to its file URL. The options menu
        // built afterwards must show the share item.
        File image = new File(gallery.getCacheDir(), "verse.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file://" + image.getPath());
        Menu menu = new RoboMenu(gallery);
        gallery.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.wv_share).isVisible());

        // Replaces the inline executor set by reset() with a real background thread, so share can
        // run its background work, which would not complete if run inline.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        gallery.onOptionsItemSelected(menu.findItem(R.id.wv_share));
        Intent chooser = null;
        // Polls for up to 100 rounds of 50 ms, idling the main looper each time and keeping the
        // latest started intent, until a chooser has been started.
        for (int i = 0; i < 100 && (chooser == null || !Intent.ACTION_CHOOSER.equals(chooser.getAction())); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(gallery).getNextStartedActivity();
            chooser = started != null ? started : chooser;
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(gallery.getString(R.string.shareForMore)));

        // When the page reports history, the back key steps back within the WebView and leaves the
        // activity running.
        shadowOf(page).setCanGoBack(true);
        gallery.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(gallery.isFinishing());
    }

    @Test
    public void faqOpensFromTheDrawerSettingsAndReminderAndShowsItsAnswers() {
        home = Robolectric.buildActivity(MaterialActivity.class).setup().get();
        home.onNavigationItemSelected(new RoboMenuItem(R.id.to_faq));
        Intent faq = shadowOf(home).getNextStartedActivity();
        assertEquals(FaqActivity.class.getName(), faq.getComponent().getClassName());
        // The reminder screen's detail button also opens the FAQ, so each route is checked for the
        // same target.
        home.onNavigationItemSelected(new RoboMenuItem(R.id.setAlarm));
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.detail_button).performClick();
        assertEquals(FaqActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        FaqActivity screen = open(FaqActivity.class, faq);
        ListView answers = screen.findViewById(R.id.faq_list);
        // The FAQ list holds 4 items. Each item is a question and its answer joined by a newline.
        assertEquals(4, answers.getAdapter().getCount());
        assertTrue(answers.getAdapter().getItem(1).toString().startsWith("How do I get a daily reminder?\nOpen Set alarm"));
    }
}
