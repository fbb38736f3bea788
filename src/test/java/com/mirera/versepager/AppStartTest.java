/*
 * Launches the home activity on a fresh install under Robolectric and checks that it opens on the
 * current day with a tutorial dialog showing. After the dialog's positive button is pressed, a
 * second launch must show no further dialog, so the dismissal carries over between launches.
 */
package com.mirera.versepager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mirera.versepager.new_nav.MaterialActivity;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnTodaysVerse() throws Exception {
        TestApp.reset();
        MaterialActivity activity = Robolectric.buildActivity(MaterialActivity.class).setup().get();
        // Runs tasks posted during setup so the dialog and the day's content exist before anything
        // is read.
        ShadowLooper.idleMainLooper();

        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertNotNull(tutorial);
        assertTrue(tutorial.isShowing());

        Calendar today = Calendar.getInstance();
        String date = ((TextView) activity.findViewById(R.id.dateTextView)).getText().toString();
        // Expected line is the full month name in the default locale, a space, the day of month
        // and a trailing newline, for example "March 5\n".
        assertEquals(new DateFormatSymbols().getMonths()[today.get(Calendar.MONTH)] + " " + today.get(Calendar.DAY_OF_MONTH) + "\n", date);
        String reference = ((TextView) activity.findViewById(R.id.book_chapter_verse)).getText().toString();
        // Accepts a book name starting with a non-space, then a space and chapter:verse digits,
        // such as "Psalms 23:1"; the reference doubles as the failure message.
        assertTrue(reference, reference.matches("\\S.* \\d+:\\d+"));
        assertTrue(((TextView) activity.findViewById(R.id.textView1)).getText().length() > 10);
        assertNotNull(((ImageView) activity.findViewById(R.id.imageView1)).getDrawable());

        ((AlertDialog) tutorial).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MaterialActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // Compared with the count taken before the relaunch, so an unchanged total means the
        // second launch showed no dialog.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
