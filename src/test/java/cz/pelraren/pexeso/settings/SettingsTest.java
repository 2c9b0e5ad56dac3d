/*
 * Exercises the settings screens after a reset and owner login, with the main looper paused. One
 * test clicks every header of the legacy preference activity and collects each page that fails
 * instead of stopping at the first. Another opens a payment page, clicks a preference by its key
 * and reads it back through PrefUtils. A third drives the add dialogs of the database editors,
 * selected by a "type" extra, and the VAT dialog on the currency page. The last adds an item in
 * the price-list editor, with a shadow that lets the dialog's TabHost find its tabs. The helpers
 * add and page build those activities.
 */
package cz.pelraren.pexeso.settings;

import static cz.pelraren.pexeso.install.Support.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.Enum.Mode;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.install.Support;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.activity.settings.SettingsExtendedActivity;
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;
import cz.pelraren.pexeso.ui.activity.settings.SettingsPriceListActivity;
import cz.pelraren.pexeso.ui.fragment.settings.CurrencyPreferenceFragment;
import cz.pelraren.pexeso.ui.fragment.settings.OrdersPaymentPreferenceFragment;

/** Settings (Action 18): the header pages, a page's preference, the database editors, the price-list editor. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        Support.reset();
        Support.loginOwner();
    }

    @Test
    public void everyHeaderOpensItsPage() {
        // Action 18 opens the settings over the running main screen
        Robolectric.buildActivity(PexesoActivity.class).setup();
        idle();
        SettingsOldActivity settings = Robolectric.buildActivity(SettingsOldActivity.class).setup().get();
        ListAdapter headers = settings.getListAdapter();
        List<String> failed = new ArrayList<>();
        for (int i = 0; i < headers.getCount(); i++) {
            PreferenceActivity.Header header = (PreferenceActivity.Header) headers.getItem(i);
            // A header names either a fragment or an intent. That name serves both as the expected
            // class and as the label in the failure list.
            String page = header.fragment != null ? header.fragment : header.intent.getComponent().getClassName();
            try {
                // Clearing the queue makes getNextStartedActivity return only what this header's
                // click started, not an intent left over from an earlier header.
                shadowOf(settings).clearNextStartedActivities();
                settings.onHeaderClick(header, i);
                Intent next = shadowOf(settings).getNextStartedActivity();
                if (header.fragment == null) {
                    // An intent header must start exactly its named activity. That activity is
                    // then set up so that a crash while it starts is also caught and recorded
                    // below.
                    assertEquals(page, next.getComponent().getClassName());
                    Robolectric.buildActivity(Class.forName(page).asSubclass(Activity.class), next).setup();
                } else {
                    // one pane: the page opens in a new settings activity; two panes: beside the headers
                    Activity shown = next == null ? settings : Robolectric.buildActivity(SettingsOldActivity.class, next).setup().get();
                    idle();
                    boolean found = false;
                    for (android.app.Fragment f : shown.getFragmentManager().getFragments()) {
                        // A page counts as shown only if a fragment of the header's class is
                        // present and has an inflated view.
                        found |= f.getClass().getName().equals(page) && f.getView() != null;
                    }
                    if (!found) failed.add(page + ": not shown");
                }
            } catch (Throwable t) {
                // Catching Throwable also catches failed assertions, so every header is tried. The
                // final assertEquals then lists all failures at once.
                failed.add(page + ": " + t);
            }
        }
        // This guards against an adapter that returns few or no headers, which would make the loop
        // pass without testing anything.
        assertTrue(headers.getCount() > 20);
        assertEquals(new ArrayList<>(), failed);
    }

    @Test
    public void aCheckedPreferenceIsReadUnderItsKey() {
        PreferenceScreen screen = ((PreferenceFragment) page(OrdersPaymentPreferenceFragment.class)).getPreferenceScreen();
        String key = screen.getContext().getString(R.string.preferences_orders_payment_force_end_shift_key);
        // The root adapter lists the screen's preferences by position. Passing that position to
        // onItemClick acts like a tap on that row.
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (key.equals(((android.preference.Preference) screen.getRootAdapter().getItem(i)).getKey())) {
                screen.onItemClick(null, null, i, 0);
            }
        }
        // One tap must leave the value true, so in fresh preferences it starts out false and the
        // tap toggles it.
        assertTrue(PrefUtils.getForceEndShift());
    }

    @Test
    public void databaseEditorsCreateGroupNoteSectionAndVat() {
        // Each call opens an editor, taps its add button, types into the dialog field and
        // confirms. The storage check that follows then finds the new row by its text.
        add(Mode.GROUPS_FRAGMENT, R.id.button_add_item, R.id.groupName, "Nápoje");
        assertNotNull(AppStorage.GroupHandler.getByName("Nápoje"));
        add(Mode.NOTES_FRAGMENT, R.id.add, R.id.noteContent, "bez cukru");
        assertTrue(AppStorage.NoteHandler.getNotes().stream().anyMatch(n -> "bez cukru".equals(n.getNote())));
        add(Mode.SECTIONS_FRAGMENT, R.id.add, R.id.sectionName, "Terasa");
        assertTrue(AppStorage.SectionHandler.getAll().stream().anyMatch(s -> "Terasa".equals(s.getName())));
        // VATs are edited on the currency page (nothing opens the VATS_FRAGMENT editor)
        add(page(CurrencyPreferenceFragment.class).getActivity(), R.id.add, R.id.spinner_vat_name, "Snížená");
        assertTrue(AppStorage.VATHandler.getAll().stream().anyMatch(v -> "Snížená".equals(v.getName())));
    }

    private void add(Mode mode, int addButton, int field, String text) {
        // The editor's kind is passed as the enum under the "type" extra, and
        // SettingsExtendedActivity picks the editor from it.
        Intent intent = new Intent().putExtra("type", mode);
        add(Robolectric.buildActivity(SettingsExtendedActivity.class, intent).setup().get(), addButton, field, text);
    }

    private void add(Activity editor, int addButton, int field, String text) {
        // The first idle lets the editor's posted start-up work finish before the click. The idle
        // after the click lets the dialog appear, so getLatestDialog returns it.
        idle();
        editor.findViewById(addButton).performClick();
        idle();
        // These editors open a plain AlertDialog, unlike the price-list editor below, which opens
        // a MaterialDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The last idle runs whatever the confirm posted to the main looper before the caller
        // queries storage.
        idle();
    }

    /** A settings page as the one-pane settings screen opens it. */
    private static android.app.Fragment page(Class<?> fragment) {
        // EXTRA_SHOW_FRAGMENT makes the PreferenceActivity show only that fragment instead of the
        // header list.
        Intent intent = new Intent().putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, fragment.getName());
        Activity shown = Robolectric.buildActivity(SettingsOldActivity.class, intent).setup().get();
        idle();
        // The requested page is expected to be the first fragment the manager holds.
        return shown.getFragmentManager().getFragments().get(0);
    }

    /** Robolectric's TabHost looks for its TabWidget in the activity; the item editor's TabHost is in a dialog. */
    @Implements(TabHost.class)
    public static class TabHostInDialog extends ShadowTabHost {
        /**
         * Robolectric injects the TabHost being shadowed here, so the shadow can search that
         * host's own views.
         */
        @RealObject
        private TabHost tabHost;

        @Implementation
        @Override
        protected TabWidget getTabWidget() {
            // Searching the TabHost's own subtree finds the tabs whether the host sits in an
            // activity or in a dialog.
            return tabHost.findViewById(android.R.id.tabs);
        }
    }

    @Test
    @Config(shadows = TabHostInDialog.class)
    public void priceListEditorAddsAnItem() {
        // The dialog never picks a group, yet the assertion below expects the item to land in this
        // one, the only group the test creates.
        Group group = AppStorage.GroupHandler.create(new Group.Builder().name("Nápoje").build());
        Activity editor = Robolectric.buildActivity(SettingsPriceListActivity.class).setup().get();
        idle();
        editor.findViewById(R.id.button_add_item).performClick();
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_item_name_bill)).setText("Limonáda");
        ((EditText) dialog.findViewById(R.id.edit_price)).setText("35");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        PriceListItem item = null;
        // Items are matched on the bill name, and the last match wins if several share it.
        for (PriceListItem p : AppStorage.PriceListItemHandler.getAll()) {
            if ("Limonáda".equals(p.getNameOnBill())) item = p;
        }
        assertNotNull(item);
        assertEquals(0, new BigDecimal("35").compareTo(item.getPrice()));
        assertEquals(group.getGroupID(), item.getGroupID());
    }
}
