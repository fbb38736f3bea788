/*
 * Lets the user set or turn off a reminder at a chosen time of day, backed by the "myPreferences"
 * store and WorkManager. onCreateView inflates the screen, restores any saved time, and builds the
 * time-picker dialog once from a reused view. Its Set button saves the hour and minute, marks the
 * reminder on, and enqueues one NotifyWorker run delayed until the next occurrence of that time.
 * Turn-off clears the saved time and cancels that run under the same unique name. The click
 * handlers share the editor, the picker, the display label and mHour/mMin.
 */
package com.mirera.versepager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.material.snackbar.Snackbar;
import com.mirera.versepager.alarm.NotifyWorker;
import com.mirera.versepager.new_nav.FaqActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ReminderFragment extends Fragment{
    private View rootView;
    private View dialog_view;
    private TimePicker timePicker;
    protected int mHour;
    protected int mMin;
    private TextView displayTime;
    public  SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    private AlertDialog.Builder alertDialogBuilder;
    /**
     * Scheduling and cancelling both use this unique work name, so at most one reminder run is
     * queued at a time.
     */
    public static final String WORK_NAME = "SEND_REMINDER1";

    /**
     * Needs alertDialogBuilder and dialog_view assigned first. The button handlers read editor,
     * timePicker and displayTime only when clicked, so those can be assigned afterwards.
     */
    private void setupTimePickerDialog(){
        alertDialogBuilder.setView(dialog_view);
        alertDialogBuilder.setTitle(getActivity().getResources().getString(R.string.timePickerDialogTitle));

        alertDialogBuilder.setNegativeButton(getActivity().getResources().getString(R.string.timePickerDialogCancel),
                (new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        dialog.dismiss();
                    }
                }));

        alertDialogBuilder.setPositiveButton(getActivity().getResources().getString(R.string.timePickerDialogSet), (new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads the picker directly, so the saved time does not depend on the change
                // listener having fired.
                mHour = timePicker.getCurrentHour();
                mMin = timePicker.getCurrentMinute();

                // "ReminderChanged" is written as "Yes" and committed on its own before the new
                // time is written.
                editor.putString("ReminderChanged", "Yes");
                editor.commit();

                editor.remove("selectedHour");
                editor.remove("selectedMinute");
                editor.remove("ReminderOn");

                // After this commit the store holds the picked selectedHour and selectedMinute,
                // with ReminderOn "Yes".
                editor.putInt("selectedHour", mHour);
                editor.putInt("selectedMinute", mMin);
                editor.putString("ReminderOn","Yes");
                editor.commit();

                displayTime.setText(formatTime(mHour, mMin));

                // initialize and set the calendar for the reminder
                Calendar future = Calendar.getInstance();
                future.setTimeInMillis(System.currentTimeMillis());
                future.set(Calendar.HOUR_OF_DAY, mHour);
                future.set(Calendar.MINUTE, mMin);
                future.set(Calendar.SECOND, 00);

                // a time already past today fires tomorrow
                if(future.before(Calendar.getInstance())){
                    future.add(Calendar.DATE, 1);
                }

                long diff = future.getTimeInMillis() - System.currentTimeMillis();
                Log.e("Reminder", "diff is: " + diff);

                WorkManager workManager = WorkManager.getInstance(getActivity());

                // The run is not held back by charging state or network availability.
                Constraints constraints = new Constraints.Builder()
                        .setRequiresCharging(false)
                        .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                        .build();

                OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(NotifyWorker.class)
                        .setInitialDelay(diff, TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .build();

                // REPLACE drops any pending run under WORK_NAME, so the newly picked time
                // supersedes the old one.
                workManager.enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, workRequest);

                View parentLayout = rootView;
                Snackbar snackbar = Snackbar.make(parentLayout, getActivity().getResources().getString(R.string.alarmSet)+" "+ formatTime(mHour, mMin), Snackbar.LENGTH_LONG);

                View sbView = snackbar.getView();
                // API 23+ uses the theme-aware getColor; older versions fall back to the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    sbView.setBackgroundColor(getActivity().getResources().getColor(R.color.accent, getActivity().getTheme()));
                else
                    sbView.setBackgroundColor(getActivity().getResources().getColor(R.color.accent));

                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setTextColor(Color.WHITE);
                textView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.default_font_size));

                // The cast requires the snackbar view to carry FrameLayout params. Full width and
                // TOP gravity place the bar across the top of its parent.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)sbView.getLayoutParams();
                params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.TOP;
                sbView.setLayoutParams(params);

                snackbar.show();
            }
        }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.reminder, container, false);

        // The cast requires the host activity to be an AppCompatActivity.
        Toolbar toolbar = rootView.findViewById(R.id.reminder_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        AppCompatImageButton setUp_btn = rootView.findViewById(R.id.setUpBtn);
        AppCompatImageButton turnOff_btn = rootView.findViewById(R.id.turnOffBtn);
        displayTime = rootView.findViewById(R.id.display_time);

        // Inflated once with no parent and reused by every dialog shown, so it must be detached
        // from a previous dialog before each show.
        dialog_view = inflater.inflate(R.layout.my_dialog, null);
        timePicker = dialog_view.findViewById(R.id.timePicker1);
        // Keeps the picker's inner fields from taking focus.
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

        alertDialogBuilder = new AlertDialog.Builder(getActivity());
        setupTimePickerDialog();
        // Assigned after the dialog is set up; that works because the editor is only read inside
        // click handlers.
        preferences = getActivity().getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
        editor = preferences.edit();

        Calendar calendar = Calendar.getInstance();
        // A missing key defaults to 0, but these values are only used when ReminderOn is "Yes".
        calendar.set(Calendar.HOUR_OF_DAY, preferences.getInt("selectedHour", 0));
        calendar.set(Calendar.MINUTE, preferences.getInt("selectedMinute", 0));

        // A missing ReminderOn reads as "", so a fresh install shows the off text.
        if(preferences.getString("ReminderOn", "").equalsIgnoreCase("Yes")){
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            displayTime.setText(formatTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
        }
        else
            displayTime.setText(getActivity().getResources().getString(R.string.off));

        // keep the picked time in mHour and mMin
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener(){
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute){
                mHour = hourOfDay;
                mMin = minute;
            }
        });

        setUp_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Asks for the notification permission if it is denied, then shows the dialog
                // right away without waiting for the answer; the request code is 1.
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 1);
                }
                // Re-adding a view that still has a parent throws IllegalStateException, so the
                // shared dialog view is removed from its old container first.
                if (dialog_view.getParent() != null){
                    ((ViewGroup)dialog_view.getParent()).removeView(dialog_view);
                }
                // Each show builds a new dialog from the same builder and view.
                alertDialogBuilder.show();
            }
        });

        turnOff_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // mark the reminder as off in the preferences
                editor.putString("ReminderChanged", "Yes");
                editor.commit();
                // The end state is ReminderOn "No", no selectedHour or selectedMinute, and
                // ReminderChanged "Yes".
                editor.remove("ReminderOn");
                editor.putString("ReminderOn", "No");
                editor.remove("selectedHour");
                editor.remove("selectedMinute");
                editor.commit();
                editor.remove("ReminderOn");
                editor.putString("ReminderOn", "No");
                editor.remove("selectedHour");
                editor.remove("selectedMinute");
                editor.commit();

                WorkManager workManager = WorkManager.getInstance(getActivity());
                // Cancels any pending reminder run under WORK_NAME; nothing happens if none is
                // queued.
                workManager.cancelUniqueWork(WORK_NAME);

                View parentLayout = rootView;
                Snackbar snackbar = Snackbar
                        .make(parentLayout, getActivity().getResources().getString(R.string.alarmTurnedOff), Snackbar.LENGTH_LONG);

                View sbView = snackbar.getView();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    sbView.setBackgroundColor(getActivity().getResources().getColor(R.color.accent, getActivity().getTheme()));
                else
                    sbView.setBackgroundColor(getActivity().getResources().getColor(R.color.accent));

                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setTextColor(Color.WHITE);
                textView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.default_font_size));

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)sbView.getLayoutParams();
                params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.TOP;
                sbView.setLayoutParams(params);

                snackbar.show();

                displayTime.setText(getActivity().getResources().getString(R.string.off));
            }
        });

        // The detail button gets a listener only on API 23 and up; below that it does nothing when
        // tapped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Button detailButton = rootView.findViewById(R.id.detail_button);
            detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Detaches the shared dialog view before leaving for the FAQ screen.
                    if (dialog_view.getParent() != null) {
                        ((ViewGroup) dialog_view.getParent()).removeView(dialog_view);
                    }
                    Intent it = new Intent(getActivity(), FaqActivity.class);
                    startActivity(it);
                }
            });
        }
        return rootView;
    }

    /**
     * Sets the hour and minute on the current date with deprecated Date setters and prints them in
     * 12-hour form using the default locale. For example, 13 and 5 give "01:05 PM".
     */
    public String formatTime(int hour, int minute) {
        Date date = new Date();
        date.setHours(hour);
        date.setMinutes(minute);
        return new SimpleDateFormat("hh:mm aa").format(date);
    }
}
