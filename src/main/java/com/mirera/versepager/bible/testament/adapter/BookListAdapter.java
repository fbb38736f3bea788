/*
 * Fills a list with one row per book, showing the book's name and chapter count, and opens a
 * chapter picker when the row's top area is tapped. Chapter counts come from a separate list read
 * by the same position as the book items, so the two lists must stay aligned and the counts list
 * must be at least as long as the book list.
 */
package com.mirera.versepager.bible.testament.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bible.database.BibleDbHelper;
import com.mirera.versepager.R;
import com.mirera.versepager.bible.testament.swipeview.SwipeRevealLayout;
import com.mirera.versepager.new_main.ChapterSelectScreen;
import model.BookItem;

import java.util.ArrayList;
import java.util.List;

public class BookListAdapter extends ArrayAdapter<BookItem> {

	private Context activity;
	/**
	 * Chapter count per book, indexed in step with the adapter's items; getView and its click
	 * listener both read it by row position.
	 */
	private ArrayList<Integer> noOfChapter;
    private BibleDbHelper dbHelper;

	public BookListAdapter(Context context, int textViewResourceId,
			List<BookItem> objects,ArrayList<Integer> allChapter) {
		super(context, textViewResourceId, objects);
		activity = context;
		this.noOfChapter=allChapter;
        dbHelper = BibleDbHelper.getInstance(context);
	}

    private Handler mainLooperHandler = new Handler(Looper.getMainLooper());

    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.row_list, parent, false);
	final	BookItem bookItem = getItem(position);

		final	SwipeRevealLayout swipeView = (SwipeRevealLayout) view.findViewById(R.id.swipe_layout);
		final 	HorizontalScrollView chapterScroll = (HorizontalScrollView) view
				.findViewById(R.id.hrs_testament_row_chapter);

		final TextView tvTestamentRowTitle = (TextView) view
				.findViewById(R.id.tv_testamaent_book_name);

        final  LinearLayout llScrollView = (LinearLayout) view.findViewById(R.id.ll_main_scrollview);
		final  TextView  totalChapters= (TextView) view.findViewById(R.id.tv_testamentrow_chapterCount);

        // made listener on full LinearLayout after book name
        LinearLayout llBookListTopView=(LinearLayout) view.findViewById(R.id.ll_booklist_topview);

        llBookListTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructing the screen is the whole action, and the instance is not kept; it
                // receives this row's chapter count and the book's ID.
                ChapterSelectScreen chapterClick = new ChapterSelectScreen(activity,
                        noOfChapter.get(position), bookItem.getBookID());
            }
        });

        // For example, if noOfChapter holds 50 at this position, the label reads "50 Chapters".
        totalChapters.setText(String.valueOf(noOfChapter.get(position))+" Chapters");
		// Passing false leaves the parent views free to intercept touches that start in the
		// chapter strip.
		chapterScroll.requestDisallowInterceptTouchEvent(false);

		tvTestamentRowTitle.setText(bookItem.getBookName());

		return view;
	}

    /**
     * Lets callers redraw the rows after changing the book or chapter lists.
     */
    public void notifyAdapter() {
        notifyDataSetChanged();
    }


}
