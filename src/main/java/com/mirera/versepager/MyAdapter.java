/*
 * Lists date and verse pairs in a two-line row. The map's entries are copied into a list once, at
 * construction, so a position indexes them in the map's iteration order. Each row shows the date
 * in text1, in the default locale's date style, and the stored value parsed as HTML in text2.
 */
package com.mirera.versepager;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Rows of AllVerses: one date and its verse per entry, in the map's order.
 */
public class MyAdapter extends BaseAdapter {
    private final List<Map.Entry<Date, String>> entries;

    public MyAdapter(Map<Date, String> map) {
        // Entries put into the map later are not in this list, so getCount and getView keep to the
        // entries that existed at construction.
        entries = new ArrayList<>(map.entrySet());
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Map.Entry<Date, String> getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since entries have no key of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds both TextViews, so only new rows are inflated.
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        Map.Entry<Date, String> entry = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(DateFormat.getDateInstance().format(entry.getKey()));
        ((TextView) row.findViewById(android.R.id.text2)).setText(Html.fromHtml(entry.getValue()));
        return row;
    }
}
