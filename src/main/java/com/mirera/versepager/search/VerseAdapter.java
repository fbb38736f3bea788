/*
 * Shows search-result verses in a RecyclerView, each row showing a bold chapter-and-verse label
 * above the verse text. The adapter keeps its own copy of the list, so later changes to a list
 * passed in do not affect it. Further pages arrive through addData, a new search replaces
 * everything through setData, and row taps are reported by adapter position to the listener.
 */
package com.mirera.versepager.search;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mirera.versepager.R;
import com.mirera.versepager.SavedVerse;
import com.mirera.versepager.views.MutableTextView;

import java.util.ArrayList;
import java.util.List;

public class VerseAdapter extends RecyclerView.Adapter<VerseAdapter.VerseViewHolder> {

    private List<SavedVerse> mDataList = new ArrayList<>();
    private List<SavedVerse> realData = new ArrayList<>();
    private OnItemClickListener mCallback;

    public VerseAdapter(List<SavedVerse> list, OnItemClickListener callback) {
        realData = new ArrayList<>(list);
        mDataList = new ArrayList<>(realData);
        this.mCallback = callback;
    }

    @Override
    public VerseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.row, viewGroup, false);
        return new VerseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VerseViewHolder viewHolder, int position) {

        SavedVerse verse = mDataList.get(position);
        // The text is parsed as HTML, so any markup in the label or the verse is rendered too; the
        // BR tag puts the verse on the line below its bold label.
        viewHolder.tv2.setText(Html.fromHtml("<b>" + verse.getChapterVerse() + "</b><BR>" + verse.getVerse()));

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     *
     * @param i position
     * @return item in the position
     */
    public SavedVerse getItem(int i) {
        return mDataList.get(i);
    }

    /**
     *
     * @param list data to be added to current list
     */
    public void addData(List<SavedVerse> list) {
        mDataList.addAll(list);
        notifyItemRangeChanged(0, mDataList.size());
    }

    /**
     *
     * @param list data used to replace current list
     */
    public void setData(List<SavedVerse> list) {
        // Copying lets the caller keep changing its own list without affecting the rows shown.
        mDataList = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    class VerseViewHolder extends RecyclerView.ViewHolder {

        MutableTextView tv2;

        VerseViewHolder(View v) {
            super(v);
            tv2 = v.findViewById(R.id.text2);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        // getAdapterPosition returns NO_POSITION (-1) when the row is being
                        // removed or the data has just changed, and the listener receives that
                        // value as is.
                        mCallback.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
