/*
 * Binds saved verses to rows, filling a reusable holder of two text views and a separator from
 * each row's layout. Dark-mode colors are applied when a row is first inflated. The caller's list
 * is kept as the data source, and getView reads positions from it directly, so rows show whatever
 * that list holds when they are drawn.
 */
package com.mirera.versepager.favorites;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.mirera.versepager.R;
import com.mirera.versepager.SavedVerse;
import com.mirera.versepager.views.MutableTextView;

import java.util.ArrayList;
import java.util.List;

import preferences.AppPreferences;

public class FavoritesAdapter extends ArrayAdapter<SavedVerse> {

    private int layoutResourceId;
    private Context context;
    private List<SavedVerse> data = new ArrayList<>();

    /**
     * The context must be an Activity, because getView casts it to obtain a layout inflater; any
     * other context type throws ClassCastException on the first inflated row.
     */
    public FavoritesAdapter(Context context, int layoutResourceId, List<SavedVerse> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        // Keeps the same list that was handed to ArrayAdapter, so items removed through the
        // adapter's remove are also gone for data.get in getView.
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is offered; the holder is then stored as
        // the row's tag, so recycled rows skip the findViewById lookups.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.tv2 = (MutableTextView) row.findViewById(R.id.text2);
            holder.tv1 = (MutableTextView) row.findViewById(R.id.text1);
            holder.separator = row.findViewById(R.id.dot_line);

            // check dark mode or light mode
            AppPreferences prefs = AppPreferences.getInstance(this.context);
            // Colors are set only at inflation, so a recycled row keeps the colors it was created
            // with, and a theme change shows only in newly inflated rows.
            if (prefs.isDark()) {
                holder.separator.setBackground(context.getResources().getDrawable(R.drawable.dot_line_white));
                holder.tv1.setTextColor(context.getResources().getColor(R.color.white));
                holder.tv2.setTextColor(context.getResources().getColor(R.color.white));
            }
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Text is rebound on every call, recycled rows included, because a reused row may now
        // stand for a different position.
        SavedVerse currentVerse = data.get(position);
        holder.tv1.setText(currentVerse.getChapterVerse());
        holder.tv2.setText(currentVerse.getVerse());

        return row;
    }

    private static class ViewHolder {
        MutableTextView tv0;
        MutableTextView tv1;
        MutableTextView tv2;
        View separator;

    }


}
