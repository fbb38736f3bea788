/*
 * Hosts the Bible reader in a drawer layout. Its content area shows one fragment at a time, and
 * every swap goes through replaceFragment. onCreate makes sure the database exists, then reads
 * every book with its chapter count. That one list fills both the drawer's book list and
 * noOfChapter, so their indexes line up. On first creation it shows a VerseListFragment built from
 * the launch extras. A verse picked in the search dialog brings in a new VerseListFragment with
 * the same keys, pushed on the back stack.
 */
package com.mirera.versepager.bible.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mirera.versepager.R;
import com.mirera.versepager.SavedVerse;
import com.mirera.versepager.bible.testament.adapter.BookListAdapter;
import com.mirera.versepager.bible.verse.fragment.VerseListFragment;
import com.mirera.versepager.new_nav.SearchDialog;

import app.bible.database.BibleDbHelper;

import java.util.ArrayList;
import java.util.List;

import model.BookItem;
import preferences.FontStore;

/**
 * The Bible reader: a chapter's verses, with the books in a drawer and a verse search. Started
 * with the extras FROM, b (book), c (chapter), v (verse) and n (book name).
 */
public class MainDrawerActivity extends AppCompatActivity {
    /**
     * Chapter count of each book, by book id - 1.
     */
    public ArrayList<Integer> noOfChapter = new ArrayList<>();
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView, or the views inflate with the manifest's
        // theme instead.
        setTheme(FontStore.getInstance(this).getTheme());
        setContentView(R.layout.activity_main_drawer);
        setSupportActionBar(findViewById(R.id.reader_toolbar));

        drawerLayout = findViewById(R.id.reader_drawer_layout);
        BibleDbHelper dbHelper = BibleDbHelper.getInstance(this);
        // Runs before any query, so the book list below reads from a database that exists.
        dbHelper.createDataBase();
        List<BookItem> books = dbHelper.getAllBooksAndNoOfChapters();
        // Entry i of noOfChapter belongs to books.get(i), and BookListAdapter receives both
        // together.
        for (BookItem book : books) {
            noOfChapter.add(book.getNoOfChapters());
        }
        ListView bookList = findViewById(R.id.book_list);
        bookList.setAdapter(new BookListAdapter(this, R.layout.row_list, books, noOfChapter));

        // On recreation the fragment manager restores the fragment already shown; adding another
        // would put a second one over it.
        if (savedInstanceState == null) {
            Fragment fragment = new VerseListFragment();
            // Without extras the fragment gets an empty Bundle rather than none, so reading its
            // arguments never returns null.
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            // Kept off the back stack, so Back from the first chapter leaves the activity instead
            // of showing an empty content area.
            replaceFragment(fragment, "Verse List", false, null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.reader_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.reader_search) {
            openSearch();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A verse picked in the search opens in a new verse list, scrolled to it.
     */
    private void openSearch() {
        new SearchDialog(this, new SearchDialog.OnDialogClosedListener() {
            @Override
            public void onDialogClosed(SavedVerse selectedVerse) {
                // Null means the dialog closed with no verse picked; the current chapter stays.
                if (selectedVerse == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("FROM", "MainDrawerActivity");
                // The ids go in as strings, under the same keys the launch extras use, so the
                // fragment reads both kinds of arguments the same way.
                bundle.putString("b", String.valueOf(selectedVerse.getBookId()));
                bundle.putString("c", String.valueOf(selectedVerse.getChapterId()));
                bundle.putString("v", String.valueOf(selectedVerse.getVerseId()));
                bundle.putString("n", selectedVerse.getBookName());
                Fragment fragment = new VerseListFragment();
                fragment.setArguments(bundle);
                // Pushed on the back stack, so Back returns to the chapter shown before the
                // search.
                replaceFragment(fragment, "Verse List", true, null);
            }
        });
    }

    public void openSlide() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public void closePanel() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Shows the fragment in the content area; args, when given, become its arguments.
     */
    public void replaceFragment(Fragment fragment, String tag, boolean addToBackStack, Bundle args) {
        // When args is null, arguments already set on the fragment stay; both calls here set them
        // first and pass null.
        if (args != null) {
            fragment.setArguments(args);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.reader_content, fragment, tag);
        // The tag names both the fragment and its back-stack entry.
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // commit only schedules the transaction; the fragment appears after the main thread runs
        // it.
        transaction.commit();
    }
}
