/*
 * Turns each bookmarked SavedVerse into a row view showing a label, the chapter-and-verse
 * reference, the verse text and a shortened save date. Row views are recycled: a ViewHolder is
 * built once per inflated row and stored as its tag, so later binds skip the view lookups. The
 * dark-theme colours are applied only when a row is first inflated.
 */
package com.mirera.versepager.bookmark;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import preferences.AppPreferences;

import com.mirera.versepager.R;
import com.mirera.versepager.SavedVerse;

import java.util.ArrayList;
import java.util.List;

/**
 * A custom adapter to hold data of all the bookmarked verses
 *
 */
public class BookmarkAdapter extends ArrayAdapter<SavedVerse> {


    private int layoutResourceId;
    private Context context;
    private List<SavedVerse> data = new ArrayList<>();

    public BookmarkAdapter(Context context, int resource, List<SavedVerse> objects) {
        super(context, resource, objects);
        layoutResourceId = resource;
        this.context = context;
        // getView reads rows from this field, so it must be the same list given to the superclass
        // constructor.
        data = objects;
    }

    /**
     * Keeps characters 0 through 10 of the stored date, so the date string must be at least 11
     * characters long or substring throws.
     */
    private String formatDate(String date) {
        return date.substring(0, 11);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The context is cast to Activity, so this adapter must be built with an Activity
            // context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.bookmarked = convertView.findViewById(R.id.bookmarked);
            holder.refTV = convertView.findViewById(R.id.bookmaredVerse);
            holder.bookmarkedDate = convertView.findViewById(R.id.bookmarkedDate);
            holder.verseTV = convertView.findViewById(R.id.verseBookmarked);
            holder.separator = convertView.findViewById(R.id.dot_line);
            // Theme colours are set only here, so a recycled row keeps the colours chosen when it
            // was inflated.
            if (AppPreferences.getInstance(context).isDark()) {
                holder.separator.setBackground(context.getResources().getDrawable(R.drawable.dot_line_white));
                holder.bookmarked.setTextColor(context.getResources().getColor(R.color.white));
                holder.verseTV.setTextColor(context.getResources().getColor(R.color.white));
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each bind refreshes every text field, so a reused row never shows an earlier verse.
        SavedVerse verse = data.get(position);
        holder.bookmarked.setText(R.string.bookmarked);
        holder.refTV.setText(verse.getChapterVerse());
        holder.verseTV.setText(verse.getVerse());
        String saveddate = formatDate(verse.getDateSaved());
        holder.bookmarkedDate.setText(saveddate);
        return convertView;
    }

    private static class ViewHolder {
        TextView bookmarked;
        TextView refTV;
        View separator;
        TextView verseTV;
        TextView bookmarkedDate;
    }
}
