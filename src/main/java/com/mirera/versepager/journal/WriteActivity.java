/*
 * Lets the user type a journal entry, save it as a timestamped text file in the app-specific
 * external PrayerJournals folder, and then go on to the journal list. A text watcher keeps the
 * latest text in input_string. The submit button writes it through writeToFile, which gets a fresh
 * file name from getOutputJournalFile. Users without a subscription see an interstitial ad between
 * saving and opening JournalListActivity; it is loaded in onCreate and again after each display.
 * Up navigation leaves for MaterialActivity without saving.
 */
package com.mirera.versepager.journal;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.mirera.versepager.R;
import com.mirera.versepager.new_nav.MaterialActivity;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.drakeet.support.toast.ToastCompat;
import preferences.AppPreferences;
import preferences.FontStore;

public class WriteActivity extends AppCompatActivity {

    private static final String TAG = "WriteActivity";
    private EditText mEditText;
    private Button bSubmit;

    private int month;
    private int date = 0;
    private int year;

    private String dateString;
    private String input_string;

    private File journalDir;
    private File journalFile;
    private String local_loc;

    private String prayer_string;

    /**
     * Public so JournalListActivity can list the same folder that entries are written to.
     */
    public static final String JOURNAL_FOLDER = "PrayerJournals";
    /**
     * Null until a load succeeds. It is cleared again after a failed load, and after the ad is
     * dismissed or fails to show.
     */
    private InterstitialAd mInterstitialAd;

    private void displayToast(String message) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            ToastCompat toast = ToastCompat.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        }
    }

    /**
     * Returns a File for the current second without creating it, and also sets the journalDir
     * field. The folder is created when missing; a failed mkdirs is only logged and the path is
     * returned anyway, so the later write is where the failure surfaces.
     */
    private File getOutputJournalFile() {
        File mediaFile;
        File mediaStorageDir;

        mediaStorageDir = journalDir = getExternalFilesDir(JOURNAL_FOLDER);

        // Create the storage directory if it does not exist
        if(!mediaStorageDir.exists()) {
            Log.e("Dir Doesn't exist: ", mediaStorageDir.toString());
            if (!mediaStorageDir.mkdirs()){
                Log.e("mkdirS failed: ", mediaStorageDir.toString());
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("MM-dd-yyyy_HH-mm-ss",
                Locale.getDefault()).format(new Date());
        // Names follow JOURNAL_MM-dd-yyyy_HH-mm-ss.txt on a 24-hour clock, so 2:05:09 PM gives
        // 14-05-09 in the time part. Two saves within the same second get the same name.
        mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "JOURNAL_" + timeStamp + ".txt");

        return mediaFile;
    }

    /**
     * Returns false when the file could not be written.
     */
    public boolean writeToFile(String dataToBeWritten) {

        // Get a file (and create it if it doesn't exist)
        try {
            // journalFile is assigned before anything can fail, so it names the intended file even
            // when writing fails. Any exception is logged and reported as false.
            journalFile = getOutputJournalFile();

            // Paste the data in the file
            FileWriter writer = new FileWriter(journalFile);
            try {
                // The writer was opened without append mode, so this string becomes the whole
                // content even if a file of that name already existed.
                writer.append(dataToBeWritten);
                writer.flush();
            } finally {
                writer.close();
            }
            return true;
        } catch (Exception e) {
            Log.e("Exception", "File write failed: " + e.toString());
            return false;
        }
    }

    /**
     * Starts an asynchronous interstitial load whose result only updates mInterstitialAd; a click
     * before onAdLoaded finds the field null and skips the ad.
     */
    public void newLoadBigAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,
                getResources().getString(R.string.big_ad_write_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.d(TAG, loadAdError.toString());
                        mInterstitialAd = null;
                    }
                });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Set app theme
        setTheme(FontStore.getInstance(this).getTheme());
        setContentView(R.layout.activity_write);

        // The Ads SDK is initialised and the first interstitial is requested only for users
        // without a subscription.
        if (!AppPreferences.getInstance(this).getSubscribed()) {
            // Initialize the Google Mobile Ads SDK on a background thread.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });

            newLoadBigAd();
        }

        bSubmit = (Button) findViewById(R.id.submit_prayer_btn);
        mEditText = (EditText)findViewById(R.id.edit_text);

        // month and date have not been given values before this line, so the string is built from
        // their initial values, 0 and 0, giving 0_0.
        dateString = month + "_" + date;

        mEditText.setSelection(0);
        // Every edit, including one that empties the field, sets the button label to the amen
        // string and caches the whole text in input_string, which stays null until the first edit.
        mEditText.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count){
                bSubmit.setText(getResources().getString(R.string.amen));
                input_string = mEditText.getText().toString();
            }
        });

        // Initialize app toolbar
        Toolbar toolbar = (Toolbar)findViewById(R.id.write_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().setTitle(getResources().getString(R.string.write_toolbar));
        // Remove toolbar's line in light theme
        if (AppPreferences.getInstance(this).getThemeColor() == 0) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }

        bSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null or empty text writes no file but still leads on to the journal list; only a
                // failed write keeps the user on this screen, with a toast.
                if (input_string != null) {
                    if (input_string.length() > 0) {
                        // Save input string to file; on failure the text stays on screen
                        if (!writeToFile(input_string)) {
                            displayToast("The journal could not be saved.");
                            return;
                        }
                        if (!journalFile.exists())
                            Log.e("journalFile NOT exist: ", journalFile.toString());
                    }
                }

                // The subscription is checked again at click time, so an ad loaded earlier is not
                // shown to a user who has since subscribed. The list opens from the ad callbacks,
                // after the ad closes or fails to show, and each callback also requests the next
                // ad.
                if (mInterstitialAd != null && !AppPreferences.getInstance(WriteActivity.this).getSubscribed()) {
                    mInterstitialAd.show(WriteActivity.this);
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            Log.d("WriteActivity", "Ad dismissed fullscreen content.");
                            mInterstitialAd = null;
                            newLoadBigAd();
                            startActivity(new Intent(WriteActivity.this, JournalListActivity.class));
                            finish();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            Log.e("WriteActivity", "Ad failed to show fullscreen content.");
                            mInterstitialAd = null;
                            newLoadBigAd();
                            startActivity(new Intent(WriteActivity.this, JournalListActivity.class));
                            finish();
                        }
                    });
                } else {
                    // With no ad ready, or for a subscribed user, the list opens immediately.
                    startActivity(new Intent(WriteActivity.this, JournalListActivity.class));
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the options menu holds no entries.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up goes to MaterialActivity and closes this screen; text that was typed but not
        // submitted is not saved.
        if (id == android.R.id.home) {
            startActivity(new Intent(WriteActivity.this, MaterialActivity.class));
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
