/*
 * Tests three helpers that the print jobs rely on. One fits a name and a price to the paper width.
 * One strips accents according to the diacritic preference. One maps pay-button codes to the
 * payment name printed on a receipt. Each test starts from the shop fixture with Ethernet
 * printers, set up before it and torn down after it. The accent test also starts the till and
 * sends a real kitchen order to a local listener on the orders host.
 */
package cz.pelraren.pexeso.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.print.Printer;
import cz.pelraren.pexeso.core.print.PrinterType;
import cz.pelraren.pexeso.core.print.PrinterUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

/** The rules the print jobs rest on: line layout, accents and the printed payment names. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PrintRulesTest {

    private final PrintFixture till = new PrintFixture();

    @Before
    public void setUp() throws Exception {
        till.shopWithEthernetPrinters();
    }

    @After
    public void tearDown() {
        till.tearDown();
    }

    @Test
    public void linesFillThePaperWidthAndLongNamesWrap() {
        // Ethernet paper holds 48 characters and Bluetooth paper holds 32, and the loop below
        // checks a line at both widths.
        assertEquals(48, PrinterUtils.resolveWidth(PrinterType.ETHERNET));
        assertEquals(32, PrinterUtils.resolveWidth(PrinterType.BLUETOOTH));
        for (int width : new int[]{32, 48}) {
            String line = PrinterUtils.getLine("Pivo", "$90.00", width);
            // The gap is padded so the line fills the width exactly. At 32, "Pivo" (4) and
            // "$90.00" (6) leave 22 spaces, with at least one space on each side.
            assertEquals(width, line.length());
            assertTrue(line.startsWith("Pivo ") && line.endsWith(" $90.00"));
        }
        String name = "Svíčková na smetaně s brusinkami a knedlíkem";
        // The name is longer than 32 characters, so the result spans several parts joined by "\n",
        // and the price stays on the last part.
        String[] wrapped = PrinterUtils.getLine(name, "$189.00", 32).split("\n");
        for (String part : wrapped) assertTrue(part.length() <= 32);
        assertTrue(wrapped[wrapped.length - 1].endsWith("$189.00"));
        // Joining the parts with nothing between them and stripping the padding and price must
        // give back the name. So wrapping only adds newlines and padding; it never drops or
        // changes letters.
        assertEquals(name, String.join("", wrapped).replaceAll(" *\\$189\\.00$", ""));
    }

    @Test
    public void accentsAreDroppedUnlessThePrinterHasTheCodePage() throws Exception {
        // With the preference off, the Czech letters lose their accents and the euro sign is kept.
        // With it on, the letters are kept and the euro sign becomes "E".
        assertEquals("Zlutoucky kun, caj 5 €", Printer.diacriticless("Žluťoučký kůň, čaj 5 €"));
        PrefUtils.setDiacritic(true);
        assertEquals("Žluťoučký kůň, čaj 5 E", Printer.diacriticless("Žluťoučký kůň, čaj 5 €"));

        // with the code page the kitchen gets the Czech letters in PC852
        till.startTill();
        Bill bill = AppStorage.BillHandler.getDefaultBill();
        // The item's group is created with true, the kind of group whose items the orders listener
        // receives in these tests.
        BillItem goulash = till.add(bill, till.item("Guláš", "120", till.group("Kuchyně", true), 12), 1);
        try (PrintFixture.Listener kitchen = new PrintFixture.Listener(PrintFixture.ORDERS_HOST)) {
            Printer.printOrder(Collections.singletonList(goulash), true);
            assertTrue(kitchen.text().contains(" 1 x Guláš"));
        }
    }

    @Test
    public void payButtonsMapToTheMethodNamePrintedOnTheReceipt() {
        BillItem item = new BillItem();
        // Codes and string resources are paired by index. Each code goes through
        // PaymentMethod.recognize and must print as the string at the same index.
        int[] codes = {24, 23, 30, 80, 99};
        int[] names = {R.string.paid_with_cash, R.string.paid_with_card, R.string.paid_with_meal_ticket,
                R.string.paid_with_faktura, R.string.paid_with_online};
        for (int i = 0; i < codes.length; i++) {
            item.setPaymentMethod(BillItem.PaymentMethod.recognize(codes[i]));
            assertEquals(App.getStr(names[i]), PrinterUtils.resolvePaymentMethod(item));
        }
        // ALL is no single payment method, so nothing is printed for it.
        item.setPaymentMethod(BillItem.PaymentMethod.ALL);
        assertEquals("", PrinterUtils.resolvePaymentMethod(item));
    }
}
