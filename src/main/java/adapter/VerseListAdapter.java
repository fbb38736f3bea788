/*
 * Turns each Verse of one chapter into a row_verse row, reusing a recycled row when the list
 * offers one. Position 0 shows the title in bold and every later position shows "id text". The
 * highlight is chosen by comparing each verse id, as a string, with verseNo.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mirera.versepager.R;

import java.util.List;

import model.Verse;

/**
 * Rows of one chapter. Position 0 holds an empty Verse and shows the title ("Book chapter"); the
 * verse numbered verseNo is highlighted.
 */
public class VerseListAdapter extends ArrayAdapter<Verse> {
    /**
     * Shown as is on row 0, in place of that row's empty Verse.
     */
    private final String title;
    /**
     * Compared as a string, so "16" matches a verse id of "16" but not "016"; a null here
     * highlights no row.
     */
    private final String verseNo;

    public VerseListAdapter(Context context, int resource, List<Verse> verses, String title, String verseNo) {
        super(context, resource, verses);
        this.title = title;
        this.verseNo = verseNo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with attachToRoot false leaves adding the row to the ListView.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.row_verse, parent, false);
        TextView textView = row.findViewById(R.id.verse_text);
        Verse verse = getItem(position);
        if (position == 0) {
            textView.setText(title);
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        } else {
            textView.setText(verse.getVerseId() + " " + verse.getVerseText());
        }
        // Position 0 is left out so the title row is never highlighted, even when its empty Verse
        // has an id.
        boolean picked = position > 0 && verse.getVerseId() != null && verse.getVerseId().equals(verseNo);
        // Colour 0 is transparent, so a recycled row that was highlighted before loses its
        // highlight when it shows another verse.
        row.setBackgroundColor(picked ? ContextCompat.getColor(getContext(), R.color.bible_highlight) : 0);
        return row;
    }
}
