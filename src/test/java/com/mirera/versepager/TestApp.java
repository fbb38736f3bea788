package com.mirera.versepager;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.startup.InitializationProvider;

import app.bible.database.BibleDbHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import preferences.AppPreferences;
import preferences.FontStore;

/**
 * Test helpers: a fresh app for each test, as a new process would have it.
 */
final class TestApp {

    /**
     * Drops the singletons that hold the previous test's application, starts WorkManager the way
     * the manifest's provider does on a device, and runs background tasks in turn.
     */
    static void reset() throws ReflectiveOperationException {
        // The field names must match the singletons' own fields. A stale singleton would keep the
        // previous test's application and database.
        clear(BibleDbHelper.class, "sInstance");
        clear(AppPreferences.class, "instance");
        clear(FontStore.class, "instance");
        // The authority must match the provider the manifest declares for this package.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.mirera.versepager.androidx-startup");
        // Runs background tasks inline on the calling thread, so their results exist as soon as
        // the task is started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void clear(Class<?> type, String field) throws ReflectiveOperationException {
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * The resource id of the icon a floating action button shows.
     */
    static int iconOf(View fab) throws ReflectiveOperationException {
        // getDeclaredMethod finds only methods declared on the exact runtime class, so a subclass
        // of the button would fail here.
        Method icon = fab.getClass().getDeclaredMethod("getIconDrawable");
        icon.setAccessible(true);
        return Shadows.shadowOf((Drawable) icon.invoke(fab)).getCreatedFromResId();
    }

    /**
     * A finger held on the view at (x, y) for the given time, then lifted.
     */
    static void press(View view, float x, float y, long millis) {
        // Down and up share one down time, so together they form a single gesture.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the clock by the hold lets long-press timers fire when the hold is long
        // enough.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click or tap work posted after the finger lifts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
