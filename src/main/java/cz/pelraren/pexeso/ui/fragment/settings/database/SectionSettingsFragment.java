/*
 * Shows the list of sections with dialogs to add a new one or rename an existing one. Adding is
 * refused once the adapter already holds four sections. A new section is created with
 * createOrUpdate, and PexesoActivity.setReloadRequired is then raised. A rename changes the
 * adapter's own Section object and saves it with update. Both dialogs attach their positive-button
 * handler in onShow so that an empty name shows a toast and keeps the dialog open. After every
 * save the SectionAdapter is notified so the list redraws.
 */
package cz.pelraren.pexeso.ui.fragment.settings.database;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Section;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.adapter.SectionAdapter;
import cz.pelraren.pexeso.ui.base.BaseListFragment;

public class SectionSettingsFragment extends BaseListFragment implements AdapterView.OnItemClickListener {

    /**
     * Add and back buttons found in onCreateView; both get the same blue selector background.
     */
    Button mAddButton, mBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated against the container without attaching, so the fragment machinery adds the
        // view itself.
        View v = inflater.inflate(R.layout.fragment_settings_generic, container, false);
        mAddButton = (Button) v.findViewById(R.id.add);
        mBack = (Button) v.findViewById(R.id.backButton);


        mBack.setOnClickListener( view -> {
            getActivity().onBackPressed();
        });

        mAddButton.setOnClickListener( view -> {
            showNewSectionDialog();
        });
        mAddButton.setText(R.string.settings_section_add_title);
        // The action bar may be missing, so any exception is ignored and no subtitle is shown.
        try{
            getActivity().getActionBar().setSubtitle(R.string.preferences_sections);
        }catch (Exception e){}

        mAddButton.setBackgroundResource(R.drawable.blue_button_selector);
        mBack.setBackgroundResource(R.drawable.blue_button_selector);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list reads sections through SectionAdapter; both item clicks and the four-section
        // limit rely on its getItem and getCount.
        getListView().setAdapter(new SectionAdapter(getActivity()));

        getListView().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the rename dialog for the Section at the tapped position.
        showEditSectionDialog((Section) getListView().getAdapter().getItem(position));
    }


    /**
     * Public, so the add flow can also be started from outside this fragment.
     */
    public void showNewSectionDialog() {

        // The limit is taken from the adapter's count. With four sections listed, a toast is shown
        // and no dialog opens; with three, the dialog opens and a fourth can be added. The
        // application context is used for the toast.
        if(getListView().getAdapter().getCount() >= 4){
            Toast.makeText(App.getContext(), R.string.section_only_four, Toast.LENGTH_SHORT).show();
            return;
        }

        final Context context = getActivity();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        ScrollView dialogLayout = (ScrollView) inflater.inflate(R.layout.dialog_settings_section, null);
        final EditText sectionName = (EditText) dialogLayout.findViewById(R.id.sectionName);
        builder.setTitle(getString(R.string.settings_section_add_title))
                .setView(dialogLayout)
                .setNegativeButton(getString(R.string.settings_section_cancel), null)
                .setPositiveButton(getString(R.string.settings_section_ok), null);
        final android.app.AlertDialog dialog = builder.create();
        // The positive button only exists once the dialog is shown, so its listener is replaced
        // here.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button b = dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Only an empty field is rejected; a name made of spaces passes this
                        // check.
                        if (sectionName.getText().length() == 0) {
                            Toast.makeText(context, context.getText(R.string.settings_section_error_name), Toast.LENGTH_SHORT).show();
                        } else {
                            String name = sectionName.getText().toString();
                            // Each confirmation builds a fresh Section holding just the entered
                            // name.
                            Section group = new Section();
                            group.setName(name);
                            AppStorage.SectionHandler.createOrUpdate(group);
                            dialog.dismiss();
                            // Only creating a section asks the main activity to reload; a rename
                            // does not set this flag.
                            PexesoActivity.setReloadRequired();
                            ((SectionAdapter) getListView().getAdapter()).notifyDataSetChanged();
                        }
                    }
                });
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    private void showEditSectionDialog(final Section section){

        final Context context = getActivity();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        ScrollView dialogLayout = (ScrollView) inflater.inflate(R.layout.dialog_settings_section, null);
        final EditText sectionName = (EditText) dialogLayout.findViewById(R.id.sectionName);
        // Prefills the field with the current name so the user edits rather than retypes it.
        sectionName.setText(section.getName());
        // Shows a Done action on the soft keyboard for this single-line edit.
        sectionName.setImeOptions(EditorInfo.IME_ACTION_DONE);
        builder.setTitle(getString(R.string.settings_section_title))
                .setView(dialogLayout)
                .setNegativeButton(getString(R.string.settings_section_cancel), null)
                .setPositiveButton(getString(R.string.settings_section_ok), null);
        final android.app.AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button b = dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (sectionName.getText().length() == 0) {
                            Toast.makeText(context, context.getText(R.string.settings_section_error_name), Toast.LENGTH_SHORT).show();
                        } else {
                            String name = sectionName.getText().toString();
                            // Changes the Section object held by the adapter, so the list shows
                            // the new name once notified.
                            section.setName(name);
                            // Calls update rather than createOrUpdate because this section already
                            // exists.
                            AppStorage.SectionHandler.update(section);
                            dialog.dismiss();
                            ((SectionAdapter) getListView().getAdapter()).notifyDataSetChanged();
                        }
                    }
                });
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }
}
