/*
 * Lists the journal files of a folder as cards, reading each file from disk while binding it, and
 * lets a long press delete a file. onBindViewHolder takes a name from fileList and shows the
 * segment after its first '_' as the title. It then reads the file through readFromFile and shows
 * either the whole text or a short start of the first line, depending on expand. The long-press
 * handler is set once per holder in onCreateViewHolder; it writes the target path into the shared
 * filePath field, and choosing Delete removes that file and its list entry. fileList is the
 * caller's own list object, so removals show there too.
 */
package com.mirera.versepager.journal;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mirera.versepager.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import preferences.AppPreferences;

/*
 *  This adapter populates the custom card view layout with the journal file name,
 *  the part of the file name after the first '_', and the start of the note
 * */

public class JournalAdapter extends RecyclerView.Adapter<JournalAdapter.JournalViewHolder> {

    /**
     * File names relative to folderPath; every name must contain '_', because binding reads the
     * second segment of a split on '_'.
     */
    private ArrayList<String> fileList;
    private String folderPath;
    /**
     * When true, each card shows the whole file; when false, at most 20 characters of its first
     * line.
     */
    private boolean expand;
    private Context context;

    private static final String TAG = "CustomAdapter";

    /**
     * Written by the long-press handler just before its dialog is built and read when Delete is
     * pressed, so it holds the path of the card long-pressed most recently.
     */
    private String filePath;

    private JournalItemClickListener listener;

    public JournalAdapter(Context ctx, ArrayList<String> fileList, String folderPath, boolean expand) {
        this.context = ctx;
        this.fileList = fileList;
        this.folderPath = folderPath;
        this.expand = expand;
    }

    @Override
    public JournalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cards_layout, parent, false);
        // The click handler is a static field of JournalListActivity, shared by every card.
        view.setOnClickListener(JournalListActivity.myOnClickListener);

        CardView cardView = view.findViewById(R.id.card_view);
        // Theme color 1 gives a black card background; other values keep the layout's own color.
        if (AppPreferences.getInstance(context).getThemeColor() == 1) { // Black theme
            cardView.setBackgroundColor(context.getResources().getColor(R.color.black));
        }

        final JournalViewHolder myViewHolder = new JournalViewHolder(view);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Read when the long press happens and captured for the Delete button; it is the
                // index removed from fileList.
                int pos = myViewHolder.getAdapterPosition();
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.VersionSelectAlertDialog);

                // The actualFileName view holds the full name set in onBindViewHolder, so the path
                // matches the card that was pressed.
                TextView actualFileName = myViewHolder.itemView.findViewById(R.id.actualFileName);
                filePath = folderPath + "/" + actualFileName.getText();
                // Ask before deleting, with Delete and Cancel buttons
                builder.setTitle(context.getResources().getString(R.string.delete) + " " + actualFileName.getText() + "?");
                builder.setPositiveButton(context.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        File fileToDelete = new File(filePath);
                        fileToDelete.delete();
                        // Removing by index shifts later entries down by one, and
                        // notifyDataSetChanged then rebinds every visible card.
                        fileList.remove(pos);
                        notifyDataSetChanged();
                    }
                }
                );
                builder.setNegativeButton(context.getResources().getString(R.string.timePickerDialogCancel), null);
                final AlertDialog dialog = builder.create();
                dialog.show();

                // Returning true consumes the long click, so the card's click does not also fire.
                return true;
            }
        });

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(JournalViewHolder holder, int listPosition) {
        TextView textViewName = holder.textViewName;
        TextView textViewContent = holder.textViewContent;
        TextView actualFileName = holder.actualFileName;

        String fileName = fileList.get(listPosition);
        actualFileName.setText(fileName);

        // Example: "note_Monday_a.txt" splits into "note", "Monday" and "a.txt", so the title is
        // the R.string.journal_on text followed by "Monday"; a name with no '_' gives a
        // one-element array, and index 1 throws.
        String[] fileNameParts = fileName.split("_");
        String displayName = fileNameParts[1];
        textViewName.setText(context.getResources().getString(R.string.journal_on) + displayName);

        String filepath = folderPath + "/" + fileName;
        String firstLine = readFromFile(filepath);
        // Splits on "\n" or "\r\n"; element 0 is the first line, and an empty text still yields
        // one empty element.
        String[] fileContentParts = firstLine.split("\\r?\\n");
        // The cut is taken from the whole text, using the first line's length capped at 20.
        // Example: a 30-character first line gives its first 20 characters, "Hi" gives "Hi", and
        // an empty or unreadable file gives "".
        String firstLineMin = firstLine.substring(0, Math.min(fileContentParts[0].length(), 20)); // characters no more than 20, strict

        if (AppPreferences.getInstance(context).getThemeColor() == 1) { // Black theme
            textViewContent.setTextColor(context.getResources().getColor(R.color.white));
        }

        if (this.expand)
            textViewContent.setText(firstLine);
        else textViewContent.setText(firstLineMin);
    }

    /**
     * Reads line by line and appends the system line separator after each line, the last one
     * included, so a file holding "a" and "b" comes back as "a" + sep + "b" + sep. A missing or
     * unreadable file is logged and yields ""; a failure part-way also yields "", since ret is set
     * only after the loop finishes.
     */
    private String readFromFile(String filepath) {
        String ret = "";
        try {
            File file = new File(filepath);
            FileInputStream fileInputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString = "";
            StringBuilder stringBuilder = new StringBuilder();
            try {
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                    stringBuilder.append(System.getProperty("line.separator"));
                }
            } finally {
                // Only the underlying stream is closed, also when readLine throws.
                fileInputStream.close();
            }
            ret = stringBuilder.toString();
        }
        catch (FileNotFoundException e) {
            Log.e(TAG, "Journal File not found: " + e.toString());
        } catch (IOException e) {
            Log.e(TAG, "IOException: " + e.toString());
        }

        return ret;
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    public interface JournalItemClickListener {
        void onItemClick(String filePath);
    }

    /**
     * Looks up the card's views once, so onBindViewHolder does not search the layout on each bind.
     */
    public static class JournalViewHolder extends RecyclerView.ViewHolder {

        TextView textViewName;
        TextView textViewContent;
        ImageView imageViewIcon;
        TextView actualFileName;

        public JournalViewHolder(View itemView) {
            super(itemView);
            this.textViewName = (TextView) itemView.findViewById(R.id.textViewName);
            this.textViewContent = (TextView) itemView.findViewById(R.id.textViewContent);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imageView);
            this.actualFileName = (TextView) itemView.findViewById(R.id.actualFileName);
        }
    }
}
