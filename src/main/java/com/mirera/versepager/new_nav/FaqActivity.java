/*
 * Lists the strings of the faq array resource, one row each, in the stored theme. Up closes the
 * screen.
 */
package com.mirera.versepager.new_nav;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.mirera.versepager.R;

import preferences.FontStore;

/**
 * The frequently asked questions, each with its answer.
 */
public class FaqActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes before setContentView so the stored theme styles the inflated layout.
        setTheme(FontStore.getInstance(this).getTheme());
        setContentView(R.layout.activity_faq);
        setSupportActionBar(findViewById(R.id.faq_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ListView faqList = findViewById(R.id.faq_list);
        // Each array element fills one text1 row, in the array's order.
        faqList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.faq)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes instead of navigating to a parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
