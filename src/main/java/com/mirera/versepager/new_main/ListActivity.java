/*
 * Builds the commentary chooser from BibleChapters.getData(). The keys of that map become the
 * groups, and each key's list of strings becomes its children. Both levels are wrapped in
 * one-entry maps for SimpleExpandableListAdapter. A child click turns the two positions into the
 * BOOK_ID and CHAPTER_ID string extras for CommentaryActivity, then closes this screen.
 */
package com.mirera.versepager.new_main;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.mirera.versepager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import preferences.FontStore;

/**
 * The commentary chooser: the books and their chapters, where "Chapter 0" is the book's
 * introduction. A pick opens that page of CommentaryActivity.
 */
public class ListActivity extends AppCompatActivity {
    /**
     * One key for groups and children alike, bound to text1 in both row layouts.
     */
    private static final String NAME = "name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(FontStore.getInstance(this).getTheme());
        setContentView(R.layout.activity_list);
        setSupportActionBar(findViewById(R.id.list_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        HashMap<String, List<String>> data = BibleChapters.getData();
        // The key order is read once, and this same list drives the groups and the click handler,
        // so a group position indexes both.
        final List<String> books = new ArrayList<>(data.keySet());
        List<Map<String, String>> groups = new ArrayList<>();
        List<List<Map<String, String>>> children = new ArrayList<>();
        for (String book : books) {
            // One-entry maps are enough, because the adapter reads only the NAME key from each.
            groups.add(Collections.singletonMap(NAME, book));
            List<Map<String, String>> chapters = new ArrayList<>();
            // Children follow the list's order, so child positions match indexes into
            // data.get(book).
            for (String chapter : data.get(book)) {
                chapters.add(Collections.singletonMap(NAME, chapter));
            }
            children.add(chapters);
        }
        ExpandableListView listView = findViewById(R.id.book_chapter_list);
        listView.setAdapter(new SimpleExpandableListAdapter(this,
                groups, android.R.layout.simple_expandable_list_item_1, new String[]{NAME}, new int[]{android.R.id.text1},
                children, android.R.layout.simple_list_item_1, new String[]{NAME}, new int[]{android.R.id.text1}));
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, android.view.View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(ListActivity.this, CommentaryActivity.class);
                intent.putExtra("FROM", "ListActivity");
                // Book ids count from 1 while group positions count from 0, so group 0 sends "1"
                // and group 65 sends "66".
                intent.putExtra("BOOK_ID", String.valueOf(groupPosition + 1));
                intent.putExtra("BOOK_NAME", books.get(groupPosition));
                // The child position goes through unchanged, so the first child sends "0" and the
                // fourth sends "3".
                intent.putExtra("CHAPTER_ID", String.valueOf(childPosition));
                startActivity(intent);
                // After finish, Back from the commentary skips this chooser.
                finish();
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
