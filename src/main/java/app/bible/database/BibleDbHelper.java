/*
 * Ships a prebuilt database from the app's assets, copies it into the app's database directory on
 * first run or on a version bump, and answers queries for verses, book names, chapter counts, the
 * daily pick, parallel texts and paged search. Favorites, bookmarks and reading progress live in
 * three tables in that same file. An upgrade overwrites the file with the asset copy, so those
 * rows survive only if beforeUpgradeDB runs before the helper next opens the database: it stages
 * them in static JSON arrays, and onUpgrade writes them back through jsonToNewDB. The translation
 * table and the book-name table are read from AppPreferences on each query, so changing a
 * preference switches tables without reopening anything.
 */
package app.bible.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.mirera.versepager.SavedVerse;
import com.mirera.versepager.search.SearchResult;
import com.mirera.versepager.search.SearchState;

import model.BookItem;
import model.Verse;
import preferences.AppPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BibleDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "DBHelper";
    //The Android's default system path of your application database.
    private String DB_PATH;
    /**
     * The same name is used both for the asset that copyDataBase reads and for the file on disk
     * that it writes.
     */
    private static String DB_NAME = "bible3.db";
    /**
     * Shared handle that getData and the save and delete methods overwrite on each call. The
     * delete methods close it, so any code that holds it has to reopen it through getData or
     * getWritableDatabase first.
     */
    private SQLiteDatabase sqliteDB;
    private final Context context;
    /**
     * Overwritten from preferences just before each query that uses it, so a stale value never
     * reaches SQL.
     */
    private String bible_version;
    private String key_table_name;
    private File dbFile;
    public static boolean saveOldData = true;
    private static BibleDbHelper sInstance;
    /**
     * Staging area for the rows read from the old database. beforeUpgradeDB fills all three arrays
     * together, and onCreate or onUpgrade clear all three together, so either all of them are null
     * or none are.
     */
    private static JSONArray favJsonArray;
    private static JSONArray bookmarkJson;
    private static JSONArray progressJson;
    /**
     * When the version stored in an existing file is lower than this, SQLiteOpenHelper calls
     * onUpgrade on the next open, and that recopies the asset over the file.
     */
    private static final int DATABASE_VERSION = 10;

    /**
     * Private so that every caller goes through getInstance. DB_PATH is used by checkDataBase and
     * copyDataBase, while beforeUpgradeDB and onUpgrade locate the file through getDatabasePath
     * instead.
     */
    private BibleDbHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.context = context;
        DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
    }

    /**
     * checkDataBase
     *
     * @return true if file exist under the internal app directory
     */
    private boolean checkDataBase() {
        // Also keeps the File in the dbFile field, which copyDataBase sets again on its own.
        dbFile = new File(DB_PATH + DB_NAME);
        return dbFile.exists();
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     */
    private void copyDataBase() throws IOException {
        // The existing file is deleted first so that the copy always writes a fresh file instead
        // of writing into an old one.
        dbFile = new File(DB_PATH + DB_NAME);
        dbFile.delete();
        //Open your local db as the input stream
        InputStream myInput = context.getAssets().open(DB_NAME);
        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;
        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);
        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // Copies in chunks of up to 1024 bytes until read reports the end of the stream. For
        // example, a 2500-byte asset is written as 1024, 1024 and then 452 bytes.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot each create a helper and
     * end up with two instances.
     */
    public static synchronized BibleDbHelper getInstance(Context context) {
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            sInstance = new BibleDbHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Builds a map from book id (column b) to book name (column n) from whichever key table
     * preferences currently name. The callers use it to build "name chapter:verse" labels. If the
     * table is empty, the map is empty, m.get returns null and the label prints "null". If a book
     * id appears twice, the later row replaces the earlier one in the HashMap.
     */
    private Map<Integer, String> getKeys() {
        key_table_name = AppPreferences.getInstance(context).getKeyTable();
        long start = System.currentTimeMillis();

        Map<Integer, String> m = new HashMap<>();
        Cursor c = getData("SELECT * FROM " + key_table_name);

        if (null != c && c.moveToFirst()) {
            do {
                int bookId = c.getInt(c.getColumnIndex("b"));
                String bookName = c.getString(c.getColumnIndex("n"));
                m.put(bookId, bookName);
            } while (c.moveToNext());

        }

        if (c != null) {
            c.close();
        }

        Log.d(TAG, "getKeys: " + (System.currentTimeMillis() - start));
        return m;
    }

    /*Saves favorites, bookmarks and progress in Json before upgrading*/
    public void beforeUpgradeDB(Context context) {
        File oldDBFile = new File(context.getDatabasePath(DB_NAME).toString());
        Log.e(TAG, "Language set on device " + Locale.getDefault().getLanguage());
        if (oldDBFile.exists()) {
            // Opens the file directly instead of through this helper, so that reading the old rows
            // does not trigger onCreate or onUpgrade.
            SQLiteDatabase oldDB = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).toString(), null, SQLiteDatabase.OPEN_READWRITE);
            // Reads the user_version stored in the file, which SQLiteOpenHelper set to
            // DATABASE_VERSION the last time it opened the file.
            int oldDBVersion = oldDB.getVersion();
            Log.e(TAG, "OldDB dbVersion is " + String.valueOf(oldDBVersion));
            // This applies only on devices whose language is English. A file at version 8 or above
            // from a user not yet marked old sets KJV-only to true. Any other case sets it to
            // false and marks the user as old, so from then on every later upgrade keeps it false.
            if (Locale.getDefault().getLanguage().startsWith("en")) {
                if (oldDBVersion > 7 && !AppPreferences.getInstance(context).isOldUser()) {
                    AppPreferences.getInstance(context).setKJVOnly(true);
                } else {
                    AppPreferences.getInstance(context).setKJVOnly(false);
                    AppPreferences.getInstance(context).setOldUser(true);
                }
            }
            //Copy fav verses from old DB as Json
            favJsonArray = saveFavToJson(oldDB);
            //And from old bookmark
            bookmarkJson = saveBookmarkToJson(oldDB);
            //And from progress
            progressJson = saveProgressToJson(oldDB);
            oldDB.close();
        } else if (Locale.getDefault().getLanguage().startsWith("en")) {
            AppPreferences.getInstance(context).setKJVOnly(true);
        }
        Log.e(TAG, "isKJVOnly " + AppPreferences.getInstance(context).isKJVOnly());
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     */
    public void createDataBase() {
        try {
            boolean dbExist = checkDataBase();

            // When the file is missing, getWritableDatabase lets SQLiteOpenHelper create an empty
            // file and run onCreate, which clears any staged JSON. The handle is closed, and then
            // copyDataBase replaces the empty file with the asset.
            if (!dbExist) {
                Log.e("DB NOT EXIST", "No database available");
                this.sqliteDB = this.getWritableDatabase();
                this.sqliteDB.close();
                try {
                    copyDataBase();
                    Log.e("COPYING DB ", "Copying database");
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                // When the file already exists, opening it runs onUpgrade if its stored version is
                // below DATABASE_VERSION.
                this.sqliteDB = this.getWritableDatabase();
            }

        } catch (Exception ex) {
            // Every failure is only printed, and the caller gets no signal that the database is
            // unusable.
            ex.printStackTrace();
        }
    }

    public void deleteBookmarkVerse(String b, String c, String v) {
        this.sqliteDB = this.getWritableDatabase();
        this.sqliteDB.beginTransaction();

        try {
            // The arguments are joined into the WHERE clause as raw SQL, so they must be numeric
            // strings. For example, "1", "3" and "16" give "b=1 AND c=3 AND v=16". Every matching
            // row is removed, duplicates included.
            sqliteDB.delete("bookmark", "b=" + b + " AND c=" + c + " AND v=" + v, null);
            sqliteDB.setTransactionSuccessful();

        } catch (Exception ex) {
            Log.d(TAG, "Error while trying to delete a verse from Favorites");
        } finally {
            sqliteDB.endTransaction();
            // Closes the shared handle. The next getData or save call reopens it.
            this.sqliteDB.close();
        }

    }


    public void deleteFavVerse(String b, String c, String v) {
        this.sqliteDB = this.getWritableDatabase();
        this.sqliteDB.beginTransaction();

        try {
            // Uses the same raw-SQL WHERE clause as deleteBookmarkVerse, so the arguments must be
            // numeric, and every matching row in fav_verses is removed.
            sqliteDB.delete("fav_verses", "b=" + b + " AND c=" + c + " AND v=" + v, null);
            sqliteDB.setTransactionSuccessful();

        } catch (Exception ex) {

            Log.d(TAG, "Error while trying to delete a verse from Favorites");
        } finally {
            sqliteDB.endTransaction();
            this.sqliteDB.close();
        }

    }

    /**
     * @param list   list of books
     * @param bookId the id of the book to look for
     * @return BookItem of type KeyTable from db
     */
    public BookItem findBookInfo(List<BookItem> list, int bookId) {
        if (list != null && !list.isEmpty()) {
            for (BookItem item : list) {
                // The id is compared as text without regard to case, so bookId 5 matches "5" but
                // not "05". The first match wins. A null list, an empty list or no match gives
                // null.
                if (item.getBookID().equalsIgnoreCase(bookId + "")) {
                    return item; //book info found
                }
            }
        }
        return null;
    }

    public List<SavedVerse> getAllBookmarks() {
        Map<Integer, String> m = getKeys();

        List<BookItem> allBooks = getAllBooks();

        List<SavedVerse> savedVerseList = new ArrayList<>();
        // Newest first, ordered by the date_saved text. Each row then runs its own verse query
        // against the current translation.
        Cursor rs = getData("SELECT b, c, v, date_saved  FROM bookmark ORDER BY date_saved DESC");

        if (rs != null && rs.moveToFirst()) {
            Log.d(TAG, "getAllBookmarks: " + rs.getCount());
            do {
                try {
                    int b = rs.getInt(rs.getColumnIndex("b"));
                    int c = rs.getInt(rs.getColumnIndex("c"));
                    int v = rs.getInt(rs.getColumnIndex("v"));
                    String time = rs.getString(rs.getColumnIndex("date_saved"));
                    // getVerse returns null when the current translation lacks that verse. The
                    // call to getVerseText then throws, and the per-row catch drops just that
                    // bookmark.
                    Verse verse = getVerse(String.valueOf(b), String.valueOf(c), String.valueOf(v));
                    String bookName = getBookName(allBooks, b);
                    // Builds a label such as "<name> 3:16" for b=43, c=3, v=16, where the name
                    // comes from the key map. The book name from allBooks is passed separately.
                    SavedVerse saved = new SavedVerse
                            (String.format(Locale.getDefault(),"%s %d:%d", m.get(b), c, v),
                                    verse.getVerseText(), b, v, c, bookName, time);
                    savedVerseList.add(saved);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (rs.moveToNext());
            rs.close();

        }
        return savedVerseList;
    }

    /**
     * Returns every row of the current key table in table order, with ids kept as strings. An
     * empty table gives an empty list.
     */
    public List<BookItem> getAllBooks() {
        key_table_name = AppPreferences.getInstance(context).getKeyTable();
        List<BookItem> bookItems = new ArrayList<>();

        Cursor rs = getData("SELECT * FROM " + key_table_name);
        if (rs.moveToFirst()) {

            do {
                try {
                    BookItem b = new BookItem();
                    b.setBookID(rs.getString(rs.getColumnIndex("b")));
                    b.setBookName(rs.getString(rs.getColumnIndex("n")));
                    bookItems.add(b);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (rs.moveToNext());

        }
        rs.close();
        return bookItems;
    }

    public List<BookItem> getAllBooksAndNoOfChapters() {
        key_table_name = AppPreferences.getInstance(context).getKeyTable();
        List<BookItem> bookItems = new ArrayList<>();
        // A comma join with an ON clause acts as an inner join in SQLite. A book with no
        // chapter_count row is therefore left out of the result.
        Cursor rs = getData("SELECT * FROM " + key_table_name + "  k, chapter_count c " + "ON k.b = c.book_id");

        if (rs.moveToFirst()) {

            do {
                try {
                    BookItem b = new BookItem();
                    b.setBookID(rs.getString(rs.getColumnIndex("b")));
                    b.setBookName(rs.getString(rs.getColumnIndex("n")));
                    b.setNoOfChapters(rs.getInt(rs.getColumnIndex("no_chapters")));
                    bookItems.add(b);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (rs.moveToNext());

        }
        rs.close();
        return bookItems;
    }

    public List<Verse> getAllVerseByBookIdAndChapterID(String bookId, String chapterId) {
        bible_version = AppPreferences.getInstance(context).getBibleVersionString();
        List<Verse> verseList = new ArrayList<>();
        // Reads from the translation table named in preferences. A book or chapter that does not
        // exist gives an empty list, not null.
        Cursor rs = getData("SELECT * FROM " + bible_version + "  WHERE b=" + bookId + " AND c=" + chapterId + " ORDER BY v");

        if (rs.moveToFirst()) {

            do {
                try {
                    Verse verse = new Verse();
                    verse.setBookID(rs.getString(rs.getColumnIndex("b")));
                    verse.setChapterId(rs.getString(rs.getColumnIndex("c")));
                    verse.setVerseId(rs.getString(rs.getColumnIndex("v")));
                    verse.setVerseText(rs.getString(rs.getColumnIndex("t")));
                    verseList.add(verse);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (rs.moveToNext());

        }
        rs.close();
        return verseList;

    }

    public List<Verse> getAllVerseByVersion(String bibleVersionName, String bookId, String chapterId) {

        List<Verse> verseList = new ArrayList<>();
        // Works the same way as getAllVerseByBookIdAndChapterID, except that the caller supplies
        // the table name directly.
        Cursor rs = getData("SELECT * FROM " + bibleVersionName + "  WHERE b=" + bookId + " AND c=" + chapterId + " ORDER BY v");

        if (rs.moveToFirst()) {

            do {
                try {
                    Verse verse = new Verse();
                    verse.setBookID(rs.getString(rs.getColumnIndex("b")));
                    verse.setChapterId(rs.getString(rs.getColumnIndex("c")));
                    verse.setVerseId(rs.getString(rs.getColumnIndex("v")));
                    verse.setVerseText(rs.getString(rs.getColumnIndex("t")));

                    verseList.add(verse);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } while (rs.moveToNext());

        }

        rs.close();
        return verseList;
    }

    /**
     * Looks up the daily pick for the given month, day and year values, which are matched as they
     * are against the daily_pick columns. It returns one JSON object with the keys b, n, c, v and
     * t.
     */
    public JSONObject getBookAndVerseFromDB(int month, int day, int year) {
        bible_version = AppPreferences.getInstance(context).getBibleVersionString();
        key_table_name = AppPreferences.getInstance(context).getKeyTable();

        JSONObject bookAndVerseJson = new JSONObject();

        try {

            Cursor rs = getData(" Select dp.b, ke.n, tb.c, tb.v, tb.t  " +
                    "FROM " + bible_version + " tb  " +
                    "JOIN daily_pick dp   " +
                    "ON  tb.b = dp.b  AND  tb.c =dp.c" +
                    "  AND  tb.v=dp.v  " +
                    "JOIN " + key_table_name + " ke    " +
                    "ON  tb.b=ke.b  " +
                    "WHERE  dp.month = " + month + " AND dp.date = " + day + " AND dp.year = " + year + " " +
                    "ORDER by tb.v");

            if (rs.getCount() > 0) {
                for (int i = 0; i < rs.getCount(); i++) {
                    // Each pass moves back to the first row, so the object always ends up holding
                    // the first row's values, whatever the row count.
                    rs.moveToFirst();
                    bookAndVerseJson.put("b", rs.getString(rs.getColumnIndex("b")));
                    bookAndVerseJson.put("n", rs.getString(rs.getColumnIndex("n")));
                    bookAndVerseJson.put("c", rs.getString(rs.getColumnIndex("c")));
                    bookAndVerseJson.put("v", rs.getString(rs.getColumnIndex("v")));
                    bookAndVerseJson.put("t", rs.getString(rs.getColumnIndex("t")));

                    Log.d("chapter id ", rs.getString(rs.getColumnIndex("c")));
                    Log.d("VERSE_TEXT ", rs.getString(rs.getColumnIndex("t")));

                    rs.moveToNext();
                }
            } else { //This is just for Verse of the day error handling.
                // With no pick for that date, the caller still gets all five keys: empty ids, and
                // "Not Found" for the name and the text.
                bookAndVerseJson.put("v", "");
                bookAndVerseJson.put("c", "");
                bookAndVerseJson.put("b", "");
                bookAndVerseJson.put("n", "Not Found");
                bookAndVerseJson.put("t", "Not Found");
            }
            rs.close();

        } catch (Exception e) {
            // On an exception, the object returned may be empty or only partly filled.
            e.printStackTrace();
        }

        return bookAndVerseJson;

    }

    /**
     * Uses the same string match as findBookInfo, but returns "" instead of null when no book
     * matches.
     */
    public String getBookName(List<BookItem> list, int bookId) {
        if (list != null && !list.isEmpty()) {
            for (BookItem item : list) {
                if (item.getBookID().equalsIgnoreCase(bookId + "")) {
                    return item.getBookName();
                }
            }
        }
        return "";
    }

    public Verse getBookmark() {
        key_table_name = AppPreferences.getInstance(context).getKeyTable();
        Verse lastVerse = new Verse();
        // There is no ORDER BY, so which bookmark comes back when there are several is left to
        // SQLite. A bookmark whose book is missing from the key table is dropped by the join.
        Cursor rs = getData("SELECT BM.b, BM.c, BM.v, KT.n " +
                "FROM bookmark BM  " +
                "JOIN  " + key_table_name + " KT  " +
                "ON BM.b = KT.b WHERE BM.b = KT.b ;");

        if (rs != null && rs.moveToFirst()) {
            try {

                String bId = rs.getString(rs.getColumnIndex("b"));
                String cId = rs.getString(rs.getColumnIndex("c"));
                String vId = rs.getString(rs.getColumnIndex("v"));
                String bName = rs.getString(rs.getColumnIndex("n"));
                // The cursor is closed as soon as the four values are read, before the Verse is
                // filled.
                rs.close();

                lastVerse.setBookID(bId);
                lastVerse.setChapterId(cId);
                lastVerse.setVerseId(vId);
                lastVerse.setBook_name(bName);

            } catch (Exception e) {
                return null;
            }

        } else return null;

        return lastVerse;

    }

    /**
     * Each query reopens the readable database and stores it in sqliteDB. The save methods reopen
     * the writable one, since a delete or the first-time copy closes the stored handle.
     */
    public Cursor getData(String sql) {
        // The returned cursor belongs to the caller, who must close it.
        this.sqliteDB = this.getReadableDatabase();
        return sqliteDB.rawQuery(sql, null);
    }

    public List<SavedVerse> getFavVerses() {
        Map<Integer, String> m = getKeys();
        List<BookItem> allBooks = getAllBooks();
        List<SavedVerse> favVerseList = new ArrayList<>();
        // Rows come back in table order. As in getAllBookmarks, a favorite whose verse is missing
        // from the current translation is skipped through the per-row catch.
        Cursor rs = getData("SELECT * FROM fav_verses");

        if (rs != null && rs.moveToFirst()) {
            Log.d(TAG, "getFavVerses: " + rs.getCount());
            do {
                try {
                    int b = rs.getInt(rs.getColumnIndex("b"));
                    int c = rs.getInt(rs.getColumnIndex("c"));
                    int v = rs.getInt(rs.getColumnIndex("v"));
                    Verse verse = getVerse(String.valueOf(b), String.valueOf(c), String.valueOf(v));
                    String bookName = getBookName(allBooks, b);
                    SavedVerse saved = new SavedVerse
                            (String.format(Locale.getDefault(),"%s %d:%d", m.get(b), c, v),
                                    verse.getVerseText(), b, v, c, bookName, 0, 0, 0);
                    favVerseList.add(saved);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (rs.moveToNext());
            rs.close();
        }
        return favVerseList;
    }

    public int getNumberOfChapter(String bookId) {
        int numberOfChapter = 0;
        bible_version = AppPreferences.getInstance(context).getBibleVersionString();
        // Counts the distinct chapter numbers of the book in the current translation. COUNT always
        // returns one row, so an unknown book gives 0. A book with chapters 1 to 50 gives 50.
        Cursor rs = getData("select count(DISTINCT c) as c from " + bible_version + " where b = " + bookId);
        if (rs.moveToFirst()) {

            Log.d("Number of row count", "" + Integer.parseInt(rs.getString(rs.getColumnIndex("c"))));
            numberOfChapter = Integer.parseInt(rs.getString(rs.getColumnIndex("c")));

        }
        rs.close();

        return numberOfChapter;

    }

    public ArrayList<String> getParallelVersesDatabase(String bookId, String chapId, String verseId) {

        ArrayList<String> newParallelVerses = new ArrayList<>();

        try {

            // Joins the four translation tables on book, chapter and verse. The verse has to exist
            // in all four tables for any row to come back.
            Cursor rs = getData(" SELECT  N.t AS NIV, K.t AS KJV, NK.t AS NKJV, W.t AS WEB  FROM  " +
                    "t_niv N, t_kjv K, t_nkjv NK, t_web W  WHERE  " +
                    "N.b = K.b and N.c = K.c and" +
                    " N.v = K.v AND  N.b = NK.b and N.c = NK.c and" +
                    " N.v=NK.v AND  N.b = W.b and N.c = W.c and " +
                    "N.v = W.v AND  N.b = " + bookId + " and N.c = " + chapId + " " +
                    "and N.v = " + verseId + ";");

            if (rs.getCount() > 0) {//for the row in the cursor
                for (int i = 0; i < rs.getCount(); i++) {
                    // Each pass moves back to the first row, so each group of four texts repeats
                    // the first row's values, in the order of the SELECT aliases.
                    rs.moveToFirst();

                    newParallelVerses.add(rs.getString(rs.getColumnIndex("NIV")));
                    newParallelVerses.add(rs.getString(rs.getColumnIndex("KJV")));
                    newParallelVerses.add(rs.getString(rs.getColumnIndex("NKJV")));
                    newParallelVerses.add(rs.getString(rs.getColumnIndex("WEB")));

                    rs.moveToNext();
                }

            } else {
                // A verse missing from any of the four tables gives a one-element list instead of
                // four texts.
                newParallelVerses.add("NotFound");
            }
            rs.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

        return newParallelVerses;
    }

    /**
     * Returns one {b, c} JSON object per row in progress, in table order. An empty table gives an
     * empty list.
     */
    public List<JSONObject> getProgress() {

        List<JSONObject> progressLogList = new ArrayList<>();
        Cursor rs = getData("SELECT * FROM progress");

        if (null != rs && rs.moveToFirst()) {

            do {
                try {
                    int b = rs.getInt(rs.getColumnIndex("b"));
                    int c = rs.getInt(rs.getColumnIndex("c"));

                    JSONObject json = new JSONObject();
                    json.put("b", new Integer(b));
                    json.put("c", new Integer(c));
                    progressLogList.add(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (rs.moveToNext());
            rs.close();
        }
        return progressLogList;
    }

    /**
     * Returns null when the current translation has no such verse. getAllBookmarks and
     * getFavVerses depend on that to skip rows.
     */
    public Verse getVerse(String b, String c, String v) {
        bible_version = AppPreferences.getInstance(context).getBibleVersionString();
        Cursor rs = getData("SELECT * FROM " + bible_version + "  WHERE b=" + b + " AND c=" + c + " AND v=" + v);

        if (null != rs && rs.moveToFirst()) {

            Verse verse = new Verse();
            verse.setBookID(rs.getString(rs.getColumnIndex("b")));
            verse.setChapterId(rs.getString(rs.getColumnIndex("c")));
            verse.setVerseId(rs.getString(rs.getColumnIndex("v")));
            verse.setVerseText(rs.getString(rs.getColumnIndex("t")));
            rs.close();

            return verse;

        } else return null;

    }

    /**
     * Uses the old Date getters: getMonth counts from 0 and getYear counts from 1900. A row in
     * daily_pick matches only if it was stored with those same values. The book name is selected
     * but not copied into the Verse.
     */
    public Verse getVerse(Date currentDate) {
        bible_version = AppPreferences.getInstance(context).getBibleVersionString();
        key_table_name = AppPreferences.getInstance(context).getKeyTable();

        Cursor rs = getData(" Select dp.b, ke.n, tb.c, tb.v, tb.t  " +
                "FROM " + bible_version + " tb  " +
                "JOIN daily_pick dp   " +
                "ON  tb.b = dp.b  AND  tb.c =dp.c" +
                "  AND  tb.v=dp.v  " +
                "JOIN " + key_table_name + " ke    " +
                "ON  tb.b=ke.b  " +
                "WHERE  dp.month = " + currentDate.getMonth() + " AND dp.date = " + currentDate.getDate() + " AND dp.year = " + currentDate.getYear() + " " +
                "ORDER by tb.v");

        if (null != rs && rs.moveToFirst()) {

            Verse verse = new Verse();
            verse.setBookID(rs.getString(rs.getColumnIndex("b")));
            verse.setChapterId(rs.getString(rs.getColumnIndex("c")));
            verse.setVerseId(rs.getString(rs.getColumnIndex("v")));
            verse.setVerseText(rs.getString(rs.getColumnIndex("t")));
            rs.close();

            return verse;

        } else return null;

    }

    public boolean hasBookmark(String b, String c, String v) {
        // Returns true when at least one row matches, so duplicate bookmarks still count as one.
        Cursor rs = getData("SELECT * FROM bookmark  WHERE b=" + b + " AND c=" + c + " AND v=" + v);
        boolean found = (null != rs && rs.moveToFirst());
        if (rs != null) {
            rs.close();
        }
        return found;
    }

    public boolean hasFavVerse(String b, String c, String v) {

        Cursor data = getData("SELECT * FROM fav_verses  WHERE b=" + b + " AND c=" + c + " AND v=" + v);
        boolean found = (null != data && data.moveToFirst());
        if (data != null) {
            data.close();
        }
        return found;

    }

    //Inserts saved favorites, bookmarks and progress from Json arrays into the new database
    public void jsonToNewDB(SQLiteDatabase newDB, JSONArray favListArray, JSONArray bookmarkArray, JSONArray progressArray) {
        // Runs as a single transaction. A missing key or a null array throws before
        // setTransactionSuccessful, which rolls back all three tables. A row that insert rejects
        // makes it return -1 instead of throwing, so the rest of the rows still go in.
        try {
            Log.e("JsonToNewDB ", "json length: " + favListArray.length());
            Log.e("DB version", newDB.getVersion() + "!");
            newDB.beginTransaction();
            for (int i = 0; i < (favListArray.length()); i++) {
                JSONObject json = new JSONObject();
                json = favListArray.getJSONObject(i);
                ContentValues row = new ContentValues();
                row.put("b", json.getString("b"));
                row.put("c", json.getString("c"));
                row.put("v", json.getString("v"));
                Log.e("FavToNewDB add", row.toString());
                newDB.insert("fav_verses", null, row);
            }
            for (int i = 0; i < (bookmarkArray.length()); i++) {
                JSONObject json = new JSONObject();
                json = bookmarkArray.getJSONObject(i);
                ContentValues row = new ContentValues();
                row.put("b", json.getString("b"));
                row.put("c", json.getString("c"));
                row.put("v", json.getString("v"));
                row.put("date_saved", json.getString("date_saved"));
                Log.e("BookmarkToNewDB add", row.toString());
                newDB.insert("bookmark", null, row);
            }
            for (int i = 0; i < (progressArray.length()); i++) {
                JSONObject json = new JSONObject();
                json = progressArray.getJSONObject(i);
                ContentValues row = new ContentValues();
                row.put("b", json.getString("b"));
                row.put("c", json.getString("c"));
                Log.e("ProgressToNewDB add", row.toString());
                newDB.insert("progress", null, row);
            }
            newDB.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(" ", "Insert Favorites Failed!");
        } finally {
            newDB.endTransaction();
        }
        // Closes the handle it was given, which is the one onUpgrade opened.
        newDB.close();
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // Turns off WAL during configuration only on API 28. onOpen turns it off again on every
        // version.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) { //disable WAL on Android 9
            db.disableWriteAheadLogging();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates no tables, because the schema comes from the asset copy. The staged arrays are
        // cleared because a newly created file has no earlier user data to restore.
        Log.e("onCreateDBHelper ", "onCreate");
        favJsonArray = null;
        bookmarkJson = null;
        progressJson = null;
        Log.e("onCreateDBHelper ", "Cleared favFromJson, bookmarkJson, progressJson");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.disableWriteAheadLogging();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            try {
                // Runs while the helper is opening the database, and overwrites the file on disk
                // with the asset. A second connection is then opened on the new file to restore
                // the staged rows.
                copyDataBase();
                Log.e("onUpgradeDBHelper ", "Copying database");
            } catch (IOException e) {
                e.printStackTrace();
            }
            SQLiteDatabase newBibleDB = null;
            File newDBFile = new File(context.getDatabasePath(DB_NAME).toString());
            if (newDBFile.exists()) {
                newBibleDB = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).toString(), null, SQLiteDatabase.OPEN_READWRITE);
            }
            // Restores rows only when some staged array has content, then clears all three so that
            // a later upgrade in the same process cannot insert them again. When nothing is
            // staged, the extra connection is simply closed.
            if ((favJsonArray != null && favJsonArray.length() > 0) || (bookmarkJson != null && bookmarkJson.length() > 0) || (progressJson != null && progressJson.length() > 0)) {
                Log.e("onUpgradeDBHelper ", "About to copy fav, bookmark, progress jsonArrays");
                jsonToNewDB(newBibleDB, favJsonArray, bookmarkJson, progressJson);
                favJsonArray = null;
                bookmarkJson = null;
                progressJson = null;
            } else if (newBibleDB != null) {
                newBibleDB.close();
            }
        }
    }

    public boolean readBefore(String b, String c) {

        // Any progress row for this book and chapter counts as read. Like the other queries, b and
        // c must be numeric strings.
        Cursor checkIfRead = getData("SELECT * FROM progress WHERE b= " + b + " AND c=" + c);


        boolean read = (checkIfRead.getCount() >= 1);
        checkIfRead.close();
        return read;

    }

    /**
     * Unlike the delete methods, this leaves the shared handle open. If insert rejects the row it
     * returns -1 without throwing, so the transaction still commits with nothing added.
     */
    public void saveBookmark(String b, String c, String v) {

        ContentValues row = new ContentValues();
        row.put("b", b);
        row.put("c", c);
        row.put("v", v);
        this.sqliteDB = this.getWritableDatabase();
        this.sqliteDB.beginTransaction();
        try {
            sqliteDB.insert("bookmark", null, row);
            sqliteDB.setTransactionSuccessful();

        } catch (Exception ex) {
            Log.d(TAG, "Error while trying to save Bookmark");
        } finally {
            sqliteDB.endTransaction();
        }

    }

    public JSONArray saveBookmarkToJson(SQLiteDatabase oldBibleDB) {

        JSONArray bookmarkArray = new JSONArray();
        JSONObject json;
        Cursor result;
        String query = "SELECT * FROM bookmark ;";
        Log.e("bookmarkToJson query", query);
        try {
            result = oldBibleDB.rawQuery(query, null);
            Log.e("bookmarkToJson select", "result: " + result.getCount());
            // Copies b, c and v as ints and date_saved as text for every row. An empty table gives
            // an empty array. If an exception occurs, the objects collected before it are still
            // returned.
            result.moveToFirst();
            if (result.getCount() > 0) {
                for (int i = 0; i < result.getCount(); i++) {
                    json = new JSONObject();
                    json.put("b", result.getInt(result.getColumnIndex("b")));
                    json.put("c", result.getInt(result.getColumnIndex("c")));
                    json.put("v", result.getInt(result.getColumnIndex("v")));
                    json.put("date_saved", result.getString(result.getColumnIndex("date_saved")));
                    result.moveToNext();
                    bookmarkArray.put(json);
                    Log.e("bookmarkToJson obj:", json.toString());
                }
            }
            result.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookmarkArray;
    }

    public JSONArray saveFavToJson(SQLiteDatabase oldBibleDB) {
        JSONArray favVerses = new JSONArray();
        JSONObject json;
        Cursor result;
        String query = "SELECT * FROM fav_verses ;";
        Log.e("favListToJson query", query);
        try {

            result = oldBibleDB.rawQuery(query, null);
            Log.e("favListToJson select", "result: " + result.getCount());
            // Works the same way as saveBookmarkToJson, with no date column. The cursor moves
            // ahead before each object is added, so each object holds the row that was current
            // when it was read.
            result.moveToFirst();
            if (result.getCount() > 0) {
                for (int i = 0; i < result.getCount(); i++) {
                    json = new JSONObject();
                    json.put("b", result.getInt(result.getColumnIndex("b")));
                    json.put("c", result.getInt(result.getColumnIndex("c")));
                    json.put("v", result.getInt(result.getColumnIndex("v")));
                    result.moveToNext();
                    favVerses.put(json); //put list of verses to favVerses then put to Json
                    Log.e("favListToJson obj:", json.toString());

                }

            }
            result.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return favVerses;
    }

    public void saveFavVerse(String b, String c, String v) {

        ContentValues row = new ContentValues();
        row.put("b", b);
        row.put("c", c);
        row.put("v", v);
        // Leaves the handle open after the transaction, in the same way as saveBookmark.
        this.sqliteDB = this.getWritableDatabase();
        this.sqliteDB.beginTransaction();

        try {
            sqliteDB.insert("fav_verses", null, row);
            sqliteDB.setTransactionSuccessful();
        } catch (Exception ex) {

            Log.d(TAG, "Error while trying to save favorites");
        } finally {

            sqliteDB.endTransaction();
        }

    }

    public void saveProgress(String b, String c) {

        ContentValues row = new ContentValues();
        row.put("b", b);
        row.put("c", c);

        this.sqliteDB = this.getWritableDatabase();
        // Saving the same book and chapter again is simply attempted again. What happens to a
        // duplicate depends on the progress table's constraints, and any error is only logged.
        sqliteDB.beginTransaction();

        try {

            sqliteDB.insert("progress", null, row);
            sqliteDB.setTransactionSuccessful();
        } catch (SQLiteConstraintException sqLiteConstraintException) {
            Log.e(TAG, "SQLiteConstraintException: " + sqLiteConstraintException.toString());
        } catch (Exception ex) {
            Log.e(TAG, "Error while saving in Progress: " + ex.toString());
        } finally {
            sqliteDB.endTransaction();
        }
    }

    public JSONArray saveProgressToJson(SQLiteDatabase oldBibleDB) {
        JSONArray progressArray = new JSONArray();
        JSONObject json;
        Cursor result;
        String query = "SELECT * FROM progress ;";
        Log.e("progressToJson query", query);
        try {

            result = oldBibleDB.rawQuery(query, null);
            Log.e("progressToJson select", "result: " + result.getCount());
            // Copies only b and c for each row. On an exception it returns the rows gathered so
            // far.
            result.moveToFirst();
            if (result.getCount() > 0) {
                for (int i = 0; i < result.getCount(); i++) {
                    json = new JSONObject();
                    json.put("b", result.getInt(result.getColumnIndex("b")));
                    json.put("c", result.getInt(result.getColumnIndex("c")));
                    result.moveToNext();
                    progressArray.put(json); //put list of verses to progressArray then put to Json
                }

            }
            result.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return progressArray;
    }

    public SearchResult searchQuery(String word2Search, int pageNo, int pageSizeT) {
        bible_version = AppPreferences.getInstance(context).getBibleVersionString();
        Map<Integer, String> m = getKeys();
        List<BookItem> allBooks = getAllBooks();
        long start = System.currentTimeMillis();

        List<SavedVerse> savedVerseList = new ArrayList<>();
        // sqlEscapeString quotes the term and doubles any quote inside it, and the term is wrapped
        // in % for a substring match. A % or _ typed in the term still acts as a LIKE wildcard,
        // and SQLite's LIKE ignores case only for ASCII letters.
        String query = "SELECT * FROM " + bible_version + " WHERE t LIKE " + DatabaseUtils.sqlEscapeString("%" + word2Search + "%") + " ";
        int total = 0;

        // The stored cursor is closed here only when SearchState.isNull returns true for this
        // term. In every case, the new cursor then replaces it in SearchState, which keeps it open
        // after this method returns.
        if (SearchState.getInstance().isNull(word2Search)) {
            if (SearchState.getInstance().getCursor() != null) {
                SearchState.getInstance().getCursor().close();
            }
        }
        Cursor pagedCursor = getData(query);
        SearchState.getInstance().setCursor(pagedCursor, word2Search);

        if (pagedCursor != null) {
            try {
                pagedCursor.moveToFirst();
            } catch (Exception ignore) {
                // This will only end up happening if the Cursor
                // Has been closed. To avoid the app from crashing
                // We simply reinitialize the query
                pagedCursor = getData(query);
                SearchState.getInstance().setCursor(pagedCursor, word2Search);
            }
        }
        if (pagedCursor != null && pagedCursor.moveToFirst()) {
            total = pagedCursor.getCount();
            // Page numbers start at 0, and the end is clipped to the row count. With 45 matches
            // and a page size of 20, page 2 covers rows 40 to 45 and returns 5 verses. Page 3
            // starts at 60, past the end of the 45 rows, so it returns no verses while total still
            // reports 45.
            int startPage = pageNo * pageSizeT;
            int endPage = (pageNo + 1) * pageSizeT;
            if (endPage > total) {
                endPage = total;
            }
            // Jumps straight to the first row of the page instead of walking through the rows
            // before it.
            pagedCursor.moveToPosition(startPage);
            for (int i = startPage; i < endPage; i++) {
                int bookId = pagedCursor.getInt(pagedCursor.getColumnIndex("b"));
                int chapterId = pagedCursor.getInt(pagedCursor.getColumnIndex("c"));
                int verseId = pagedCursor.getInt(pagedCursor.getColumnIndex("v"));
                String verseText = pagedCursor.getString(pagedCursor.getColumnIndex("t"));
                String bookName = getBookName(allBooks, bookId);
                SavedVerse saved = new SavedVerse(String.format(Locale.getDefault(),"%s %d:%d", m.get(bookId), chapterId, verseId),
                        verseText, bookId, verseId, chapterId, bookName);
                savedVerseList.add(saved);
                pagedCursor.moveToNext();
            }
        }
        Log.d(TAG, "searchQuery: " + (System.currentTimeMillis() - start));
        // total counts every match, not just the current page, so the caller can work out how many
        // pages there are.
        return new SearchResult(total, savedVerseList);
    }

}
