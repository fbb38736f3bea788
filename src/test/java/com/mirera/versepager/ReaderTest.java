/*
 * Robolectric tests that drive the Bible reader screen through intents carrying book, chapter and
 * verse numbers as strings, and check what its verse list shows. Each test opens the reader with
 * open(), which stores the activity in the shared reader field that verses(), row() and click()
 * read, so open() must run before those helpers. The tests cover arrow paging across books, the
 * drawer's chapter grid with read chapters marked, the verse action buttons, reopening the last
 * chapter read, finished-chapter statistics and the search dialog. setUp rebuilds the app's
 * singletons and preferences before each test, so database writes from one test do not reach the
 * next.
 */
package com.mirera.versepager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.mikephil.charting.charts.PieChart;
import com.mirera.versepager.bible.activity.MainDrawerActivity;
import com.mirera.versepager.new_main.StatBibleActivity;
import com.mirera.versepager.new_nav.MaterialActivity;

import app.bible.database.BibleDbHelper;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import preferences.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    /**
     * Replaced on every open() call; a second open() in the same test points all helpers at the
     * new activity.
     */
    private MainDrawerActivity reader;

    @Before
    public void setUp() throws Exception {
        // Clears the database, preference and font singletons and runs background tasks inline, so
        // each test starts from an empty store and async work finishes inside the click that
        // started it.
        TestApp.reset();
        // Both preferences are written before any activity is built, so the screens read them
        // during creation; the verse texts asserted below assume version 1.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setTapShowed(true);
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setBibleVersion(1);
    }

    /**
     * Book numbers follow canonical order counted from 1, as the tests show: 1 is Genesis, 19
     * Psalms, 43 John. The FROM extra names the launching screen.
     */
    private MainDrawerActivity open(String from, String book, String chapter, String verse) {
        Intent intent = new Intent().putExtra("FROM", from).putExtra("b", book).putExtra("c", chapter).putExtra("v", verse);
        return open(intent);
    }

    private MainDrawerActivity open(Intent intent) {
        // setup() runs the activity through create, start and resume; idling the main looper then
        // runs the work those steps posted, so the verse list is filled before any assertion.
        reader = Robolectric.buildActivity(MainDrawerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return reader;
    }

    private ListView verses() {
        return reader.findViewById(R.id.lv_verse_list);
    }

    /**
     * Builds a fresh row from the adapter rather than reading a laid-out child, so any position
     * can be read whether or not it is on screen. Position 0 is the chapter heading, such as
     * "Genesis 1".
     */
    private String row(int position) {
        return ((TextView) verses().getAdapter().getView(position, null, verses()).findViewById(R.id.verse_text)).getText().toString();
    }

    private void click(int id) {
        reader.findViewById(id).performClick();
        // Idles after the click because the handlers post their list updates to the main looper.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void homeReadButtonOpensTheChapterOfTheVerseOfTheDay() {
        MaterialActivity home = Robolectric.buildActivity(MaterialActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        String reference = ((TextView) home.findViewById(R.id.book_chapter_verse)).getText().toString();
        home.findViewById(R.id.readBible).performClick();
        open(shadowOf(home).getNextStartedActivity());

        // Splits on runs of whitespace or on the colon, so a reference like "Psalms 23:4" gives
        // ["Psalms", "23", "4"]: heading from the first two parts, verse number from the third.
        String[] parts = reference.split("\\s+|:");
        assertEquals(parts[0] + " " + parts[1], row(0));
        assertTrue(row(Integer.parseInt(parts[2])).startsWith(parts[2] + " "));
        // The scroll to the verse is posted with a delay, so the looper has to advance a little
        // before the smooth-scroll target can be read.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertEquals(Integer.parseInt(parts[2]), shadowOf(verses()).getSmoothScrolledPosition());
    }

    @Test
    public void arrowsPageAcrossBooks() {
        open("HomeFragment", "1", "1", "1");
        assertEquals("1 In the beginning God created the heaven and the earth.", row(1));
        // Going back from the first chapter of the first book wraps around to the last chapter of
        // the last book, and going forward from there wraps back.
        click(R.id.prev_arrow);
        assertEquals("Revelation 22", row(0));
        assertEquals("20 He which testifieth these things saith, Surely I come quickly. Amen. Even so, come, Lord Jesus.", row(1));
        click(R.id.next_arrow);
        assertEquals("Genesis 1", row(0));

        // Genesis 50 is that book's last chapter, so the arrows must cross the book boundary in
        // both directions.
        open("HomeFragment", "1", "50", "1");
        click(R.id.next_arrow);
        assertEquals("Exodus 1", row(0));
        click(R.id.prev_arrow);
        assertEquals("Genesis 50", row(0));
    }

    @Test
    public void drawerBooksOpenTheChapterGridWithReadChaptersMarked() {
        open("HomeFragment", "19", "23", "1");
        BibleDbHelper.getInstance(reader).getData("SELECT 1").close();
        // Marks chapter 22 of Psalms as read. The grid is indexed from 0, so cell 21 should carry
        // the highlight while cell 22, Psalm 23, should not.
        BibleDbHelper.getInstance(reader).saveProgress("19", "22");
        ListView books = reader.findViewById(R.id.book_list);
        // Position 18 holds the 19th book, Psalms.
        assertEquals(66, books.getAdapter().getCount());
        View psalms = books.getAdapter().getView(18, null, books);
        assertEquals("Psalms", ((TextView) psalms.findViewById(R.id.tv_testamaent_book_name)).getText().toString());
        assertEquals("150 Chapters", ((TextView) psalms.findViewById(R.id.tv_testamentrow_chapterCount)).getText().toString());

        reader.findViewById(R.id.arrow_back).performClick();
        // Tapping the top part of a book row opens the chapter grid as a dialog, which is why the
        // grid is looked up through the latest dialog.
        psalms.findViewById(R.id.ll_booklist_topview).performClick();
        ShadowLooper.idleMainLooper();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.chapterGridView);
        assertEquals(150, grid.getAdapter().getCount());
        int highlight = reader.getColor(R.color.bible_highlight);
        View read = grid.getAdapter().getView(21, null, grid);
        assertEquals(highlight, ((ColorDrawable) read.getBackground()).getColor());
        // Passing the highlighted view back in as convertView checks that the adapter resets the
        // background for an unread chapter instead of keeping the recycled highlight.
        assertTrue(!(grid.getAdapter().getView(22, read, grid).getBackground() instanceof ColorDrawable));

        View chapter = grid.getAdapter().getView(22, null, grid);
        // Calls the grid's listener directly for position 22; the reader should then load Psalm
        // 23.
        grid.getOnItemClickListener().onItemClick(grid, chapter, 22, 22);
        ShadowLooper.idleMainLooper();
        assertEquals("Psalms 23", row(0));
    }

    @Test
    public void tappedVerseCanBeFavouritedBookmarkedAndShared() {
        open("HomeFragment", "43", "3", "16");
        // Tapping a verse row shows the floating action menu; the favourite button is black while
        // the verse is not a favourite.
        shadowOf(verses()).performItemClick(1);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.floatingMenu2).getVisibility());
        FloatingActionButton fav = reader.findViewById(R.id.toggleButton2);
        FloatingActionButton bookmark = reader.findViewById(R.id.bookmarkButton2);
        assertEquals(reader.getColor(R.color.black), fav.getColorNormal());

        // Each button writes to the database and switches to the accent colour. A second tap on
        // favourite removes the entry and turns the button black again, while the bookmark stays.
        click(R.id.toggleButton2);
        click(R.id.bookmarkButton2);
        BibleDbHelper db = BibleDbHelper.getInstance(reader);
        assertTrue(db.hasFavVerse("43", "3", "16"));
        assertTrue(db.hasBookmark("43", "3", "16"));
        assertEquals(reader.getColor(R.color.accent), fav.getColorNormal());
        assertEquals(reader.getColor(R.color.accent), bookmark.getColorNormal());
        click(R.id.toggleButton2);
        assertEquals(reader.getColor(R.color.black), fav.getColorNormal());
        assertTrue(!db.hasFavVerse("43", "3", "16"));

        // The last child is taken to be the list footer; a short press 10 px inside its top edge
        // must leave the verse menu open.
        View footer = verses().getChildAt(verses().getChildCount() - 1);
        TestApp.press(verses(), 10, footer.getTop() + 10, 50);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.floatingMenu2).getVisibility());

        // Share puts the verse text on the clipboard, followed by a newline and its reference
        // "John 3:16", and starts a chooser.
        click(R.id.shareBtn2);
        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("For God so loved the world, that he gave his only begotten Son, that whosoever believeth in him should not perish, but have everlasting life.\nJohn 3:16",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(reader).getNextStartedActivity().getAction());
    }

    @Test
    public void wholeBibleReopensTheLastChapterRead() {
        // The first reader is opened on Psalms 23 with no verse extra and then taken through
        // pause, stop and destroy, so whatever it records on leaving is stored before the home
        // screen asks for the whole Bible.
        ActivityController<MainDrawerActivity> first = Robolectric.buildActivity(MainDrawerActivity.class,
                new Intent().putExtra("FROM", "HomeFragment").putExtra("b", "19").putExtra("c", "23")).setup();
        first.pause().stop().destroy();

        MaterialActivity home = Robolectric.buildActivity(MaterialActivity.class).setup().get();
        home.onNavigationItemSelected(new RoboMenuItem(R.id.whole_bible));
        open(shadowOf(home).getNextStartedActivity());
        assertEquals("Psalms 23", row(0));
        // The next arrow reaching Psalms 24 shows that the reopened reader tracks its position
        // from the restored chapter.
        click(R.id.next_arrow);
        assertEquals("Psalms 24", row(0));
    }

    @Test
    public void finishingAChapterRecordsItAndShowsTheStatistics() {
        open("HomeFragment", "19", "23", "1");
        // The finished button records the chapter and starts the Bible statistics screen; that
        // screen is then built from the same intent.
        click(R.id.finished);
        Intent stats = shadowOf(reader).getNextStartedActivity();
        assertEquals(StatBibleActivity.class.getName(), stats.getComponent().getClassName());

        StatBibleActivity screen = Robolectric.buildActivity(StatBibleActivity.class, stats).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(BibleDbHelper.getInstance(screen).readBefore("19", "23"));
        assertEquals("You just finished Psalms : \nchapter 23", ((TextView) screen.findViewById(R.id.just_finished)).getText().toString());
        // Psalms has 150 chapters, and one of them is now recorded as read.
        assertTrue(((TextView) screen.findViewById(R.id.summary)).getText().toString().contains("1 out of 150 chapters"));
        PieChart chart = screen.findViewById(R.id.pie_chart);
        assertEquals(2, chart.getData().getDataSet().getEntries().size());

        // Reopening the same chapter labels the button as read before. Finishing it again must not
        // count it twice, so the summary still says 1 out of 150.
        open("HomeFragment", "19", "23", "1");
        assertEquals(reader.getString(R.string.read_before), ((TextView) reader.findViewById(R.id.finished)).getText().toString());
        click(R.id.finished);
        screen = Robolectric.buildActivity(StatBibleActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(((TextView) screen.findViewById(R.id.summary)).getText().toString().contains("1 out of 150 chapters"));
    }

    @Test
    public void searchFindsVersesPagesOnAndOpensThePickedOne() {
        open("HomeFragment", "1", "1", "1");
        // The search menu item shows a dialog holding the query field and a RecyclerView of
        // results.
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.reader_search));
        Dialog search = ShadowDialog.getLatestDialog();
        EditText field = search.findViewById(R.id.searchField);
        RecyclerView results = search.findViewById(R.id.listView1);

        // A query of blanks yields no results.
        field.setText("   ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        assertEquals(0, results.getAdapter().getItemCount());

        // A word with no match shows the nothing-found toast.
        field.setText("zebra");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        assertEquals(reader.getString(R.string.nothing_found), ShadowToast.getTextOfLatestToast());

        field.setText("God");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        // The first page holds 25 results. The recycler gets an exact 480 by 800 size so it lays
        // out children. Scrolling to the last loaded item, index 24, fetches the next page, which
        // brings the total to 28.
        assertEquals(25, results.getAdapter().getItemCount());
        results.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 480, 800);
        results.scrollToPosition(24);
        ShadowLooper.idleMainLooper();
        assertEquals(28, results.getAdapter().getItemCount());

        // A query that opens a parenthesis without closing it must end with an empty result list.
        field.setText("(waters");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        assertEquals(0, results.getAdapter().getItemCount());

        field.setText("God");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        // Scrolling deep into a filled list before pressing clear checks that clearing empties the
        // results even after paging has started.
        results.layout(0, 0, 480, 800);
        results.scrollBy(0, 10000);
        search.findViewById(R.id.clearButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, results.getAdapter().getItemCount());

        field.setText("shepherd");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        results.layout(0, 0, 480, 800);
        // Layout has to happen before a view holder exists for position 0. Picking it opens Psalm
        // 23 in the reader and closes the dialog.
        RecyclerView.ViewHolder picked = results.findViewHolderForAdapterPosition(0);
        assertNotNull(picked);
        picked.itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Psalms 23", row(0));
        assertTrue(!search.isShowing());
    }
}
