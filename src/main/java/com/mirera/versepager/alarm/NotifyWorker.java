/*
 * Runs a WorkManager job that posts a reminder notification and then chains itself to the next
 * occurrence of the hour and minute saved in shared preferences. doWork gives up after too many
 * attempts, otherwise sends the notification and reports success or retry. Its finally step asks
 * isWorkScheduled whether a BLOCKED or ENQUEUED copy exists under the unique name
 * "SEND_REMINDER1". If none is found, runWork computes the delay and enqueues a new request under
 * that name. The fields diff, alarmHour and alarmMinute are only written by runWork on the current
 * instance.
 */
package com.mirera.versepager.alarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import reminder.ReminderNotifier;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class NotifyWorker extends Worker {

    private static final String TAG =NotifyWorker.class.getName();
    /**
     * Milliseconds from now until the next alarm, recomputed on each runWork call.
     */
    private long diff = 0L;
    public SharedPreferences preferences;
    /**
     * Defaults to 0 and stays 0 unless ReminderOn is "Yes", so the next run then falls at
     * midnight.
     */
    private int alarmHour;
    private int alarmMinute = 0;
    private Context context;


    public NotifyWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    /**
     * Returns true only when exactly one WorkInfo exists for the name and it is BLOCKED or
     * ENQUEUED; the copy running this code is RUNNING, so it does not count, and any exception
     * from the query also yields false.
     */
    private boolean isWorkScheduled(String tag) {
        WorkManager instance = WorkManager.getInstance(context);
        Future<List<WorkInfo>> statuses = instance.getWorkInfosForUniqueWork(tag);
        boolean running = false;
        try {
            // get() blocks until WorkManager answers, which is acceptable because doWork runs on a
            // background thread.
            List<WorkInfo> workStatusList = statuses.get();
            //If state is BLOCKED or ENQUEUED; the RUNNING work is the one calling this
            if(workStatusList.size()==1) {
                WorkInfo workInfo = workStatusList.get(0);
                Log.e(TAG,"workInfo.state=${workInfo.state}, id=${workInfo.id}");
                if(workInfo.getState() == WorkInfo.State.BLOCKED || workInfo.getState()== WorkInfo.State.ENQUEUED){
                    Log.e(TAG,"isAlive");
                    return true;
                }
                else{
                    Log.e(TAG,"isDead");
                    return running;
                }


            }else{
                Log.e(TAG,"NotFound");
                return running;
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
            Log.e(TAG,"Exception");
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e(TAG,"InterruptedException");
        }
        return false;
    }


    /**
     * Cancels the unique chain by name, so no further reminders are enqueued from it.
     */
    public void cancel() {
        Log.d(TAG, "cancel");
        WorkManager.getInstance(context).cancelUniqueWork("SEND_REMINDER1");
    }


    @Override
    public ListenableWorker.Result doWork() {
        Log.e(TAG, "Worker :  doWork Called in NotifyWorker");
        // The attempt count starts at 0, so this gives up on the fifth run and skips the finally
        // block below.
        if (this.getRunAttemptCount() > 3) {
            Log.e(TAG, "too many failed attempts, give up");
            return Result.failure();
        }
        Calendar current = Calendar.getInstance();
        Log.e(TAG, "current time : " + current.get(Calendar.HOUR_OF_DAY) + ":" + current.get(Calendar.MINUTE) + " seconds: " + current.get(Calendar.SECOND) + " Month: " + (current.get(Calendar.MONTH) + 1) + " Date: " + current.get(Calendar.DATE));
        try {
            // Any Throwable becomes retry, letting WorkManager run this worker again with backoff.
            ReminderNotifier.sendNotification(context);
            return Result.success();
        } catch (Throwable throwable) {
            Log.e(TAG, "Error in NotifyWorker" + throwable.getMessage());
            return Result.retry();
        }
        finally {
            // reschedule the next reminder if none is pending
            if(!isWorkScheduled("SEND_REMINDER1")){
                // Reached after both the success and retry outcomes, so the chain continues even
                // when sending failed.
                runWork();
            }
        }

    }

    public void runWork() {
        Log.e(TAG, "runWork in NotifyWorker");
        preferences = context.getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
        // The " " default never matches "Yes", so missing preferences keep the field defaults.
        String reminderOn = preferences.getString("ReminderOn", " ");
        if (reminderOn.equalsIgnoreCase("Yes")) {
            this.alarmHour = preferences.getInt("selectedHour", 0);
            this.alarmMinute = preferences.getInt("selectedMinute", 0);
        }
        // Example: at 21:30 with a stored time of 20:15, today 20:15:00 is already past, so one
        // day is added and diff is about 22 h 45 min, roughly 81,900,000 ms.
        Calendar alarmCalendar = Calendar.getInstance();
        alarmCalendar.set(Calendar.HOUR_OF_DAY, alarmHour);
        alarmCalendar.set(Calendar.MINUTE, alarmMinute);
        alarmCalendar.set(Calendar.SECOND, 0);

        // A time exactly equal to now is not moved to tomorrow, giving a delay near zero.
        if (alarmCalendar.getTimeInMillis() < System.currentTimeMillis()) {
            alarmCalendar.add(Calendar.DAY_OF_MONTH, 1); // if earlier than current time, then add 1 day
            Log.e(TAG, "Adding 1 day for tomorrow alarm ");
            Log.e(TAG, "alarmCalendar.getTimeInMillis(): " + alarmCalendar.getTimeInMillis());
            Log.e(TAG, "System.currentTimeMillis(): " + System.currentTimeMillis());
            Log.e(TAG, "diff is " + diff);
            Log.e(TAG, "Next Alarm time : " + alarmCalendar.get(Calendar.HOUR_OF_DAY) + ":" + alarmCalendar.get(Calendar.MINUTE) + " seconds: " + alarmCalendar.get(Calendar.SECOND) + " Month: " + (alarmCalendar.get(Calendar.MONTH) + 1) + " Date: " + alarmCalendar.get(Calendar.DATE));

        }
        long clock = System.currentTimeMillis();

        diff = alarmCalendar.getTimeInMillis() - clock;
        Log.e(TAG, "diff: " + diff);

        // get instance of the WorkManager

        WorkManager workManager = WorkManager.getInstance(context);

        // build a constraint
        Constraints constraints = new Constraints.Builder()
                .setRequiresCharging(false)
                .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                .build();
        // OneTimeWorkRequest - work request that is submitted once to WorkManager
        OneTimeWorkRequest queryBuilder = new OneTimeWorkRequest.Builder(NotifyWorker.class)
                .setInitialDelay(diff,TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .build();
        // REPLACE swaps out any pending request with this name, keeping at most one reminder
        // queued.
        workManager.enqueueUniqueWork("SEND_REMINDER1", ExistingWorkPolicy.REPLACE,queryBuilder);
    }
}
