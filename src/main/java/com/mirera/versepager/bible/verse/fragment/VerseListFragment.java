/*
 * Shows one chapter of verses in a list and lets the user step chapter by chapter, mark a tapped
 * verse as favourite or bookmark, share it, and finish the chapter into StatBibleActivity. The
 * book and chapter come from the "b" and "c" arguments. onResume may replace them with the last
 * position saved in shared preferences, and onPause writes them back. onResume starts a background
 * task that loads book names and verses from BibleDbHelper and attaches the adapter; tapping a
 * verse fills the bookID, chapterID, verseID and textToShare fields that the floating menu buttons
 * then act on. The arrow buttons compute the neighbouring chapter into static fields and hand a
 * new instance to MainDrawerActivity.replaceFragment, while banner and interstitial ads are
 * requested only when AppPreferences reports no subscription.
 */
package com.mirera.versepager.bible.verse.fragment;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.mirera.versepager.R;
import com.mirera.versepager.bible.activity.MainDrawerActivity;
import com.mirera.versepager.new_main.StatBibleActivity;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import adapter.VerseListAdapter;
import model.BookItem;
import app.bible.database.BibleDbHelper;
import model.Verse;
import preferences.AppPreferences;
import utils.DialogUtils;

import java.util.List;

import me.drakeet.support.toast.ToastCompat;

public class VerseListFragment extends Fragment implements View.OnClickListener {
    public static final String DEFAULT = "default";
    public static final String FACEBOOK = "facebook";
    public static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    //In app billing
    private static final String MERCHANT_ID = null;
    private static final String LICENSE_KEY = null;
    /**
     * Static, so every instance shares it; find_next_chapter and find__prev_chapter set it, and
     * the arrow handlers read it right after to look up the book name.
     */
    private static int bookID_no;
    private static int chapter_ID_no;
    private ListView lv_verse_list;
    private VerseListAdapter verseListAdapter;
    /**
     * Static and shared across instances; each load replaces it with the chapter's verses plus a
     * blank Verse at index 0, and the item click handler reads it by list position.
     */
    private static List<Verse> verseItemList;
    /**
     * Ids and text of the most recently tapped verse; the favourite, bookmark and share buttons
     * act on these, so they stay null until a row is tapped.
     */
    protected String bookID;
    protected String chapterID;
    protected String verseID;
    protected String verseText;
    protected String appName;
    private final String SUBSCRIPTION_ID = "one_month_subs";
    private final String PRODUCT_MONTHLY = "one_month_subs";
    private static final long ANIMATION_TIME = 600;
    private View mRootView;
    private View footerView;
    private String currentBookID;
    private String currentBookName;
    private ImageView iButton;
    private String currentChapterID;
    private FloatingActionMenu floatingActionMenu;
    private FloatingActionButton favButton;
    private FloatingActionButton bookmarkButton;
    private FloatingActionButton shareButton;
    /**
     * Assigned in onResume and used by onPause to save the position, so saving relies on onResume
     * having run first.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Toast mToast;
    private String next_book_string;
    private String next_chapter_string;
    private String prev_book_string;
    private String prev_chapter_string;
    /**
     * Built on each verse tap as the verse text, a newline, then book name, chapter and verse;
     * with book name "Ruth", chapter "2" and verse "4" the second line reads "Ruth 2:4".
     */
    private String textToShare;
    private AppCompatImageButton l_btn, r_btn;
    /**
     * Set by the background load from dbHelper.readBefore and checked afterwards to relabel the
     * finished button.
     */
    private boolean readBefore = false;
    private BibleDbHelper dbHelper;
    private Button finishedBtn;
    /**
     * Filled by the background load; findBookName passes it to dbHelper, so name lookups depend on
     * that load having run.
     */
    private List<BookItem> bookItems;
    /**
     * The fragment arguments, kept from onCreateView because onResume, the loader and the scroll
     * step read FROM, BIBLE_VERSION and v from them later.
     */
    private Bundle bundle;
    private AdView mAdView;

    /**
     * Null until newLoadBigAd's callback delivers an ad, and cleared again after each show; the
     * finished button shows an ad only while this is non-null.
     */
    private InterstitialAd mInterstitialAd;
    private static final String TAG = "VerseListFragment";

    /**
     * Does nothing once hideAdView has destroyed and nulled the banner, so showAdView cannot bring
     * it back on that instance.
     */
    private void initBannerAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        if (mAdView != null) {
            mAdView.loadAd(adRequest);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mAdView != null) {
            mAdView.resume();
        }

        // Re-checked on every resume: a subscribed user gets the banner destroyed, anyone else
        // triggers a new banner request.
        updateAdView();

        preferences = getActivity().getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
        editor = preferences.edit();
        String getBookID = preferences.getString("LastBookId", "");
        String getChapterID = preferences.getString("LastChapterId", "");

        // The saved position replaces the arguments only when the fragment was opened from the
        // whole-Bible menu and both saved ids are non-empty; otherwise the "b" and "c" arguments
        // stand. The "" default keeps a missing FROM from being null here.
        if (bundle.getString("FROM", "").equalsIgnoreCase("WHOLE_BIBLE_MENU")) {
            if (getBookID != null && getChapterID != null && !getBookID.equals("") && !getChapterID.equals("")) {
                currentBookID = getBookID;
                currentChapterID = getChapterID;
            }
        }
        // Runs on every resume, so coming back to the fragment reloads the chapter and re-applies
        // the read-before label.
        fillVerseListAdapter();
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
        // commit writes synchronously; these are the ids onResume restores when the fragment is
        // opened from the whole-Bible menu.
        if (currentBookID != null && currentChapterID != null) {
            editor.putString("LastBookId", currentBookID);
            editor.putString("LastChapterId", currentChapterID);
            editor.commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.verse_list_fragment, container, false);
        footerView = inflater.inflate(R.layout.list_footer, null);

        mAdView = mRootView.findViewById(R.id.bible_banner_ad);
        dbHelper = BibleDbHelper.getInstance(getActivity());
        // Subscribed users get the banner hidden without a request, and the interstitial block
        // below is skipped for them as well.
        if (AppPreferences.getInstance(getActivity()).getSubscribed()) {
            mAdView.setVisibility(View.GONE);
        } else {
            initBannerAds();
        }

        if (!AppPreferences.getInstance(getActivity()).getSubscribed()) {
            MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            // Starts loading the interstitial right away so it can be ready by the time the
            // finished button is pressed.
            newLoadBigAd();
        }
        // getArguments is used without a null check, so a fragment created without arguments
        // throws on the next line.
        bundle = getArguments();
        currentBookID = bundle.getString("b");
        currentChapterID = bundle.getString("c");

        initViewController();
        return mRootView;
    }

    private void initViewController() {
        lv_verse_list = (ListView) mRootView.findViewById(R.id.lv_verse_list);
        l_btn = (AppCompatImageButton) mRootView.findViewById(R.id.prev_arrow);
        r_btn = (AppCompatImageButton) mRootView.findViewById(R.id.next_arrow);
        floatingActionMenu = (FloatingActionMenu) mRootView.findViewById(R.id.floatingMenu2);
        // Kept hidden until a verse is tapped, because its buttons act on the tapped verse's
        // fields.
        floatingActionMenu.setVisibility(View.INVISIBLE);
        floatingActionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingActionMenu.toggle(true);
            }
        });
        favButton = (FloatingActionButton) mRootView.findViewById(R.id.toggleButton2);
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFav();
                floatingActionMenu.toggle(true);
            }
        });
        bookmarkButton = (FloatingActionButton) mRootView.findViewById(R.id.bookmarkButton2);
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBookmark();
                floatingActionMenu.toggle(true);
            }
        });



        shareButton = (FloatingActionButton) mRootView.findViewById(R.id.shareBtn2);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appName = DEFAULT;
                shareAll();
            }
        });

        lv_verse_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The footer was added as not selectable, so only verse rows arrive here and
                // position indexes verseItemList directly, blank row at index 0 included.
                verseID = verseItemList.get(position).getVerseId();
                chapterID = verseItemList.get(position).getChapterId();
                bookID = verseItemList.get(position).getBookID();
                verseText = verseItemList.get(position).getVerseText();
                String bookName = "";
                // A null or empty book id leaves the name blank instead of being parsed.
                if (bookID != null && bookID.length()>0) {
                    bookName = findBookName(new Integer(bookID));
                }
                textToShare = verseText + "\n" + bookName + " " + chapterID + ":" + verseID;
                // The menu is made visible and, if still open from an earlier verse, closed
                // without animation so it starts collapsed.
                floatingActionMenu.setVisibility(View.VISIBLE);
                if (floatingActionMenu.isOpened()) {
                    floatingActionMenu.close(false);
                }

                // Button colours mirror the stored state: accent when the verse is already
                // bookmarked or favourite, black otherwise; changeBookmark and changeFav flip them
                // later.
                if (isBookmarked(bookID, chapterID, verseID)) {
                    bookmarkButton.setColorNormal(getActivity().getResources().getColor(R.color.accent));
                } else {
                    bookmarkButton.setColorNormal(getActivity().getResources().getColor(R.color.black));

                }

                if (isFavorite(bookID, chapterID, verseID)) {
                    favButton.setColorNormal(getActivity().getResources().getColor(R.color.accent));
                } else {
                    favButton.setColorNormal(getActivity().getResources().getColor(R.color.black));

                }
            }
        });
        iButton = (ImageView) mRootView.findViewById(R.id.arrow_back);
        iButton.bringToFront();
        iButton.setClickable(true);
        iButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainDrawerActivity) getActivity()).openSlide();
            }
        });
        // The footer is only space below the last verse, so it is not a selectable row.
        lv_verse_list.addFooterView(footerView, null, false);
        finishedBtn = (Button) mRootView.findViewById(R.id.finished);
        l_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle1 = new Bundle();
                // This must run before findBookName, because the name lookup reads the static
                // bookID_no that this call sets.
                find__prev_chapter(currentBookID, currentChapterID);
                // For current book "5", chapter "1", the call above leaves bookID_no at 4, so this
                // returns book 4's name while prev_chapter_string holds book 4's last chapter.
                String previousBookName = findBookName(new Integer(bookID_no));
                // FROM is "VerseListFragment", so the new instance neither restores the saved
                // position in onResume nor scrolls after loading.
                bundle1.putString("FROM", "VerseListFragment");
                bundle1.putString("b", "" + prev_book_string);
                bundle1.putString("c", "" + prev_chapter_string);
                bundle1.putString("n", "" + previousBookName); // Previous Book Name
                Fragment fragment = new VerseListFragment();
                fragment.setArguments(bundle1);
                ((MainDrawerActivity) getActivity()).replaceFragment(fragment,
                        "Verse List", false, null);
            }
        });
        r_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle1 = new Bundle();
                // Same order as the previous-arrow handler: the static bookID_no must be set
                // before the name lookup reads it.
                find_next_chapter(currentBookID, currentChapterID);
                String nextBookName = findBookName(new Integer(bookID_no));
                bundle1.putString("FROM", "VerseListFragment");
                bundle1.putString("b", "" + next_book_string);
                bundle1.putString("c", "" + next_chapter_string);
                bundle1.putString("n", "" + nextBookName); // Next Book Name
                Fragment fragment = new VerseListFragment();
                fragment.setArguments(bundle1);
                ((MainDrawerActivity) getActivity()).replaceFragment(fragment,
                        "Verse List", false, null);
            }
        });

        finishedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The interstitial is shown only when one has loaded and the user is not
                // subscribed; otherwise StatBibleActivity opens at once.
                if (mInterstitialAd != null && !AppPreferences.getInstance(getActivity()).getSubscribed()) {
                    mInterstitialAd.show(getActivity());
                    // Both outcomes of showing the ad, dismissed or failed, clear the used ad,
                    // start loading another and then open StatBibleActivity with the same extras
                    // as the no-ad branch.
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            Log.d(TAG, "Ad dismissed fullscreen content.");
                            mInterstitialAd = null;
                            newLoadBigAd();
                            Bundle bundle = new Bundle();
                            // currentBookID is parsed as an integer here, so a non-numeric id
                            // throws NumberFormatException.
                            String previousBookName = findBookName(new Integer(currentBookID));
                            bundle.putString("FROM", "VerseListFragment");
                            bundle.putString("b", currentBookID);
                            bundle.putString("c", currentChapterID);
                            bundle.putString("n", previousBookName);
                            Intent intent = new Intent(getActivity(), StatBibleActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            Log.e(TAG, "Ad failed to show fullscreen content.");
                            mInterstitialAd = null;
                            newLoadBigAd();
                            Bundle bundle = new Bundle();
                            String previousBookName = findBookName(new Integer(currentBookID));
                            bundle.putString("FROM", "VerseListFragment");
                            bundle.putString("b", currentBookID);
                            bundle.putString("c", currentChapterID);
                            bundle.putString("n", previousBookName);
                            Intent intent = new Intent(getActivity(), StatBibleActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                } else {
                    Bundle bundle = new Bundle();
                    String previousBookName = findBookName(new Integer(currentBookID));
                    bundle.putString("FROM", "VerseListFragment");
                    bundle.putString("b", currentBookID);
                    bundle.putString("c", currentChapterID);
                    bundle.putString("n", previousBookName);
                    Intent intent = new Intent(getActivity(), StatBibleActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Loading is asynchronous: this returns at once, and mInterstitialAd is filled only when
     * onAdLoaded fires, or set to null on failure. It is called at creation and after each shown
     * ad.
     */
    public void newLoadBigAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        String adUnitId;
        adUnitId = getResources().getString(R.string.big_ad_stat_bible_id);
        InterstitialAd.load(getActivity(), adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(TAG, loadAdError.toString());
                mInterstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                Log.i(TAG, "onAdLoaded");

            }
        });
    }

    /**
     * If noOfChapter.get(0) is 50, book "1" chapter "3" gives book 1 chapter 4, and chapter 50
     * gives book 2 chapter 1; after book 66 it wraps to book 1 chapter 1. If either argument is
     * null nothing changes, and the next strings keep their earlier values.
     */
    private void find_next_chapter(String bookName, String number) {

        if (number != null && bookName != null) {
            bookID_no = Integer.parseInt(bookName.trim());
            chapter_ID_no = Integer.parseInt(number.trim());

            int numOfChap = ((MainDrawerActivity) getActivity()).noOfChapter.get(bookID_no - 1);// java lists start with 0
            if (chapter_ID_no < numOfChap)
                chapter_ID_no++;
            else // End of Chapter -> First chapter of next bookName
            {
                if (bookID_no < 66)
                    bookID_no++;

                else
                    bookID_no = 1;

                chapter_ID_no = 1;
            }

            next_book_string = String.valueOf(bookID_no);
            next_chapter_string = String.valueOf(chapter_ID_no);
        }
    }

    /**
     * A chapter above 1 is simply decremented; chapter 1 of book 5 becomes book 4 at its last
     * chapter, read from noOfChapter.get(3), and chapter 1 of book 1 wraps to book 66 at its last
     * chapter. Both ids are trimmed and parsed, so non-numeric input throws NumberFormatException.
     */
    private void find__prev_chapter(String bookName, String number) {

        if (bookName != null && number != null) {
            bookID_no = Integer.parseInt(bookName.trim());
            chapter_ID_no = Integer.parseInt(number.trim());

            if (chapter_ID_no == 1) {

                if (bookID_no == 1)
                    bookID_no = 66;
                else
                    bookID_no--;

                // The book is changed first, so this lookup returns the chapter count of the book
                // being entered, which becomes its last chapter.
                int numOfChap = ((MainDrawerActivity) getActivity()).noOfChapter
                        .get(bookID_no - 1);

                chapter_ID_no = numOfChap;

            } else {
                chapter_ID_no--;
            }

            prev_book_string = String.valueOf(bookID_no);
            prev_chapter_string = String.valueOf(chapter_ID_no);
        }
    }

    /**
     * This method is use to find the book name of a particular book.
     *
     * @param bookId
     * @return book name
     */

    public String findBookName(Integer bookId) {
        // Looks the name up in bookItems, which only the background loader fills, so the result
        // depends on that load having finished.
        return dbHelper.getBookName(bookItems, bookId);
    }

    public boolean haveRead(String currentBookID, String currentChapterID) {
        return true;
    }

    /**
     * Loads the verses of the current chapter in the background while a
     * progress dialog is shown. Missing book or chapter ids default to "1".
     */
    private void fillVerseListAdapter() {
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog progressDialog;

            @Override
            protected Void doInBackground(Void... params) {
                // Missing ids fall back to book 1, chapter 1 for the verse and name queries, while
                // the readBefore query on the next line still gets the raw ids.
                String tempBookId = currentBookID == null ? "1" : currentBookID;
                String tempChapId = currentChapterID == null ? "1" : currentChapterID;
                readBefore = dbHelper.readBefore(currentBookID, currentChapterID);
                // The book list is loaded before findBookName on the next line because the name
                // lookup reads bookItems.
                bookItems = dbHelper.getAllBooks();
                String bookName = findBookName(new Integer(tempBookId));
                String bibleVersion = bundle.getString("BIBLE_VERSION");

                // A "BIBLE_VERSION" argument selects the versioned query; without it the default
                // verse query runs.
                verseItemList = bibleVersion == null ? dbHelper.getAllVerseByBookIdAndChapterID(tempBookId, tempChapId) : dbHelper.getAllVerseByVersion(bibleVersion, tempBookId, tempChapId);
                // The blank Verse at index 0 shifts every verse down one place, so list position n
                // holds the n-th returned verse and scrollToSpecificPosition can scroll straight
                // to a verse number.
                Verse addSpace = new Verse();
                verseItemList.add(0, addSpace);
                Log.i("Verse Size-->", "--->" + verseItemList.size());
                // The adapter is built off the main thread; it is attached to the ListView only in
                // onPostExecute, which runs on the main thread.
                verseListAdapter = new VerseListAdapter(getActivity(), R.id.lv_verse_list, verseItemList, bookName + " " + currentChapterID, bundle.getString("v"));
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                // The label only changes to the read-before text here; a false result leaves the
                // layout's text as it is.
                if (readBefore) {
                    finishedBtn.setText(getString(R.string.read_before));
                }
                lv_verse_list.setAdapter(verseListAdapter);
                // Failures while dismissing the dialog are logged and ignored, after the adapter
                // has already been set.
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (final IllegalArgumentException e) {
                        Log.e("progressDialog:", "IllegalArgumentException caught");
                    } catch (final Exception e) {
                        Log.e("progressDialog:", "Exception");
                    }
                }

                // Only these five callers get a scroll to argument "v"; arrivals from the arrow
                // buttons or the whole-Bible menu start at the top. FROM is read here without a
                // default, so the arguments need it set.
                if(bundle.getString("FROM").equals("HomeFragment") || bundle.getString("FROM").equals("MaterialActivity") || bundle.getString("FROM").equals("MainDrawerActivity") || bundle.getString("FROM").equals("CompareActivity")  || bundle.getString("FROM").equals("CommentaryActivity")){
                    scrollToSpecificPosition();
                }

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Created on the main thread before the background work starts, and dismissed in
                // onPostExecute.
                progressDialog = DialogUtils.processDialog(getActivity(), "Please wait...", false);
            }
        }.execute();
    }

    private boolean isFavorite(String bookID, String chapterID, String verseID) {
        return dbHelper.hasFavVerse(bookID, chapterID, verseID);
    }

    private boolean isBookmarked(String bookID, String chapterID, String verseID) {
        return dbHelper.hasBookmark(bookID, chapterID, verseID);
    }

    /**
     * Toggles against the stored state, not the button colour: a favourite verse is deleted and
     * turns black, any other verse is saved and turns accent.
     */
    private void changeFav() {
        if (isFavorite(bookID, chapterID, verseID)) {
            favButton.setColorNormal(getActivity().getResources().getColor(R.color.black));
            dbHelper.deleteFavVerse(bookID, chapterID, verseID);
        } else {
            favButton.setColorNormal(getActivity().getResources().getColor(R.color.accent));
            dbHelper.saveFavVerse(bookID, chapterID, verseID);
        }
    }

    /**
     * Same toggle as changeFav, applied to bookmarks.
     */
    private void changeBookmark() {
        if (isBookmarked(bookID, chapterID, verseID)) {
            bookmarkButton.setColorNormal(getActivity().getResources().getColor(R.color.black));
            dbHelper.deleteBookmarkVerse(bookID, chapterID, verseID);
        } else {
            bookmarkButton.setColorNormal(getActivity().getResources().getColor(R.color.accent));

            dbHelper.saveBookmark(bookID, chapterID, verseID);

        }
    }

    /**
     * Uses argument "v" as the list position; because of the blank row at index 0, a v of "3"
     * lands on the third verse. A null or non-numeric v scrolls to position 1, the first verse.
     */
    private void scrollToSpecificPosition() {
        if (lv_verse_list != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        String verseNo = bundle.getString("v");
                        if (verseNo != null) {
                            lv_verse_list.smoothScrollToPosition(Integer.parseInt(verseNo.trim()));

                        } else {
                            lv_verse_list.smoothScrollToPosition(Integer.parseInt("1"));
                        }

                    } catch (NumberFormatException e) {
                        lv_verse_list.smoothScrollToPosition(Integer.parseInt("1"));
                        Log.e(TAG, "NumberFormatException : " + e.toString());
                    }
                }
            }, 5);

        }

    }

    /**
     * hideAdView destroys the banner and nulls mAdView, after which resume, pause and
     * initBannerAds all skip it.
     */
    private void updateAdView() {
        if (AppPreferences.getInstance(getActivity()).getSubscribed()) {
            hideAdView();
        } else {
            showAdView();
        }
    }

    public void hideAdView() {
        if (mAdView != null) {
            mAdView.setVisibility(View.GONE);
            mAdView.destroy();
            mAdView = null;
        }
    }

    public void showAdView() {
        initBannerAds();
    }

    /**
     * Copies textToShare to the clipboard and shows a guide toast, then opens the system chooser
     * with the same text as plain text.
     */
    private void shareAll() {

        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
        ClipData clip = android.content.ClipData.newPlainText("FB_lable", textToShare);
        clipboard.setPrimaryClip(clip);
        String message = getActivity().getResources().getString(R.string.fb_clipboard_guide);
        displayToast(message);
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.shareSubject));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.shareSubject));
        intent.putExtra(Intent.EXTRA_TEXT, textToShare);

        Intent s = Intent.createChooser(intent, "Share via...");
        startActivity(s);
    }

    private void displayToast(String message) {
        // Only API level 25 goes through ToastCompat; every other level uses the framework Toast,
        // both long and top-centred.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            ToastCompat toast = ToastCompat.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            Toast toast = Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the banner unless hideAdView has already destroyed and nulled it.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

}
