package app.bible.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.mirera.versepager.SavedVerse;
import com.mirera.versepager.search.SearchResult;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import model.BookItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import preferences.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class BibleDbHelperTest {
    private Context context;
    private BibleDbHelper db;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        for (Class<?> type : new Class<?>[]{BibleDbHelper.class, AppPreferences.class}) {
            Field instance = type.getDeclaredField(type == BibleDbHelper.class ? "sInstance" : "instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        db = BibleDbHelper.getInstance(context);
        db.createDataBase();
    }

    @Test
    public void verseOfTheDayComesFromTheChosenVersion() throws Exception {
        AppPreferences.getInstance(context).setBibleVersion(1);
        JSONObject day = db.getBookAndVerseFromDB(1, 1, 2016);
        assertEquals("Genesis", day.getString("n"));
        assertEquals("1", day.getString("c"));
        assertEquals("In the beginning God created the heaven and the earth.", day.getString("t"));

        AppPreferences.getInstance(context).setBibleVersion(6);
        assertEquals("Yahweh is my shepherd; I shall lack nothing.", db.getBookAndVerseFromDB(1, 2, 2021).getString("t"));
        assertEquals("Not Found", db.getBookAndVerseFromDB(1, 1, 2020).getString("t"));
    }

    @Test
    public void searchPagesThroughAllMatches() {
        AppPreferences.getInstance(context).setBibleVersion(1);
        SearchResult first = db.searchQuery("God", 0, 25);
        assertEquals(28, first.getTotalCount());
        assertEquals(25, first.getList().size());
        assertEquals("Genesis 1:1", first.getList().get(0).getChapterVerse());
        assertEquals(3, db.searchQuery("God", 1, 25).getList().size());

        SearchResult apostrophe = db.searchQuery("name's", 0, 25);
        assertEquals(1, apostrophe.getTotalCount());
        assertEquals("Psalms 23:3", apostrophe.getList().get(0).getChapterVerse());

        SearchResult none = db.searchQuery("zebra", 0, 25);
        assertEquals(0, none.getTotalCount());
        assertTrue(none.getList().isEmpty());
    }

    @Test
    public void favouritesAndBookmarksAreSavedListedAndDeleted() throws Exception {
        db.getData("SELECT 1").close();
        db.saveFavVerse("19", "23", "1");
        assertTrue(db.hasFavVerse("19", "23", "1"));
        assertEquals("Psalms 23:1", db.getFavVerses().get(0).getChapterVerse());
        db.deleteFavVerse("19", "23", "1");
        assertFalse(db.hasFavVerse("19", "23", "1"));

        db.getData("SELECT 1").close();
        db.saveBookmark("1", "1", "1");
        db.getWritableDatabase().execSQL("UPDATE bookmark SET date_saved = '2020-01-01 08:00:00'");
        db.getData("SELECT 1").close();
        db.saveBookmark("43", "3", "16");
        assertTrue(db.hasBookmark("43", "3", "16"));
        List<SavedVerse> bookmarks = db.getAllBookmarks();
        assertEquals("John 3:16", bookmarks.get(0).getChapterVerse());
        assertEquals("Genesis 1:1", bookmarks.get(1).getChapterVerse());
        assertEquals("2020-01-01 ", bookmarks.get(1).getDateSaved().substring(0, 11));
        db.deleteBookmarkVerse("43", "3", "16");
        assertFalse(db.hasBookmark("43", "3", "16"));
    }

    @Test
    public void progressMarksAChapterRead() throws Exception {
        assertFalse(db.readBefore("19", "23"));
        db.getData("SELECT 1").close();
        db.saveProgress("19", "23");
        assertTrue(db.readBefore("19", "23"));
        assertEquals(19, db.getProgress().get(0).getInt("b"));
        assertEquals(23, db.getProgress().get(0).getInt("c"));
    }

    @Test
    public void parallelVersesComeInVersionOrder() {
        ArrayList<String> texts = db.getParallelVersesDatabase("43", "3", "16");
        assertEquals(4, texts.size());
        assertTrue(texts.get(0).startsWith("[NIV sample] For God so loved the world"));
        assertTrue(texts.get(1).endsWith("should not perish, but have everlasting life."));
        assertTrue(texts.get(2).startsWith("[NKJV sample] "));
        assertTrue(texts.get(3).endsWith("should not perish, but have eternal life."));
        assertEquals("NotFound", db.getParallelVersesDatabase("2", "1", "1").get(0));
    }

    @Test
    public void booksComeWithTheirChapterCountsInTheStoredLocale() {
        List<BookItem> books = db.getAllBooksAndNoOfChapters();
        assertEquals(66, books.size());
        assertEquals("Psalms", books.get(18).getBookName());
        assertEquals(150, books.get(18).getNoOfChapters());

        AppPreferences.getInstance(context).setLocale("es_US");
        assertEquals("Apocalipsis", db.getAllBooksAndNoOfChapters().get(65).getBookName());
    }

    @Test
    public void upgradeKeepsTheUserRows() throws Exception {
        db.close();
        File file = context.getDatabasePath("bible3.db");
        SQLiteDatabase old = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        old.execSQL("INSERT INTO fav_verses (b, c, v) VALUES (43, 3, 16)");
        old.execSQL("INSERT INTO bookmark (b, c, v, date_saved) VALUES (19, 23, 4, '2019-05-05 10:00:00')");
        old.execSQL("INSERT INTO progress (b, c) VALUES (1, 1)");
        old.setVersion(9);
        old.close();

        db.beforeUpgradeDB(context);
        db.createDataBase();

        assertTrue(db.hasFavVerse("43", "3", "16"));
        assertTrue(db.hasBookmark("19", "23", "4"));
        assertTrue(db.readBefore("1", "1"));
        assertEquals(10, db.getReadableDatabase().getVersion());
    }
}
