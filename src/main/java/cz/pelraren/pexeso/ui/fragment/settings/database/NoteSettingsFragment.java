/*
 * Lists predefined notes, lets the user add or edit one in a dialog, and toggles a preference for
 * printing the note on the bill. The add button and list item clicks both open showEditNoteDialog,
 * which stores the note being edited in mCurrentlyDisplayedItem and the dialog's text field in
 * mEditTextName. The positive button checks the text, copies it into the note, stamps the app
 * type, saves through AppStorage.NoteHandler and refreshes the list. onSaveInstanceState parcels
 * the current note under "bundle_note", and onCreateView reopens the dialog with it after
 * recreation; onDestroyView clears both fields.
 */
package cz.pelraren.pexeso.ui.fragment.settings.database;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Note;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.adapter.NoteAdapter;
import cz.pelraren.pexeso.ui.base.BaseListFragment;
import cz.pelraren.shared.Logger;

public class NoteSettingsFragment extends BaseListFragment implements AdapterView.OnItemClickListener {

    /**
     * Note bound to the open edit dialog. It is null until a dialog opens and again after the view
     * is destroyed; onSaveInstanceState saves it whenever it is non-null.
     */
    private Note mCurrentlyDisplayedItem;
    /**
     * Text field of the most recently built dialog. gatherDataFromDialog reads it, so it has to be
     * set before that runs.
     */
    private EditText mEditTextName;
    Button mAddButton, mBack;

    public NoteSettingsFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings_notes, null);
        mAddButton = (Button) v.findViewById(R.id.add);
        mBack = (Button) v.findViewById(R.id.backButton);

        mBack.setOnClickListener( view -> {
            getActivity().onBackPressed();
        });

        mAddButton.setOnClickListener( view -> {
            // Starts from an empty Note, so the dialog opens with a blank field.
            showEditNoteDialog(new Note());
        });
        // getActionBar can return null, so any exception is swallowed and the subtitle is simply
        // not set.
        try{
            getActivity().getActionBar().setSubtitle(R.string.preferences_predefined_notes);
        }catch (Exception e){}
        mAddButton.setText(R.string.settings_note_add_title);

        // A note under "bundle_note" means one was being edited before recreation. Its text was
        // copied in by gatherDataFromDialog, so reopening the dialog brings back what the user had
        // typed.
        if(savedInstanceState != null) {
            Note n = savedInstanceState.getParcelable("bundle_note");
            if (n != null) {
                showEditNoteDialog(n);

            }
        }
        mAddButton.setBackgroundResource(R.drawable.blue_button_selector);
        mBack.setBackgroundResource(R.drawable.blue_button_selector);
        return v;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setAdapter(new NoteAdapter(getActivity()));

        getListView().setOnItemClickListener(this);

        CheckBox print = view.findViewById(R.id.print_note_on_bill);
        // Each change of the checkbox is written to preferences at once.
        print.setOnCheckedChangeListener((buttonView, isChecked) -> PrefUtils.setPrintNoteOnBill(isChecked));

        View printParent = view.findViewById(R.id.edit_item_name_bill);
        // Tapping the surrounding row flips the checkbox, which fires the change listener and so
        // persists the new value.
        printParent.setOnClickListener(v -> {
            print.setChecked(!print.isChecked());
            print.callOnClick();
        });

        // Only a stored true is applied. Because the listener is already attached, this writes the
        // same true value back through PrefUtils.
        if(PrefUtils.isPrintNoteOnBill()) print.setChecked(true);
    }

    private void showEditNoteDialog(final Note initNote){

        // The positive button and onSaveInstanceState both act on this same object.
        mCurrentlyDisplayedItem = initNote;
        final Context context = getActivity();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        ScrollView dialogLayout = (ScrollView) inflater.inflate(R.layout.dialog_settings_note, null);
        mEditTextName = (EditText) dialogLayout.findViewById(R.id.noteContent);
        if(initNote.getNote() != null){
            mEditTextName.setText(initNote.getNote()); //name could be null, causes errors
        }
        // The positive button gets a null listener here. Its real handler is attached in onShow so
        // that invalid input does not close the dialog.
        builder.setTitle(getString(R.string.settings_note_title))
                .setView(dialogLayout)
                .setNegativeButton(getString(R.string.settings_note_cancel), null)
                .setPositiveButton(getString(R.string.settings_note_ok), null);
        final android.app.AlertDialog dialog = builder.create();
        // Replacing the button's click listener after show bypasses AlertDialog's automatic
        // dismiss. An empty field therefore only shows a toast and leaves the dialog open.
        dialog.setOnShowListener(dialogInterface -> {
            Button b = dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE);
            b.setOnClickListener(view -> {
                if (mEditTextName.getText().length() == 0) {
                    Toast.makeText(context, context.getText(R.string.settings_note_error_name), Toast.LENGTH_SHORT).show();
                } else {
                    gatherDataFromDialog(mCurrentlyDisplayedItem); //save it to temp object first
                    mCurrentlyDisplayedItem.setNote(mEditTextName.getText().toString());
                    // Ties the saved note to the app type currently set in preferences.
                    mCurrentlyDisplayedItem.setAppType(PrefUtils.getAppType());
                    AppStorage.NoteHandler.createOrUpdate(mCurrentlyDisplayedItem);
                    // The dialog is closed first; the adapter is then told to redraw so the saved
                    // text appears in the list.
                    dialog.dismiss();
                    ((BaseAdapter) getListView().getAdapter()).notifyDataSetChanged();
                }
            });
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the adapter's own Note instance, so the dialog edits that object in place before
        // saving it.
        showEditNoteDialog((Note) getListView().getAdapter().getItem(position));
    }

    @Override
    public void onDestroyView() {
        // Drops the references to the dialog's field and the current note before the view is torn
        // down.
        removeTempViews();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(outState == null) outState = new Bundle();
        if(mCurrentlyDisplayedItem != null) {
            // Copies any unsaved text from the field into the note so it survives recreation.
            gatherDataFromDialog(mCurrentlyDisplayedItem);
            outState.putParcelable("bundle_note", mCurrentlyDisplayedItem);
        }
        super.onSaveInstanceState(outState);
    }


    private void removeTempViews(){
        mEditTextName = null;
        mCurrentlyDisplayedItem = null;
    }

    private void gatherDataFromDialog(Note note){
        // mEditTextName can be null, for example after removeTempViews. The resulting exception is
        // logged rather than thrown, and the note keeps its previous text.
        try{
            note.setNote(mEditTextName.getText().toString());
        }catch (Exception e){
            Logger.log(e);
        }
    }


}
