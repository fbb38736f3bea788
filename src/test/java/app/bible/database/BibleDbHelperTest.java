/*
 * Robolectric tests for BibleDbHelper against the database that createDataBase sets up. Before
 * each test, reflection clears the BibleDbHelper and AppPreferences singletons, so every test
 * starts from a new helper and default settings. The tests check the answers for rows that don't
 * exist, search, book names by locale, and saves made right after the first copy. They also check
 * an upgrade from version 9 that keeps fav_verses, bookmark and progress rows.
 */
package app.bible.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirera.versepager.search.SearchResult;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import preferences.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class BibleDbHelperTest {
    private Context context;
    private BibleDbHelper db;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Static singletons outlive a single test, so without this reset a helper or a stored
        // setting from an earlier test would carry over.
        for (Class<?> type : new Class<?>[]{BibleDbHelper.class, AppPreferences.class}) {
            // The two classes name their instance field differently: sInstance in BibleDbHelper,
            // instance in AppPreferences.
            Field instance = type.getDeclaredField(type == BibleDbHelper.class ? "sInstance" : "instance");
            instance.setAccessible(true);
            // A static field takes a null receiver; the second null clears the stored instance.
            instance.set(null, null);
        }
        db = BibleDbHelper.getInstance(context);
        db.createDataBase();
    }

    @Test
    public void missingRowsAnswerNotFound() throws Exception {
        // The two methods answer a missing row with different strings: "Not Found" for the day's
        // verse, "NotFound" for parallel verses.
        assertEquals("Not Found", db.getBookAndVerseFromDB(1, 1, 2020).getString("t"));
        assertEquals("NotFound", db.getParallelVersesDatabase("2", "1", "1").get(0));
    }

    @Test
    public void searchTakesApostrophesAndAnswersNoMatchWithNothing() {
        // Version 1 makes the search run on t_kjv.
        AppPreferences.getInstance(context).setBibleVersion(1);
        // The apostrophe inside the query must not break the search; exactly one hit, Psalms 23:3,
        // is expected.
        SearchResult apostrophe = db.searchQuery("name's", 0, 25);
        assertEquals(1, apostrophe.getTotalCount());
        assertEquals("Psalms 23:3", apostrophe.getList().get(0).getChapterVerse());

        // No match gives a count of 0 and an empty list, not null.
        SearchResult none = db.searchQuery("zebra", 0, 25);
        assertEquals(0, none.getTotalCount());
        assertTrue(none.getList().isEmpty());
    }

    @Test
    public void bookNamesComeFromTheStoredLocalesKeyTable() {
        AppPreferences.getInstance(context).setLocale("es_US");
        // Index 65 is the 66th book, read from key_spanish because the locale is es_US.
        assertEquals("Apocalipsis", db.getAllBooksAndNoOfChapters().get(65).getBookName());
    }

    @Test
    public void savesWorkRightAfterTheFirstCopyAndAfterADelete() {
        db.saveProgress("19", "23");
        // Deleting a favourite that was never saved comes just before saving it, so the save has
        // to work after a delete.
        db.deleteFavVerse("43", "3", "16");
        db.saveFavVerse("43", "3", "16");
        assertTrue(db.readBefore("19", "23"));
        assertTrue(db.hasFavVerse("43", "3", "16"));
    }

    @Test
    public void upgradeKeepsTheUserRows() throws Exception {
        // Closed first so the file can be opened and changed directly below.
        db.close();
        File file = context.getDatabasePath("bible3.db");
        SQLiteDatabase old = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        old.execSQL("INSERT INTO fav_verses (b, c, v) VALUES (?, ?, ?)", new Object[]{43, 3, 16});
        old.execSQL("INSERT INTO bookmark (b, c, v, date_saved) VALUES (?, ?, ?, ?)", new Object[]{19, 23, 4, "2019-05-05 10:00:00"});
        old.execSQL("INSERT INTO progress (b, c) VALUES (?, ?)", new Object[]{1, 1});
        // Setting version 9 makes the next open see an older database; the helper is expected to
        // move it to 10.
        old.setVersion(9);
        old.close();

        // beforeUpgradeDB runs before createDataBase, and the user rows inserted above must
        // survive both.
        db.beforeUpgradeDB(context);
        db.createDataBase();

        assertTrue(db.hasFavVerse("43", "3", "16"));
        assertTrue(db.hasBookmark("19", "23", "4"));
        assertTrue(db.readBefore("1", "1"));
        assertEquals(10, db.getReadableDatabase().getVersion());
    }
}
