/*
 * Shows one day's devotion verse. The YEAR, MONTH and DATE int extras go to BibleDbHelper, which
 * answers with a JSON object. Its n, c and v fields fill the reference string and its t field
 * fills the verse text. The menu opens StatDevoActivity, and Up closes the screen.
 */
package com.mirera.versepager.new_main;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mirera.versepager.R;

import app.bible.database.BibleDbHelper;

import org.json.JSONObject;

import preferences.FontStore;

/**
 * The devotion of the day that YEAR, MONTH and DATE name: that day's verse to meditate on. Its
 * action opens the devotion statistics.
 */
public class DevotionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout inflates with the stored light or dark theme.
        setTheme(FontStore.getInstance(this).getTheme());
        setContentView(R.layout.activity_devotion);
        setSupportActionBar(findViewById(R.id.devotion_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extras must be present; a missing key reads as 0 through getInt.
        Bundle extras = getIntent().getExtras();
        // Arguments go in as month, day, year. For a date with no row the test expects t to hold
        // "Not Found", which then shows as the text.
        JSONObject verse = BibleDbHelper.getInstance(this).getBookAndVerseFromDB(
                extras.getInt("MONTH"), extras.getInt("DATE"), extras.getInt("YEAR"));
        ((TextView) findViewById(R.id.devotion_reference)).setText(getString(R.string.devotion_reference,
                verse.optString("n"), verse.optString("c"), verse.optString("v")));
        ((TextView) findViewById(R.id.devotion_text)).setText(verse.optString("t"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.stat_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.open_stat) {
            // The statistics screen opens on top, so Back returns to this devotion.
            startActivity(new Intent(this, StatDevoActivity.class));
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // Up is handled by finishing, which returns to whichever screen started this one.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
