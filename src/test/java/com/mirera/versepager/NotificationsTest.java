/*
 * Covers reminders and notifications for both home screens and the push service with Robolectric.
 * The newer path queues a unique WorkManager job from a time picker, runs it to get a notification
 * and a requeued job, then cancels it; the older MainActivity path starts a service that sets a
 * daily alarm plus a watchdog alarm, and the watchdog restarts that service when the last daily
 * run is stale. Other tests push remote messages, browse and zoom the older verse screen, pick a
 * day from its full list, and follow its share, email and rating links. setUp stores the tap
 * preference as shown and clears the service's static running flag before each test.
 */
package com.mirera.versepager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.messaging.RemoteMessage;
import com.mirera.versepager.journal.WriteActivity;
import com.mirera.versepager.new_main.WebViewActivity;
import com.mirera.versepager.new_nav.MaterialActivity;
import com.mirera.versepager.notify.MyFirebaseMessagingService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import preferences.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Application context shared by the helpers for preferences, WorkManager and system services.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        context = RuntimeEnvironment.getApplication();
        AppPreferences.getInstance(context).setTapShowed(true);
        // A static field outlives a single test in the same JVM, so it is cleared here rather than
        // left from an earlier test.
        PrevailingService.prevailingServiceUp = false;
    }

    /**
     * Blocks on the future for all work under the reminder's unique name; index 0 is the current
     * job.
     */
    private List<WorkInfo> reminderWork() throws Exception {
        return WorkManager.getInstance(context).getWorkInfosForUniqueWork(ReminderFragment.WORK_NAME).get();
    }

    /**
     * Every notification posted through the shadow notification manager during the test.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Depth-first walk that appends each TextView in child order and does not descend into it;
     * buttons and edit fields count since they extend TextView. Tests rely on this order: on the
     * older screen index 0 is the verse and index 1 the date.
     */
    private static List<TextView> texts(View view, List<TextView> found) {
        if (view instanceof TextView) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dailyReminderIsQueuedPostsItsNotificationRequeuesAndTurnsOff() throws Exception {
        MaterialActivity home = Robolectric.buildActivity(MaterialActivity.class).setup().get();
        home.onNavigationItemSelected(new RoboMenuItem(R.id.setAlarm));
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.setUpBtn).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker time = picker.findViewById(R.id.timePicker1);
        // Picks 07:30 in the time dialog; the display and the snackbar must both start with that
        // zero-padded time.
        time.setHour(7);
        time.setMinute(30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        String shown = ((TextView) home.findViewById(R.id.display_time)).getText().toString();
        assertTrue(shown, shown.startsWith("07:30"));
        TextView set = home.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertTrue(set.getText().toString().startsWith("Reminder set for 07:30"));
        float size = home.getResources().getDimension(R.dimen.default_font_size);
        // The snackbar text uses the app's default font size dimension, compared within 0.01 px.
        assertEquals(size, set.getTextSize(), 0.01f);
        List<WorkInfo> queued = reminderWork();
        assertEquals(WorkInfo.State.ENQUEUED, queued.get(0).getState());

        // Runs the queued worker directly, then polls up to 100 times at 50 ms, about five
        // seconds, until the unique work holds a new id, which shows the worker queued its
        // successor.
        WorkManagerImpl.getInstance(context).startWork(queued.get(0).getId().toString());
        List<WorkInfo> next = reminderWork();
        for (int i = 0; i < 100 && next.get(0).getId().equals(queued.get(0).getId()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            next = reminderWork();
        }
        assertNotEquals(queued.get(0).getId(), next.get(0).getId());
        assertEquals(WorkInfo.State.ENQUEUED, next.get(0).getState());
        // The worker's notification carries the app title and opens MaterialActivity.
        Notification reminder = notifications().get(0);
        assertEquals(context.getString(R.string.notificationTitle), reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MaterialActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

        home.findViewById(R.id.turnOffBtn).performClick();
        ShadowLooper.idleMainLooper();
        // Gives WorkManager's background executor time to record the cancellation before the state
        // is read.
        Thread.sleep(200);
        assertEquals(WorkInfo.State.CANCELLED, reminderWork().get(0).getState());
        assertEquals(context.getString(R.string.off), ((TextView) home.findViewById(R.id.display_time)).getText().toString());
        // Keeps the last TextView whose text equals the turned-off message; if none matches, off
        // stays null and getTextSize throws.
        TextView off = null;
        for (TextView text : texts(home.getWindow().getDecorView(), new ArrayList<>())) {
            off = text.getText().toString().equals(context.getString(R.string.alarmTurnedOff)) ? text : off;
        }
        assertEquals(size, off.getTextSize(), 0.01f);
    }

    @Test
    public void pushMessagesBecomeNotificationsThatOpenTheirScreen() {
        // A data action of journal routes the notification to WriteActivity, and the message's
        // title and body become its title and text.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage("Pray today", "Write your prayer", null, Collections.singletonMap("action", "journal")));
        Notification journal = notifications().get(0);
        assertEquals("Pray today", journal.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Write your prayer", journal.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(WriteActivity.class.getName(), shadowOf(journal.contentIntent).getSavedIntent().getComponent().getClassName());

        // With no data map the notification opens WebViewActivity; the test expects it at index 0
        // of the list.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage("New images", "See the new verse images", null, null));
        assertEquals(WebViewActivity.class.getName(), shadowOf(notifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theOlderVerseScreenBrowsesDaysZoomsAndExitsAfterTheInterstitial() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        List<TextView> shown = texts(screen.getWindow().getDecorView(), new ArrayList<>());
        TextView verse = shown.get(0);
        TextView date = shown.get(1);
        Calendar today = Calendar.getInstance();
        Calendar in2012 = Calendar.getInstance();
        // A leap year gives every month and day, February 29 included, a day-of-year number, for
        // example March 1 is day 61 and reads array index 60.
        in2012.set(2012, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        String[] verses = screen.getResources().getStringArray(R.array.verseStringArray);
        assertEquals(screen.stripHtml(verses[in2012.get(Calendar.DAY_OF_YEAR) - 1]), verse.getText().toString());
        // The date here is month name, space and day with no trailing newline, unlike the newer
        // screen.
        assertEquals(screen.getMonthName(today.get(Calendar.MONTH)) + " " + today.get(Calendar.DAY_OF_MONTH), date.getText().toString());

        // The swipe listener sits on the ImageView that is the first child of the verse's
        // grandparent.
        View image = ((ViewGroup) verse.getParent().getParent()).getChildAt(0);
        assertTrue(image instanceof ImageView);
        OnSwipeTouchListener swipe = (OnSwipeTouchListener) shadowOf(image).getOnTouchListener();
        swipe.onSwipeRight();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        in2012.set(2012, yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        assertEquals(screen.stripHtml(verses[in2012.get(Calendar.DAY_OF_YEAR) - 1]), verse.getText().toString());
        swipe.onSwipeLeft();
        assertEquals(screen.getMonthName(today.get(Calendar.MONTH)) + " " + today.get(Calendar.DAY_OF_MONTH), date.getText().toString());
        // Past today a left swipe puts the tomorrow message into the verse view itself.
        swipe.onSwipeLeft();
        assertEquals(screen.getString(R.string.tomorrowVerse), verse.getText().toString());

        float before = verse.getTextSize();
        long t = SystemClock.uptimeMillis();
        // The gesture goes to the activity's onTouchEvent rather than to the view, using the same
        // spreading pointers.
        screen.onTouchEvent(HomeScreenTest.pinch(t, MotionEvent.ACTION_DOWN, 1, 100, 100));
        screen.onTouchEvent(HomeScreenTest.pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 100, 100));
        for (int step = 1; step <= 5; step++) {
            screen.onTouchEvent(HomeScreenTest.pinch(t + step * 20, MotionEvent.ACTION_MOVE, 2, 100 - step * 20, 100 + step * 20));
        }
        assertTrue(verse.getTextSize() > before);

        // Back ends in finish(), which this screen turns into the exit question.
        screen.finish();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // finish() only raised the dialog, so the activity is not finishing until the positive
        // button is pressed and the looper drains.
        assertTrue(!screen.isFinishing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());

        // Offline no interstitial loads, and Exit closes the screen at once.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        offline.finish();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(offline.isFinishing());
    }

    @Test
    public void allVersesReopensTheOlderScreenOnThePickedDay() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first menu item opens the full verse list, one row per day of a leap year, 366 rows.
        screen.getWindow().getDecorView().findViewById(R.id.menu1).performClick();
        Intent list = shadowOf(screen).getNextStartedActivity();
        AllVerses all = Robolectric.buildActivity(AllVerses.class, list).setup().get();
        ListView verses = all.getListView();
        assertEquals(366, verses.getAdapter().getCount());
        // Rows are zero-based, so clicking row 5 reopens MainActivity on the sixth of January.
        shadowOf(verses).performItemClick(5);
        Intent back = shadowOf(all).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        MainActivity reopened = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        List<TextView> shown = texts(reopened.getWindow().getDecorView(), new ArrayList<>());
        assertEquals("January 6", shown.get(1).getText().toString());
    }

    @Test
    public void theOlderReminderRunsTheDailyAlarmAndItsWatchdog() throws Exception {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen.getWindow().getDecorView().findViewById(R.id.menu2).performClick();
        // Reminder opens for a result; clicking the checkbox writes Yes under ReminderOn in the
        // myPreferences file.
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        Reminder reminder = Robolectric.buildActivity(Reminder.class, open).setup().get();
        reminder.findViewById(R.id.chkReminder).performClick();
        SharedPreferences prefs = context.getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
        assertEquals("Yes", prefs.getString("ReminderOn", ""));

        // Delivering RESULT_OK starts PrevailingService; the intent is only captured, so the test
        // builds the service and sends one start command with id 1.
        screen.onActivityResult(0, Activity.RESULT_OK, null);
        Intent service = shadowOf(screen).getNextStartedService();
        assertEquals(PrevailingService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(PrevailingService.class, service).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm daily = null;
        ShadowAlarmManager.ScheduledAlarm watchdog = null;
        // Keeps the last alarm of each type: the wall-clock one is the daily reminder and the
        // elapsed-realtime one the watchdog.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.getType() == AlarmManager.RTC_WAKEUP) daily = alarm;
            if (alarm.getType() == AlarmManager.ELAPSED_REALTIME_WAKEUP) watchdog = alarm;
        }
        // Repeats every 86,400,000 ms, which is 24 hours.
        assertEquals(24 * 60 * 60 * 1000L, daily.getIntervalMs());
        // Firing the daily alarm's saved intent posts the reminder notification and stores a
        // last-run time.
        new AlarmReceiver().onReceive(context, shadowOf(daily.operation).getSavedIntent());
        assertEquals(context.getString(R.string.notificationTitle), notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertTrue(prefs.getLong(PrevailingService.LAST_DAILY_ALARM, 0) > 0);

        // Setting the last-run time to 1, far in the past, is what leads the watchdog run below to
        // restart PrevailingService.
        prefs.edit().putLong(PrevailingService.LAST_DAILY_ALARM, 1).commit();
        // The watchdog alarm goes to the wakeful library's receiver, which starts WatchdogService;
        // Robolectric records services started from any context, so the screen's shadow sees it.
        new com.commonsware.cwac.wakeful.AlarmReceiver().onReceive(context, shadowOf(watchdog.operation).getSavedIntent());
        Intent work = shadowOf(screen).getNextStartedService();
        assertEquals(WatchdogService.class.getName(), work.getComponent().getClassName());
        // The restart does not appear at once, so it is polled up to 100 times at 20 ms, about two
        // seconds.
        Robolectric.buildService(WatchdogService.class, work).create().startCommand(0, 2);
        Intent restarted = null;
        for (int i = 0; i < 100 && restarted == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            restarted = shadowOf(screen).getNextStartedService();
        }
        assertNotNull(restarted);
        assertEquals(PrevailingService.class.getName(), restarted.getComponent().getClassName());

        // Unchecking writes No and closes the reminder screen.
        reminder.findViewById(R.id.chkReminder).performClick();
        assertEquals("No", prefs.getString("ReminderOn", ""));
        assertTrue(reminder.isFinishing());
    }

    @Test
    public void olderScreenSharesEmailsAndRates() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        View menu = screen.getWindow().getDecorView();
        menu.findViewById(R.id.menu3).performClick();
        // With no app able to take the share intent, a toast explains it.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You don't have any app installed to share."));

        // Registers a fake mail app for ACTION_SEND with any type, so the next share targets that
        // package explicitly.
        ResolveInfo gmail = new ResolveInfo();
        gmail.activityInfo = new ActivityInfo();
        gmail.activityInfo.packageName = "com.google.android.gm";
        gmail.activityInfo.name = "com.google.android.gm.ComposeActivity";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("*/*"), gmail);
        menu.findViewById(R.id.menu3).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent toGmail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.google.android.gm", toGmail.getPackage());
        String verse = texts(menu, new ArrayList<>()).get(0).getText().toString();
        // The shared HTML text must contain the verse view's text after its first line break;
        // indexOf gives -1 when there is none, so the whole text is used.
        assertTrue(toGmail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(verse.substring(verse.indexOf('\n') + 1)));
        assertEquals("text/html", toGmail.getType());

        // The fourth item opens an email chooser to the support address and the fifth opens the
        // store page.
        menu.findViewById(R.id.menu4).performClick();
        Intent email = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(screen.getString(R.string.emailAddress), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        menu.findViewById(R.id.menu5).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.mirera.versepager", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
