/*
 * Lists the notes held in AppStorage.NoteHandler, one R.layout.settings_generic_list_item row each
 * with the note text and a delete button. Deleting goes through a confirmation dialog; on confirm
 * the note is removed from storage, and notifyDataSetChanged, which this class overrides, reloads
 * the whole list from storage before the list view redraws.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Note;

import java.util.ArrayList;
import java.util.List;

public class NoteAdapter extends BaseAdapter {

    List<Note> mNotes = new ArrayList<>();
    Context mContext;


    public NoteAdapter(Context mContext) {
        this.mContext = mContext;
        // Replaces the empty initial list with the stored notes; later changes in storage are
        // picked up only by notifyDataSetChanged.
        this.mNotes = AppStorage.NoteHandler.getNotes();
    }

    @Override
    public int getCount() {
        return mNotes.size();
    }

    @Override
    public Note getItem(int i) {
        return mNotes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they do not stay with a note across a reload.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater =(LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.settings_generic_list_item, viewGroup, false);
        }

        final Note note = getItem(i);

        {
            TextView textItem = view.findViewById(R.id.text);
            textItem.setText(note.getNote());
        }
        {
            ImageButton del = (ImageButton) view.findViewById(R.id.delete);
            del.setColorFilter(App.getBlackColor());

            // The listener is replaced on each bind, so a recycled row deletes the note it now
            // shows.
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeleteNoteDialog(note);
                }
            });
        }

        return view;
    }
    private void showDeleteNoteDialog(final Note noteToDelete) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        // The question is the localized prompt, a space, the note text and a question mark.
        alertDialogBuilder.setMessage(mContext.getString(R.string.settings_delete_question)+
                " "+noteToDelete.getNote()+"?");

        alertDialogBuilder.setPositiveButton(mContext.getString(R.string.delete_short),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                        AppStorage.NoteHandler.delete(noteToDelete);
                        notifyDataSetChanged();

                    }
                });
        // Cancel only closes the dialog; nothing is deleted.
        alertDialogBuilder.setNegativeButton(mContext.getString(R.string.settings_delete_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }
    @Override
    public void notifyDataSetChanged() {
        // Reloading before calling super keeps getCount and getItem in step with storage; any
        // caller of notifyDataSetChanged gets this reload.
        mNotes = AppStorage.NoteHandler.getNotes();
        super.notifyDataSetChanged();
    }

}
