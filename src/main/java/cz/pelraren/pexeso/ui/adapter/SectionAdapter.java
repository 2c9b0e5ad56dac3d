/*
 * Lists stored sections, each row with a delete button, and keeps its rows in step with storage.
 * The list is read from AppStorage at construction and again on every notifyDataSetChanged call.
 * After the delete dialog removes a section, the reload and the redraw therefore happen together.
 * Deleting is refused with a toast when only one section is left.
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
import android.widget.Toast;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Section;

import java.util.List;

public class SectionAdapter extends BaseAdapter {
    Context mContext;
    List<Section> mSections;

    public SectionAdapter(Context context) {
        mContext = context;
        // The list is loaded once here; later changes in storage show only after
        // notifyDataSetChanged.
        mSections = AppStorage.SectionHandler.getAll();
    }

    @Override
    public int getCount() {
        return mSections.size();
    }

    @Override
    public Section getItem(int position) {
        return mSections.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the sections' stored ids, not their positions.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.sections_list_item, parent, false);
        }

        final Section section = getItem(position);
        TextView sectionName = ((TextView) convertView.findViewById(R.id.sectionName));
        sectionName.setText(section.getName());
        ImageButton deleteButton = ((ImageButton) convertView.findViewById(R.id.sectionDelete));

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The size is checked when the button is tapped, and at least one section must
                // remain; with a single section only the warning toast is shown.
                if (mSections.size() > 1) {
                    showDeleteSectionDialog(section);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.settings_section_error_too_few), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Reloading before the super call means every caller, not only the delete dialog, redraws
        // from fresh storage data.
        mSections = AppStorage.SectionHandler.getAll();
        super.notifyDataSetChanged();
    }

    private void showDeleteSectionDialog(final Section sectionToDelete) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.settings_delete_question) + " " + sectionToDelete.getName() + "?")
                .setMessage(mContext.getString(R.string.settings_section_delete_warning))
                .setPositiveButton(mContext.getString(R.string.delete_short), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The section is deleted from storage first, so the reload in
                        // notifyDataSetChanged no longer includes it.
                        AppStorage.SectionHandler.delete(sectionToDelete);
                        notifyDataSetChanged();
                    }
                })
                .setNegativeButton(mContext.getString(R.string.settings_delete_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // nothing happen
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
