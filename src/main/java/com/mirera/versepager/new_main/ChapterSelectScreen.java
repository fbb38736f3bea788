/*
 * Shows a dialog with a grid of chapter numbers for one book and opens the verses of the chosen
 * chapter. The constructor starts a background read of reading progress that fills readChapterSet
 * with this book's chapter numbers, then builds and shows the dialog. The grid adapter highlights
 * a cell when its label is in that set at the moment the row is bound. A click dismisses the
 * dialog, closes the host's panel and replaces the current fragment with a VerseListFragment that
 * gets the book id and chapter as arguments. The context must be a MainDrawerActivity, since the
 * click handler casts it to that type and the adapter casts it to Activity.
 */
package com.mirera.versepager.new_main;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mirera.versepager.R;
import com.mirera.versepager.bible.activity.MainDrawerActivity;
import com.mirera.versepager.bible.verse.fragment.VerseListFragment;

import app.bible.database.BibleDbHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import preferences.AppPreferences;

public class ChapterSelectScreen {

    private Context mContext;
    private int numberOfChapters;
    private String bookID;
    private AlertDialog dialog;
    private BibleDbHelper databaseHelper;
    /**
     * Holds chapter numbers as strings, such as "3", so they compare directly with the grid labels
     * built in showDialog.
     */
    private Set<String> readChapterSet;
    private static final String TAG = "ChapterSelectScreen";


    /**
     * The progress load runs asynchronously while the dialog is built, so a cell shows what the
     * set holds only when getView binds it.
     */
    public ChapterSelectScreen(Context context, int chapters, String bookId) {
        this.mContext = context;
        databaseHelper = BibleDbHelper.getInstance(mContext);
        this.numberOfChapters = chapters;
        this.bookID = bookId;
        // Synchronized, since the progress load adds to it while the grid reads it.
        readChapterSet = Collections.synchronizedSet(new HashSet<String>());

        // When no helper is returned, no progress is read and no cell is highlighted.
        if (databaseHelper != null) {
            dbAccessProgressBackground();
        }

        showDialog();
    }

    private void dbAccessProgressBackground() {
        // Collects the chapters of this book that were already read

        new AsyncTask<Void, Void, List<JSONObject>>() {
            @Override
            protected List<JSONObject> doInBackground(Void... params) {
                // Each progress row carries the book number under "b" and the chapter under "c".
                // For example, with bookID "43", a row {b:43, c:3} adds "3" to the set, while a
                // row for book 12 is skipped.
                List<JSONObject> qList = databaseHelper.getProgress();
                try {

                    // Any exception ends the loop and is only logged; this covers a null list, a
                    // missing key or a bookID that is not a number. Chapters added before the
                    // exception stay in the set.
                    for (int i = 0; i < qList.size(); i++) {

                        JSONObject progressRow = qList.get(i);
                        Integer b = progressRow.getInt("b");
                        Integer c = progressRow.getInt("c");

                        if (b.intValue() == Integer.valueOf(bookID).intValue()) {
                            readChapterSet.add(c.toString());
                        }

                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception while getting Progress: " + e.toString());
                }

                return qList;
            }

            @Override
            protected void onPostExecute(final List<JSONObject> qrList) {
                super.onPostExecute(qrList);
            }
        }.execute();
    }

    /**
     * The builder's style follows the dark-mode preference. The labels run from "1" to
     * numberOfChapters, so zero chapters gives an empty grid.
     */
    public void showDialog() {
        AlertDialog.Builder builder;

        if (AppPreferences.getInstance(mContext).isDark()) {
            builder = new AlertDialog.Builder(mContext, R.style.SearchScreenDialogDark);
        } else {
            builder = new AlertDialog.Builder(mContext, R.style.SearchScreenDialog);
        }

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogView = inflater.inflate(R.layout.chapter_select, null);

        GridView grid = (GridView) dialogView.findViewById(R.id.chapterGridView);

        List list = new ArrayList();

        for (int i = 1; i <= this.numberOfChapters; i++) {
            list.add(String.valueOf(i));
        }

        ChapterGridAdapter adapter = new ChapterGridAdapter(mContext, R.layout.row_grid_chapter, list);
        grid.setAdapter(adapter);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                // The chapter is read back from the clicked cell's text, which is the same string
                // as its list entry.
                TextView tv = v.findViewById(R.id.item_text);
                String text = tv.getText().toString();

                // Both casts throw ClassCastException unless the dialog was created with a
                // MainDrawerActivity.
                dialog.dismiss();
                ((MainDrawerActivity) mContext).closePanel();

                Fragment fragment = new VerseListFragment();

                Bundle bundle = new Bundle(); //Creating a bundle
                bundle.putString("FROM", "ChapterSelectScreen");

                // The book id is passed on as received and the chapter as its label string; "FROM"
                // tells the fragment where it was opened from.
                bundle.putString("b", bookID);
                bundle.putString("c", text);
                fragment.setArguments(bundle);

                ((MainDrawerActivity) mContext).replaceFragment(
                        fragment, "Verses", true, null);

            }
        });

        builder.setView(dialogView);
        // dialog is assigned here, before any click can run, so the listener's dismiss call always
        // has a dialog to close.
        dialog = builder.create();
        dialog.show();
    }

    public class ChapterGridAdapter extends ArrayAdapter {

        private Context context;
        private int layoutResourceId;
        private List<String> data = new ArrayList<>();

        /**
         * Extends RecyclerView.ViewHolder only to keep the cell's TextView as the row's tag.
         */
        public class ChapterViewHolder extends RecyclerView.ViewHolder {
            public TextView text;

            public ChapterViewHolder(View itemView) {
                super(itemView);
                text = itemView.findViewById(R.id.item_text);
            }
        }


        public ChapterGridAdapter(Context context, int layoutResourceId, List<String> data) {
            super(context, layoutResourceId, data);
            this.context = context;
            this.data = data;
            this.layoutResourceId = layoutResourceId;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Row views are reused. Text and highlight are set on every call, while the dark border
         * and white text are applied only when a row is first created.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View row = convertView;
            ChapterViewHolder holder;

            if (row == null) {
                // The cast requires the adapter's context to be an Activity.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);

                View currowView = LayoutInflater.from(parent.getContext())
                        .inflate(layoutResourceId, parent, false);
                holder = new ChapterViewHolder(currowView);
                // holder.text is taken from row, the view that is returned, so the text and
                // background set below land on the cell that is shown.
                holder.text = row.findViewById(R.id.item_text);

                //Dark Mode  Start
                AppPreferences appPreferences = AppPreferences.getInstance(context);
                boolean isDark = appPreferences.isDark();
                if (isDark) {
                    holder.text.setBackground(context.getResources().getDrawable(R.drawable.grid_border_dark));
                    holder.text.setTextColor(context.getResources().getColor(R.color.white));

                }
                //Dark Mode  End

                row.setTag(holder);

            } else {
                // A reused row already has its holder stored as its tag, so no lookup or inflation
                // is needed.
                holder = (ChapterViewHolder) row.getTag();
            }

            holder.text.setText(data.get(position));

            // A recycled row gets its unread background back, so no other chapter keeps a highlight.
            if (readChapterSet.contains(data.get(position))) {
                holder.text.setBackgroundColor(context.getResources().getColor(R.color.bible_highlight));
            } else {
                holder.text.setBackground(AppPreferences.getInstance(context).isDark()
                        ? context.getResources().getDrawable(R.drawable.grid_border_dark) : null);
            }

            return row;

        }
    }


}
