/*
 * Lists saved journal text files, newest first, in a RecyclerView and lets each card switch
 * between its full text and a 30-character preview. onCreate reads file names from the
 * app-specific external folder named by WriteActivity.JOURNAL_FOLDER, sorts them by modification
 * time and hands them, with the folder path and an expand flag, to JournalAdapter. A click on a
 * card reads its file again and swaps that card's text. The menu toggle rebuilds the adapter with
 * the opposite expand flag. Users without a subscription see an adaptive banner ad, whose view
 * follows the activity's pause, resume and destroy calls.
 */
package com.mirera.versepager.journal;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.mirera.versepager.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import me.drakeet.support.toast.ToastCompat;
import preferences.AppPreferences;
import preferences.FontStore;

public class JournalListActivity extends AppCompatActivity {
    private static final String TAG = "JournalListActivity";
    /**
     * File names only, not paths, in sorted order; the folder path is joined back on when a file
     * is read.
     */
    private ArrayList<String> journalList;
    private File journalDir;
    /**
     * Static, so the click listener reaches the list through the class; each onCreate assigns it
     * again.
     */
    private static RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Static like the list view, and replaced whenever the expand flag is toggled.
     */
    private static RecyclerView.Adapter adapter;
    private AdView mAdView;
    // The FrameLayout contains your banner ad.
    private FrameLayout adContainerView;
    /**
     * Static listener created in onCreate for journal cards; a later onCreate replaces it.
     */
    static View.OnClickListener myOnClickListener;
    /**
     * List-wide expand flag; it starts false in onCreate and flips on each menu toggle.
     */
    private boolean expand;
    private boolean expand_individual = false;

    /**
     * Long toast at the top centre, using ToastCompat on API 25 only and the platform Toast
     * otherwise.
     */
    public void displayToast(String message) {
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
     * Starts the Mobile Ads SDK and defers the banner load with post, so the load runs after the
     * container has been laid out and has a real width.
     */
    private void initAds() {
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        // Find the banner container in the layout
        adContainerView = findViewById(R.id.journal_adView);
        // Since we're loading the banner based on the adContainerView size, we need to wait until this
        // view is laid out before we can get the banner size.
        adContainerView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        loadBanner();
                    }
                });
    }

    /**
     * Converts the container width from pixels to density-independent pixels for an anchored
     * adaptive banner. For example, a 1080-pixel container at density 2.75 gives (int) 392.7 = 392
     * dp. A width of 0 falls back to the full screen width.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the banner.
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

    private void loadBanner() {
        // Create a new ad view.
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getResources().getString(R.string.banner_id_prayer));
        // Remove all views before adding the new banner view
        adContainerView.removeAllViews();
        // Only the new banner remains in the container after this, so repeated loads do not stack
        // ad views.
        adContainerView.addView(mAdView);
        // Determine the screen width to use for the banner.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        mAdView.setAdSize(adSize);
        // Start loading the ad.
        AdRequest adRequest =
                new AdRequest.Builder()
                        .build();
        // The adaptive size is set before loadAd is called; the request carries no extra options.
        mAdView.loadAd(adRequest);
    }

    /**
     * Reads a whole file as text and appends the platform line separator after every line, so a
     * file holding a and b on two lines comes back as a, separator, b, separator. A missing file
     * or a read error is logged, and the empty string is returned.
     */
    private String readFromFile(String fileName) {
        String ret = "";
        try {
            File file = new File(fileName);
            FileInputStream inputStream = new FileInputStream(file);

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString = "";
            StringBuilder stringBuilder = new StringBuilder();

            try {
                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                    String CRLF = System.getProperty("line.separator");
                    stringBuilder.append(CRLF);
                }
            } finally {
                inputStream.close();
            }
            ret = stringBuilder.toString();
        }
        catch (FileNotFoundException e) {
            Log.e(TAG, "Journal File not found: " + e.toString());
        } catch (IOException e) {
            Log.e(TAG, "IOException: " + e.toString());
        }

        return ret;
    }

    /**
     * Handles a click on a journal card: it finds the card's view holder, reads the actual file
     * name shown in it and toggles that card's text.
     */
    private class JournalItemClickListener implements View.OnClickListener {
        private final Context context;

        private JournalItemClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(final View v) {
            // Maps the clicked item view back to its adapter position and holder; v must be an
            // item view of recyclerView.
            int selectedItemPosition = recyclerView.getChildAdapterPosition(v);
            RecyclerView.ViewHolder viewHolder
                    = recyclerView.findViewHolderForAdapterPosition(selectedItemPosition);
            TextView textViewActualFileName
                    = (TextView)viewHolder.itemView.findViewById(R.id.actualFileName);
            final TextView textViewContent = (TextView)viewHolder.itemView.findViewById(R.id.textViewContent);

            String selectedActualFileName = textViewActualFileName.getText().toString();
            // The file is read again on every click, so an expanded card shows the file's current
            // content.
            String fileName = journalDir.getPath() + "/" + selectedActualFileName;
            String fileContent = readFromFile(fileName);
            // The card's own text tells whether it is expanded, so each card toggles on its own.
            if (!fileContent.equals(textViewContent.getText().toString())) {
                textViewContent.setText(fileContent);
                expand_individual = true;
            } else {
                // Collapsing keeps at most the first 30 characters. A 100-character entry shrinks
                // to 30, but a 20-character entry shown in full is cut to its own length, so its
                // text stays the same and each later click takes this branch again.
                textViewContent.setText(fileContent.substring(0, Math.min(fileContent.length(), 30)));
                expand_individual = false;
            }
        }
    }

    /**
     * Flips the list-wide expand flag and builds a new adapter with it, so every card is bound
     * again and any text changed by single-card clicks is replaced.
     */
    private void toggleCardView() {
        expand = !expand;
        adapter = new JournalAdapter(JournalListActivity.this, journalList, journalDir.getPath(), expand);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flag and the theme are set before setContentView, so the inflated layout
        // is created with the chosen theme.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Set app theme
        setTheme(FontStore.getInstance(this).getTheme());
        setContentView(R.layout.activity_journal_list);

        // Initialize app toolbar
        Toolbar toolbar = (Toolbar)findViewById(R.id.journallist_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().setTitle(getResources().getString(R.string.write_toolbar));

        // Initialize and load ads
        if(!AppPreferences.getInstance(this).getSubscribed()) {
            initAds();
        }

        journalList = new ArrayList<>();
        journalDir = getExternalFilesDir(WriteActivity.JOURNAL_FOLDER);
        // Lists the folder that WriteActivity saves journals into.
        File[] filesList = journalDir.listFiles();
        // Sort files in order from newest to oldest
        Arrays.sort(filesList, new Comparator<File>() {
            // Takes f2's time first, so newer files sort first. For f1 modified at 100 and f2 at
            // 200, the result is Long.compare(200, 100) = 1, which places f2 before f1.
            public int compare(File f1, File f2) {
                return Long.compare(f2.lastModified(), f1.lastModified());
            } });

        for (int i = 0; i < filesList.length; i++) {
            journalList.add(filesList[i].getName());
        }

        myOnClickListener = new JournalItemClickListener(JournalListActivity.this);

        recyclerView = (RecyclerView) findViewById(R.id.journal_listview);
        // Declares that adapter changes do not change the RecyclerView's own size, which lets it
        // skip some layout passes.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        expand = false;
        adapter = new JournalAdapter(JournalListActivity.this, journalList, journalDir.getPath(), expand);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.journal_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up opens WriteActivity and finishes this screen. There is no return here, so control
        // continues through the menu check below to the superclass call.
        if (id == android.R.id.home) {
            startActivity(new Intent(this, WriteActivity.class));
            finish();
        }

        if (id == R.id.expand_card) {
            toggleCardView();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /** Called before the banner is partially obscured. */
    @Override
    public void onPause() {
        // mAdView is null for subscribers and until loadBanner has run, hence the check in each
        // lifecycle method.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity. */
    @Override
    protected void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        // The ad view is destroyed before the activity itself goes away.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
