/*
 * Screen fragment for editing a note: an EditText inside an edit-text button, with back,
 * keyboard-remove and confirm buttons and one button per stored note. loadDefaults builds the
 * edit-text button and registers a main-looper idle handler. That handler keeps retrying until the
 * EditText is found, then fills it from the "note_value" argument and hides the soft keyboard.
 * ensureEditView resolves and caches mEditTextNotes and schedules a raster resize, and every
 * public note method calls it before touching the field.
 */
package cz.pelraren.pexeso.ui.fragment.screen;

import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.microsoft.appcenter.crashes.Crashes;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Note;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonFactory;
import cz.pelraren.pexeso.ui.view.center.CenterPanel;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;
import cz.pelraren.shared.Logger;

import java.lang.ref.WeakReference;

public class NotesFragment extends PexesoBaseFragment {

    private PexesoButton mDisplayNoteButton;
    private EditText  mEditTextNotes;
    /**
     * Static, so it is shared by all instances; addNote(String) sets it and MyTask appends it when
     * it was created with batch notes.
     */
    static String postNote;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment builds the root, and shop mode then replaces the global background
        // colour.
        ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        getLeftPaneFragment().setVisible(true);
        root.setBackgroundResource(R.color.bg_global);
        if (PrefUtils.isShop()) {
            root.setBackgroundResource(R.color.mdtp_done_disabled_dark);
        }
        return root;
    }

    @Override
    protected int getScreenConfigId() {
        return -1;
    }

    @Override
    protected void loadCenter() {
        add(PexesoButtonFactory.newBackButton(getPexesoActivity(), new Point(0, 0), new Point(4, 4)));
        add(PexesoButtonFactory.newKeyboardRemoveButton(getPexesoActivity(), new Point(0, 4), new Point(4, 4)));
        add(PexesoButtonFactory.newConfirmButton(getPexesoActivity(), new Point(4, 0), new Point(4, 8)));
    }

    @Override
    protected void loadDefaults() {
        // The edit-text button sits 4 units above the center panel's y coordinate, with the
        // center's x unchanged.
        Point center = new Point(CenterPanel.getCoords().x, CenterPanel.getCoords().y);

        add(mDisplayNoteButton = PexesoButtonFactory.newEditTextButton(getPexesoActivity(), ColorPalette.SOFT_GRAY, new Point(center.x, center.y - 4), new Point(8, 4)));
        // The first lookup can find nothing yet if the button's layout is not built, which is why
        // the idle handler below repeats it.
        ensureEditView();

        MessageQueue.IdleHandler idle = new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // If the lookup failed, the handler adds itself again, and returning false drops
                // the current registration, so one copy stays queued until a later idle run
                // succeeds.
                boolean retries = ensureEditView();
                if (!retries) {
                    Looper.myQueue().addIdleHandler(this);
                }
                try {
                    String note = getArguments().getString("note_value");
                    if (note != null && !note.isEmpty()) {
                        mEditTextNotes.setText(note);
                    }
                    // The field is focused first and the soft keyboard is then hidden, so the
                    // caret sits in the note without the keyboard popping up.
                    mEditTextNotes.requestFocus();
                    InputMethodManager imm = (InputMethodManager) App.getContext().getSystemService(App.getContext().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEditTextNotes.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashes.trackError(e);
                }
                return false;
            }
        };
        Looper.myQueue().addIdleHandler(idle);

        // This hides the keyboard straight away through the button's window token, before the idle
        // handler has run.
        InputMethodManager imm = (InputMethodManager) App.getContext().getSystemService(App.getContext().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mDisplayNoteButton.getWindowToken(), 0);

        for (Note note : AppStorage.NoteHandler.getNotes()) {
            // Center adding is switched off before each note button is added, so the stored-note
            // buttons skip the center placement used above.
            setAddingToCenter(false);
            add(PexesoButtonFactory.newNoteButton(PexesoActivity.getRunningInstance(), note));
        }
    }

    private void ensureEditViewAndPostNote() {
        try {
            // The lookup runs only while the field is unset and the button exists, and posting it
            // defers it until the button's view is attached.
            if (mEditTextNotes == null && mDisplayNoteButton != null) {
                mDisplayNoteButton.post(new Runnable() {
                    @Override
                    public void run() {
                        mEditTextNotes = (EditText) mDisplayNoteButton.getLayout().findViewById(R.id.edit_note);
                        try {
                            Coordinator.resizeToRasterSize(mEditTextNotes);
                        } catch (Exception e) {
                            Crashes.trackError(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Crashes.trackError(e);
        }
    }

    private boolean ensureEditView() {
        try {
            if (mEditTextNotes == null) {
                if (mDisplayNoteButton != null) {

                    // The EditText is looked up by id inside the button's inflated layout.
                    mEditTextNotes = (EditText) mDisplayNoteButton.getLayout().findViewById(R.id.edit_note);

                    mEditTextNotes.post(new Runnable() {
                        @Override
                        public void run() {
                            Coordinator.resizeToRasterSize(mEditTextNotes);
                        }
                    });

                    // Returns whether the id lookup found a view.
                    return mEditTextNotes != null;
                }
                // Returns false when the button does not exist yet, which tells the idle handler
                // to retry.
                return false;
            }
            else {
                // When the field is already cached, only the raster resize is scheduled again, and
                // its errors are ignored.
                mEditTextNotes.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Coordinator.resizeToRasterSize(mEditTextNotes);
                        } catch (Exception ex) {

                        }
                    }
                });

            }
        }
        catch (Exception e) {
            Crashes.trackError(e);
        }

        // Also reached after an exception has been reported, so the caller gets true in that case
        // too.
        return true;
    }

    /**
     * Polls every 100 ms on a background thread until both views exist, then on the main thread
     * either loads the argument note and focuses, or appends the static note when postNotes is
     * set.
     */
    private static class MyTask extends AsyncTask<Void, Void, String> {
        /**
         * A weak reference, so the task does not keep the fragment alive.
         */
        private WeakReference<NotesFragment> activityReference;
        private String postNotes;

        MyTask(NotesFragment context, String batchNotes) {
            activityReference = new WeakReference<>(context);
            postNotes = batchNotes;
        }
        MyTask(NotesFragment context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected String doInBackground(Void... params) {
            NotesFragment activity = activityReference.get();
            while(activity.mEditTextNotes == null || activity.mDisplayNoteButton == null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Logger.log(e);
                }
                activity.ensureEditView();
            }

            return "task finished";
        }

        @Override
        protected void onPostExecute(String s) {

            NotesFragment activity = activityReference.get();
            // The fragment was collected, so there is nothing to fill.
            if (activity == null) return;
            try {
                if (postNotes == null) {
                    String note = activity.getArguments().getString("note_value");
                    if (note != null && !note.isEmpty()) {
                        activity.mEditTextNotes.setText(note);
                    }
                    activity.mEditTextNotes.requestFocus();
                }
                else {
                    activity.mEditTextNotes.append(postNote);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashes.trackError(e);
            }
        }
    }

    public void clearNotesView() {
        ensureEditView();

        mEditTextNotes.setText("");
    }

    public void addNote(String note) {
        ensureEditView();
        NotesFragment.postNote = note;
        // A space is put before the text, so "tea" plus addNote("milk") gives "tea milk".
        mEditTextNotes.append(" " + note);
    }

    public void addNote(Action action) {
        ensureEditView();
        // This reads the note text from the action's "note_value" entry.
        String note = action.getString("note_value");
        mEditTextNotes.append(" " + note);
    }

    public String getNote() {
        ensureEditView();
        // The text is trimmed, so " milk" is returned as "milk".
        return mEditTextNotes.getText().toString().trim();
    }

    public int getBillItemId() {
        // The id comes from the fragment arguments, and Bundle.getInt gives 0 when the key is
        // missing.
        return getArguments().getInt("bill_item_id");
    }
}
