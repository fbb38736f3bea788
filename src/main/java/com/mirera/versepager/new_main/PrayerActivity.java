/*
 * Shows the prayer screen for the REFERENCE and VERSE string extras it is started with, under the
 * stored theme. The stat menu opens StatPrayActivity, and Up closes the screen.
 */
package com.mirera.versepager.new_main;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mirera.versepager.R;

import preferences.FontStore;

/**
 * The prayer of the day: a prayer over the VERSE and REFERENCE it is given. Its action opens the
 * prayer statistics.
 */
public class PrayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView for the stored theme to apply to the layout.
        setTheme(FontStore.getInstance(this).getTheme());
        setContentView(R.layout.activity_prayer);
        setSupportActionBar(findViewById(R.id.prayer_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extras must be present; a key that is missing reads as null through getString.
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.prayer_reference)).setText(extras.getString("REFERENCE"));
        ((TextView) findViewById(R.id.prayer_verse)).setText(extras.getString("VERSE"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Shares stat_menu with DevotionActivity; only its open_stat item and Up are handled
        // below.
        getMenuInflater().inflate(R.menu.stat_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.open_stat) {
            // Statistics open on top of the prayer, so Back comes back here.
            startActivity(new Intent(this, StatPrayActivity.class));
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // Up finishes, returning to the screen that started this one.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
