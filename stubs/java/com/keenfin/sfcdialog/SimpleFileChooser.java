// Stand-in for com.keenfin.sfcdialog.SimpleFileChooser (keenfin sfcdialog, not on Maven Central):
// a small file/folder chooser dialog with the members the app calls.
package com.keenfin.sfcdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SimpleFileChooser extends DialogFragment {

    public interface SimpleFileChooserListener {
        void onFileChosen(File chosenFile);

        void onDirectoryChosen(File dir);

        void onCancel();
    }

    private SimpleFileChooserListener mListener;
    private File mDir = Environment.getExternalStorageDirectory();
    private final List<File> mEntries = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private AlertDialog mDialog;

    public void setOnChosenListener(SimpleFileChooserListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        mDialog = new AlertDialog.Builder(getActivity())
                .setTitle(mDir.getAbsolutePath())
                .setAdapter(mAdapter, null)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    if (mListener != null) mListener.onDirectoryChosen(mDir);
                })
                .setNegativeButton(android.R.string.cancel, (d, w) -> {
                    if (mListener != null) mListener.onCancel();
                })
                .create();
        // An item click opens a folder in place or returns a file; the dialog stays open for folders.
        mDialog.getListView().setOnItemClickListener((parent, view, position, id) -> {
            File f = mEntries.get(position);
            if (f.isDirectory()) {
                load(f);
            } else {
                if (mListener != null) mListener.onFileChosen(f);
                dismiss();
            }
        });
        load(mDir);
        return mDialog;
    }

    private void load(File dir) {
        mDir = dir;
        mEntries.clear();
        List<String> names = new ArrayList<>();
        if (dir.getParentFile() != null) {
            mEntries.add(dir.getParentFile());
            names.add("..");
        }
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                mEntries.add(f);
                names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
            }
        }
        mAdapter.clear();
        mAdapter.addAll(names);
        mDialog.setTitle(dir.getAbsolutePath());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null) mListener.onCancel();
    }
}
