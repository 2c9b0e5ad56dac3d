/*
 * Walks a GASTRO waiter through opening a table and ringing up an item on its bill, by sending raw
 * touch events to PexesoButtons picked by a predicate on their properties. setUp stores the mode
 * and one price-list item through Till, starts a LocalPrinter, builds PexesoActivity and taps 1,
 * 2, 3 on the keypad to log in. The test opens the table in the first section, goes back to the
 * sections screen, picks the table's bill button, taps the item, then checks the stored bill and
 * its single item through AppStorage.
 */
package cz.pelraren.pexeso.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.math.BigDecimal;
import java.util.List;
import java.util.function.Predicate;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Section;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.fragment.screen.SectionFragment;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;
import cz.pelraren.shared.AppType;

/**
 * A waiter in GASTRO mode: log in on the keypad, open table "1" in the section the first start made
 * (New bill, pick the section, confirm), go back to the sections/tables screen, pick the table and
 * ring up a price-list item on its bill. Printers as in MainScreenTest (Ethernet at a LocalPrinter).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GastroTableTest {

    private PexesoActivity activity;
    private LocalPrinter printer;
    /**
     * X and Y of the last touch; it alternates between 20 and 40 so that consecutive taps never
     * land in the same spot.
     */
    private int touch;

    @Before
    public void setUp() throws Exception {
        Till.fresh(AppType.GASTRO);
        AppStorage.PriceListItemHandler.create(Till.item("Rohlik", "12.50", 1, AppType.GASTRO));

        printer = new LocalPrinter();

        activity = Robolectric.buildActivity(PexesoActivity.class).setup().get();
        idle();
        // Each digit's button is picked by its text; the three taps run in order because every tap
        // idles the looper.
        for (String digit : new String[]{"1", "2", "3"}) tap(p -> digit.equals(p.getText()));
    }

    @After
    public void tearDown() throws Exception {
        printer.close();
    }

    @Test
    public void tableOpenedInASectionGetsTheItemOnItsBill() {
        // The first section is the one the first start made.
        Section section = AppStorage.SectionHandler.getAll().get(0);
        tap(p -> "New bill".equals(p.getText()));
        // The section's button is recognised by its description, which holds the section name.
        tap(p -> section.getName().equals(p.getDescription()));
        // The confirm button carries no text and is recognised by its drawable.
        tap(p -> p.getImage() == R.drawable.ic_fajfka);
        // The only bill stored so far is the table just opened.
        int table = AppStorage.BillHandler.getALL().get(0).getBillID();
        // Pressing back leaves the bill and returns to the sections/tables screen, as the next
        // assert checks.
        activity.onBackPressed();
        idle();
        assertTrue(activity.getRightPaneFragment() instanceof SectionFragment);
        // The table's button is the bill button whose describing property id equals the bill id
        // read above.
        tap(p -> p.isBillButton() && p.getDescribingPropertyId() == table);
        tap(p -> "Rohlik".equals(p.getText()));
        List<Bill> bills = AppStorage.BillHandler.getALL();
        // One bill means that picking the table reopened it rather than creating another.
        assertEquals(1, bills.size());
        assertEquals(section.getId(), bills.get(0).getSectionID());
        // The table keeps the name "1".
        assertEquals("1", bills.get(0).getName());
        List<BillItem> items = AppStorage.BillItemHandler.allItemsByBill(bills.get(0).getBillID());
        assertEquals(1, items.size());
        assertEquals("Rohlik", AppStorage.PriceListItemHandler.getItem(items.get(0).getPriceListItemID()).getNameOnBill());
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(Predicate<PexesoButtonProperties> which) {
        View button = find(activity.getWindow().getDecorView(), which);
        // a fresh spot for each tap: HierarchyOfButtons counts a press in the same spot towards a long click
        touch = touch == 20 ? 40 : 20;
        // Down and up share one timestamp and one point inside the button, so the button sees a
        // short tap.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, touch, touch, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, touch, touch, 0));
        idle();
    }

    private static PexesoButton find(View v, Predicate<PexesoButtonProperties> which) {
        // isShown skips buttons that are hidden, so the first visible match in depth-first order
        // wins.
        if (v instanceof PexesoButton && v.isShown() && which.test(((PexesoButton) v).getStyle())) return (PexesoButton) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                PexesoButton found = find(((ViewGroup) v).getChildAt(i), which);
                if (found != null) return found;
            }
        }
        // Null when no shown button matches.
        return null;
    }
}
