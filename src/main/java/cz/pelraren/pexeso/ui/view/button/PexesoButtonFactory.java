/*
 * Builds the app's PexesoButton views and their PexesoButtonProperties from fixed presets. Most
 * methods pick a fill and text color, a position and size, an optional drawable (NO_IMAGE when
 * none), a label, a hint, a shape and the Action the button carries, then wrap the properties in a
 * PexesoButton bound to the given Context. A few methods return only properties for the caller to
 * place, and getKeyboardLayout returns whole key grids. The class keeps no state of its own, but
 * the personal group builders write the chosen color back through AppCache. Hint-dependent labels,
 * SDK-dependent icons and tablet-dependent positions are resolved each time a method runs.
 */
package cz.pelraren.pexeso.ui.view.button;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.Note;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.bill.Section;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.base.action.ActionFactory;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;
import cz.pelraren.pexeso.ui.view.helper.PointO;

import java.util.ArrayList;
import java.util.List;

public class PexesoButtonFactory {

    /**
     * Put in the image slot instead of a drawable id for text-only buttons, such as the help,
     * margin, digit and bill buttons.
     */
    public static final int NO_IMAGE = -1;
    /**
     * Side of a standard square button in the Points used for positions and sizes. Layouts here
     * step in multiples of it, for example payment slots at y = 4, 8, 12 and 16, and the exit
     * button offset uses its half.
     */
    public static final int BASIC_SIZE = 4;

    /**
     * Square back button at a place the caller chooses. On API level 18 and below it uses the
     * legacy back drawable. The four-argument overload further down reuses this preset and only
     * swaps the action.
     */
    public static PexesoButton newBackButton(Context context, Point position, Point size) {
        return new PexesoButton(context,
                new PexesoButtonProperties(
                        ColorPalette.LR_BLUE_LIGHT,
                        ColorPalette.WHITE,
                        position,
                        size,
                        Build.VERSION.SDK_INT <= 18 ? R.drawable.ic_legacy_back : R.drawable.ic_back,
                        "",
                        "",
                        ButtonType.TABLE_SQUARE,
                        ActionFactory.UI.back()));
    }

    /**
     * Yellow icon button whose action comes from ActionFactory.UI.calculator(). It has the same
     * color and drawable as LeftPanelVisibilityButton, so only the action tells the two apart.
     */
    public static PexesoButton CalculatorButton(Context context, Point position, Point size) {
        return new PexesoButton(context,
                new PexesoButtonProperties(
                        ColorPalette.YELLOW,
                        ColorPalette.WHITE,
                        position,
                        size,
                        R.drawable.new_0008,
                        "",
                        "",
                        ButtonType.TABLE_SQUARE,
                        ActionFactory.UI.calculator()
                ));
    }

    /**
     * Same look as CalculatorButton, but the action is built from the raw code 62 rather than an
     * ActionFactory method, so that number alone identifies it.
     */
    public static PexesoButton LeftPanelVisibilityButton(Context context, Point position, Point size) {
        return new PexesoButton(context,
                new PexesoButtonProperties(
                        ColorPalette.YELLOW,
                        ColorPalette.WHITE,
                        position,
                        size,
                        R.drawable.new_0008,
                        "",
                        "",
                        ButtonType.TABLE_SQUARE,
                        new Action(62)
                ));
    }

    /**
     * Red button with the same ActionFactory.UI.back() action as newBackButton. Only the color and
     * drawable differ, so a press is handled like back.
     */
    public static PexesoButton newEndButton(Context context, Point position, Point size) {
        return new PexesoButton(context,
                new PexesoButtonProperties(
                        ColorPalette.RED,
                        ColorPalette.WHITE,
                        position,
                        size,
                        R.drawable.new_0030,
                        "",
                        "",
                        ButtonType.TABLE_SQUARE,
                        ActionFactory.UI.back()));
    }

    /**
     * Orange button whose action is UI.openKeyboard(). Like the other icon presets, it falls back
     * to the legacy keyboard drawable on API level 18 and below.
     */
    public static PexesoButton newOpenDefaultKeyboardButton(Context context, Point position, Point size) {
        return new PexesoButton(context,
                new PexesoButtonProperties(
                        ColorPalette.ORANGE,
                        ColorPalette.WHITE,
                        position,
                        size,
                        Build.VERSION.SDK_INT <= 18 ? R.drawable.ic_legacy_keyboard : R.drawable.ic_klavesnice,
                        "",
                        "",
                        ButtonType.TABLE_SQUARE,
                        ActionFactory.UI.openKeyboard()));
    }

    /**
     * Fixed slot at (4, 0) with size 4 by 4, so callers cannot move it. It sits directly above
     * newTransferWholeBillButton at (4, 4) in the same column, and its action is
     * BillAction.transferBack().
     */
    public static PexesoButton newTransferBackButton(Context context) {
        return new PexesoButton(
                context, new PexesoButtonProperties(
                ColorPalette.BLUE_DARK,
                ColorPalette.WHITE,
                new Point(BASIC_SIZE, 0),
                new Point(BASIC_SIZE, BASIC_SIZE),
                R.drawable.new_0011,
                "",
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.BillAction.transferBack()));
    }

    /**
     * Fixed at (4, 4), right under newTransferBackButton. This is the same slot that
     * newCreateBillButton uses. Its action is BillAction.transferWholeBill().
     */
    public static PexesoButton newTransferWholeBillButton(Context context) {
        return new PexesoButton(
                context, new PexesoButtonProperties(
                ColorPalette.ORANGE,
                ColorPalette.WHITE,
                new Point(BASIC_SIZE, BASIC_SIZE),
                new Point(BASIC_SIZE, BASIC_SIZE),
                R.drawable.sloucit_stul,
                "",
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.BillAction.transferWholeBill()));
    }

    /**
     * Green confirm preset with caller geometry and the legacy check drawable on API level 18 and
     * below. The four-argument overload near the end builds this and then replaces the action.
     */
    public static PexesoButton newConfirmButton(Context context, Point position, Point size) {
        return new PexesoButton(context,
                new PexesoButtonProperties(
                        ColorPalette.GREEN_CONFIRM,
                        ColorPalette.WHITE,
                        position,
                        size,
                        Build.VERSION.SDK_INT <= 18 ? R.drawable.ic_legacy_check : R.drawable.ic_fajfka,
                        "",
                        "",
                        ButtonType.TABLE_SQUARE,
                        ActionFactory.UI.confirm()));
    }

    /**
     * Text-only yellow button labelled from R.string.Margin. The account id is fixed into the
     * margin action at creation, so the button keeps acting on that account for as long as it
     * exists.
     */
    public static PexesoButton newMarseButton(Context context, Point position, Point size, int accountId) {
        return new PexesoButton(context,
                new PexesoButtonProperties(
                        ColorPalette.YELLOW,
                        ColorPalette.WHITE,
                        position,
                        size,
                        PexesoButtonFactory.NO_IMAGE,
                        App.getStr(R.string.Margin),
                        "",
                        ButtonType.TABLE_SQUARE,
                        ActionFactory.UI.margin(accountId)));
    }

    /**
     * Both the account id and the price are captured in the confirmDelete action when the button
     * is made. A price change after that point does not reach an existing button.
     */
    public static PexesoButton newConfirmStornoButton(Context context, Point position, Point size, int accountId, double price) {
        return new PexesoButton(context,
                new PexesoButtonProperties(
                        ColorPalette.LR_GREEN,
                        ColorPalette.WHITE,
                        position,
                        size,
                        R.drawable.new_0006,
                        "",
                        "",
                        ButtonType.TABLE_SQUARE,
                        ActionFactory.BillAction.confirmDelete(accountId, price)));
    }

    /**
     * Exit button with size 4 by 8, twice as tall as it is wide. Its x position depends on the
     * layout mode read from PrefUtils at call time.
     */
    public static PexesoButton newExitButton(Context context) {
        // Phone position: x = 4 * 3 + 4 / 2 = 14 and y = 0. Integer division makes 4 / 2 exactly
        // 2.
        Point normalPosition = new Point((BASIC_SIZE * 3) + (BASIC_SIZE / 2), 0);
        // On the tablet layout the button moves to (4, 0). The size is the same in both modes.
        Point position = PrefUtils.isTabletLayout() ? new Point(BASIC_SIZE, 0) : normalPosition;
        return new PexesoButton(context,
                new PexesoButtonProperties(
                        ColorPalette.RED,
                        ColorPalette.WHITE,
                        position,
                        new Point(BASIC_SIZE, BASIC_SIZE * 2),
                        R.drawable.new_0030,
                        "",
                        "",
                        ButtonType.TABLE_SQUARE,
                        ActionFactory.UI.finish()));
    }

    /**
     * Overload that takes a caller position and one side length for a square, for example size 3
     * gives a 3 by 3 button. It is dark blue with a different drawable but has the same finish
     * action.
     */
    public static PexesoButton newExitButton(Context context, Point position, int size) {
        return new PexesoButton(context,
                new PexesoButtonProperties(
                        ColorPalette.BLUE_DARK,
                        ColorPalette.WHITE,
                        position,
                        new Point(size, size),
                        R.drawable.off_inverse,
                        "",
                        "",
                        ButtonType.TABLE_SQUARE,
                        ActionFactory.UI.finish()));
    }

    /**
     * Text-only button whose label and hint both come from string resources, read when the method
     * runs. The trailing 24 goes to the PexesoButton constructor, not to the properties.
     */
    public static PexesoButton newHelpButton(Context context, Point position, Point size) {
        return new PexesoButton(context,
                new PexesoButtonProperties(
                        ColorPalette.LR_BLUE_LIGHT,
                        ColorPalette.WHITE,
                        position,
                        size,
                        PexesoButtonFactory.NO_IMAGE,
                        App.getStr(R.string.help),
                        App.getStr(R.string.contact_support),
                        ButtonType.TABLE_SQUARE,
                        ActionFactory.UI.help()),
                24);
    }

    /**
     * Clear button for a password pad; useParts chooses orange over light red. Its action sends
     * key -1, the same code that newKeyboardButton shows as the image key.
     */
    public static PexesoButton newClearPasswordButton(Context context, Point position, int size, boolean useParts) {
        return new PexesoButton(context,
                new PexesoButtonProperties(
                        useParts ? ColorPalette.ORANGE : ColorPalette.LR_RED,
                        ColorPalette.WHITE,
                        position,
                        new Point(size, size),
                        R.drawable.delete_inverse,
                        "",
                        "",
                        ButtonType.TABLE_SQUARE,
                        ActionFactory.UI.keyboardButton(-1)));

    }

    /**
     * Wide logo button at the origin, 8 by 4, with black text on white. The settings label appears
     * only while hints are enabled; otherwise the text is empty.
     */
    public static PexesoButton newPexesoButton(Context context) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.WHITE,
                ColorPalette.BLACK,
                new Point(0, 0),
                new Point(8, 4),
                R.drawable.ic_logo_pexeso,
                PrefUtils.getShowHints() ? App.getStr(R.string.settings) : "",
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.UI.pexeso());
        // Visual type 1 is shared with the buy, cancel, auto and half logo variants. The panel
        // variant uses 18 instead.
        properties.setButtonVisualType(1);
        return new PexesoButton(context, properties);
    }


    /**
     * Same geometry and colors as newPexesoButton, but with a different logo drawable, no label
     * and the raw action code 78.
     */
    public static PexesoButton newPexesoButtonBuy(Context context) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.WHITE,
                ColorPalette.BLACK,
                new Point(0, 0),
                new Point(8, 4),
                R.drawable.pexeso400,
                "",
                "",
                ButtonType.TABLE_SQUARE,
                new Action(78));
        properties.setButtonVisualType(1);
        return new PexesoButton(context, properties);
    }

    /**
     * Copies the caller's Point, so changing that Point afterwards does not move this button. The
     * size is fixed at 8 by 8, twice the height of the 8 by 4 logo buttons.
     */
    public static PexesoButton newCancelButtonButton(Context context, Point position) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.RED,
                ColorPalette.WHITE,
                new Point(position.x, position.y),
                new Point(8, 8),
                R.drawable.cross,
                PrefUtils.getShowHints() ? App.getStr(R.string.cancel) : "",
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.UI.cancelTrans());
        properties.setButtonVisualType(1);
        return new PexesoButton(context, properties);
    }

    /**
     * Leaves both position and size as Coordinator.AUTO_COORDS, so whatever arranges the button
     * decides where it goes and how big it is. The "more" label shows only with hints on.
     */
    public static PexesoButton newPexesoButtonAuto(Context context) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.WHITE,
                ColorPalette.BLACK,
                Coordinator.AUTO_COORDS,
                Coordinator.AUTO_COORDS,
                R.drawable.pexeso120,
                PrefUtils.getShowHints() ? App.getStr(R.string.more) : "",
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.UI.pexeso());
        properties.setButtonVisualType(1);
        return new PexesoButton(context, properties);
    }

    /**
     * Same as newPexesoButtonAuto except that it has no label and uses visual type 18.
     */
    public static PexesoButton newPexesoButtonPanel(Context context) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.WHITE,
                ColorPalette.BLACK,
                Coordinator.AUTO_COORDS,
                Coordinator.AUTO_COORDS,
                R.drawable.pexeso120,
                "",
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.UI.pexeso());
        properties.setButtonVisualType(18);
        return new PexesoButton(context, properties);
    }

    /**
     * Half-width logo button, 4 by 4 at the origin. Both fill and text color are white, and the
     * action is UI.pexeso() as in the other logo buttons.
     */
    public static PexesoButton newPexesoButtonHalf(Context context) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.WHITE,
                ColorPalette.WHITE,
                new Point(0, 0),
                new Point(4, 4),
                R.drawable.pexeso120,
                "",
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.UI.pexeso());
        properties.setButtonVisualType(1);
        return new PexesoButton(context, properties);
    }

    /**
     * Default logout button at (0, 4), 4 by 4, in dark blue. The logout_hint label appears only
     * when hints are enabled.
     */
    public static PexesoButton newLogoutButton(Context context) {
        int imgId;
        if (android.os.Build.VERSION.SDK_INT <= 18) {
            imgId = R.drawable.ic_legacy_logout;
        } else {
            imgId = R.drawable.ic_legacy_logout;
        }
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.LR_BLUE_DARK,
                ColorPalette.WHITE,
                new Point(0, 4),
                new Point(BASIC_SIZE, BASIC_SIZE),
                imgId,
                PrefUtils.getShowHints() ? App.getStr(R.string.logout_hint) : "",
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.Account.logout());
        return new PexesoButton(context, properties);
    }

    /**
     * Overload with caller geometry, a different drawable and no label. It has the same
     * Account.logout() action as the default one.
     */
    public static PexesoButton newLogoutButton(Context context, Point position, Point size) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.LR_BLUE_DARK,
                ColorPalette.WHITE,
                position,
                size,
                R.drawable.ic_icons_pexeso_ukoncit,
                "",
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.Account.logout());
        return new PexesoButton(context, properties);
    }

    /**
     * The payment presets share a column 8 wide in which each button is 4 tall: cash at y = 4,
     * card at y = 8, meal ticket at y = 12 and invoice at y = 16. This one uses payCash, with the
     * account and bill ids fixed at creation.
     */
    public static PexesoButton newPayCashButton(Context context, int accountId, int billId) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.LR_GREEN,
                ColorPalette.WHITE,
                new Point(0, BASIC_SIZE),
                new Point(8, BASIC_SIZE),
                R.drawable.hotove,
                App.getStr(R.string.paid_with_cash),
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.BillAction.payCash(accountId, billId));
        return new PexesoButton(context, properties);
    }

    /**
     * Lowest slot of the payment column, y = 4 * 4 = 16, with the payInvoice action. Its fill is
     * GREEN_CONFIRM, while the neighbouring slots use LR_GREEN.
     */
    public static PexesoButton newPayInvoiceButton(Context context, int accountId, int billId) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.GREEN_CONFIRM,
                ColorPalette.WHITE,
                new Point(0, BASIC_SIZE * 4),
                new Point(8, BASIC_SIZE),
                R.drawable.hotove,
                App.getStr(R.string.paid_with_faktura),
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.BillAction.payInvoice(accountId, billId));
        return new PexesoButton(context, properties);
    }

    /**
     * Same slot, color and label as newPayCashButton, but the action is finalPayFast with 24 as
     * its third argument instead of payCash. The other fast variants differ from this one only in
     * that number, their slot, drawable, label and, for card, the fill.
     */
    public static PexesoButton newPayCashButtonFast(Context context, int accountId, int billId) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.LR_GREEN,
                ColorPalette.WHITE,
                new Point(0, BASIC_SIZE),
                new Point(8, BASIC_SIZE),
                R.drawable.hotove,
                App.getStr(R.string.paid_with_cash),
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.BillAction.finalPayFast(accountId, billId, 24));
        return new PexesoButton(context, properties);
    }

    /**
     * Invoice slot at y = 16 with finalPayFast and 80. Unlike newPayInvoiceButton, it is filled
     * LR_GREEN.
     */
    public static PexesoButton newPayInvoiceButtonFast(Context context, int accountId, int billId) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.LR_GREEN,
                ColorPalette.WHITE,
                new Point(0, BASIC_SIZE * 4),
                new Point(8, BASIC_SIZE),
                R.drawable.hotove,
                App.getStr(R.string.paid_with_faktura),
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.BillAction.finalPayFast(accountId, billId, 80));
        return new PexesoButton(context, properties);
    }

    /**
     * Card slot at y = 4 * 2 = 8 with the card drawable and the payCard action.
     */
    public static PexesoButton newPayByCardButton(Context context, int accountId, int billId) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.LR_GREEN,
                ColorPalette.WHITE,
                new Point(0, BASIC_SIZE * 2),
                new Point(8, BASIC_SIZE),
                R.drawable.kartou,
                App.getStr(R.string.paid_with_card),
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.BillAction.payCard(accountId, billId));
        return new PexesoButton(context, properties);
    }

    /**
     * Card slot with finalPayFast and 23. Its fill is LR_RED, while every other fixed-slot payment
     * preset is green.
     */
    public static PexesoButton newPayByCardButtonFast(Context context, int accountId, int billId) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.LR_RED,
                ColorPalette.WHITE,
                new Point(0, BASIC_SIZE * 2),
                new Point(8, BASIC_SIZE),
                R.drawable.kartou,
                App.getStr(R.string.paid_with_card),
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.BillAction.finalPayFast(accountId, billId, 23));
        return new PexesoButton(context, properties);
    }

    /**
     * GREEN_CONFIRM card button with geometry from the arguments. Its label and payCard action
     * match the three-argument variant.
     */
    public static PexesoButton newPayByCardButton(Context context, int accountId, int billId, Point position, Point size) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.GREEN_CONFIRM,
                ColorPalette.WHITE,
                size,
                position,
                R.drawable.kartou,
                App.getStr(R.string.paid_with_card),
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.BillAction.payCard(accountId, billId));
        return new PexesoButton(context, properties);
    }

    /**
     * GREEN_CONFIRM card button with geometry from the arguments and the same finalPayFast action
     * with 23 as the fixed-slot fast card button.
     */
    public static PexesoButton newPayByCardButtonFast(Context context, int accountId, int billId, Point position, Point size) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.GREEN_CONFIRM,
                ColorPalette.WHITE,
                size,
                position,
                R.drawable.kartou,
                App.getStr(R.string.paid_with_card),
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.BillAction.finalPayFast(accountId, billId, 23));
        return new PexesoButton(context, properties);
    }

    /**
     * Meal-ticket slot at y = 4 * 3 = 12 with the payTicket action.
     */
    public static PexesoButton newPayByTicketButton(Context context, int accountId, int billId) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.LR_GREEN,
                ColorPalette.WHITE,
                new Point(0, BASIC_SIZE * 3),
                new Point(8, BASIC_SIZE),
                R.drawable.stravenkami,
                App.getStr(R.string.paid_with_meal_ticket),
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.BillAction.payTicket(accountId, billId));
        return new PexesoButton(context, properties);
    }

    /**
     * Meal-ticket slot with finalPayFast and 30; color and label match newPayByTicketButton.
     */
    public static PexesoButton newPayByTicketButtonFast(Context context, int accountId, int billId) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.LR_GREEN,
                ColorPalette.WHITE,
                new Point(0, BASIC_SIZE * 3),
                new Point(8, BASIC_SIZE),
                R.drawable.stravenkami,
                App.getStr(R.string.paid_with_meal_ticket),
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.BillAction.finalPayFast(accountId, billId, 30));
        return new PexesoButton(context, properties);
    }

    /**
     * Takes the cash slot (0, 4), 8 by 4. paymentType and withPrint pass straight into finalPay,
     * so this one preset covers whichever payment kind the caller chooses.
     */
    public static PexesoButton newFinalPayButton(Context context, int accountId, int billId, int paymentType, boolean withPrint) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.LR_GREEN,
                ColorPalette.WHITE,
                new Point(0, BASIC_SIZE),
                new Point(8, BASIC_SIZE),
                R.drawable.check,
                App.getStr(R.string.pay_bill),
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.BillAction.finalPay(accountId, billId, paymentType, withPrint));
        return new PexesoButton(context, properties);
    }

    /**
     * White button with black text and the caller's label and hint. Its action is noAction(), so
     * it carries no behaviour of its own.
     */
    public static PexesoButton newTextButton(Context context, Point position, Point size, String button_text, String hint) {
        return new PexesoButton(context,
                new PexesoButtonProperties(
                        ColorPalette.WHITE,
                        ColorPalette.BLACK,
                        position,
                        size,
                        PexesoButtonFactory.NO_IMAGE,
                        button_text,
                        hint,
                        ButtonType.TABLE_SQUARE,
                        ActionFactory.noAction()));
    }

    /**
     * Green button with no label, only a hint, and visual type 12. Its action picks the permanent
     * bill through SectionAction.permanentBill().
     */
    public static PexesoButton newPickPermanentAccountButton(Context context, Point position, Point size, String hint) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.GREEN_CONFIRM,
                ColorPalette.WHITE,
                position,
                size,
                PexesoButtonFactory.NO_IMAGE,
                "",
                hint,
                ButtonType.TABLE_SQUARE,
                ActionFactory.SectionAction.permanentBill());
        properties.setButtonVisualType(12);
        return new PexesoButton(context, properties);
    }

    /**
     * Lavender button with a drawable. The hint argument goes into the label slot, and the hint
     * slot stays empty.
     */
    public static PexesoButton newParkBillAccount(Context context, Point position, Point size, String hint) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.BILL_LAVENDER,
                ColorPalette.WHITE,
                position,
                size,
                R.drawable.zaparkovat_ucet_bila,
                hint,
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.BillAction.parkAccount());
        return new PexesoButton(context, properties);
    }

    /**
     * Text color follows the fill: WHITE and SOFT_GRAY fills get BLACK text, and every other fill
     * gets WHITE text. For example, ORANGE gives white text and SOFT_GRAY gives black. The same
     * rule is repeated in newMoto, maincurrencySumButton, getOneCustomers, getPredtisk, the image
     * overloads of newTextButton and newEditTextButton.
     */
    public static PexesoButton newTextButton(Context context, ColorPalette button_color, Point position, Point size, String button_text, String hint) {
        return new PexesoButton(context,
                new PexesoButtonProperties(
                        button_color,
                        (button_color != ColorPalette.WHITE && button_color != ColorPalette.SOFT_GRAY) ?
                                ColorPalette.WHITE : ColorPalette.BLACK,
                        position, size,
                        PexesoButtonFactory.NO_IMAGE,
                        button_text,
                        hint,
                        ButtonType.TABLE_SQUARE,
                        ActionFactory.noAction()));
    }

    /**
     * Same as the colored newTextButton, including its text-color rule, but the action is
     * ActionFactory.moto().
     */
    public static PexesoButton newMoto(Context context, ColorPalette button_color, Point position, Point size, String button_text, String hint) {
        return new PexesoButton(context,
                new PexesoButtonProperties(
                        button_color,
                        (button_color != ColorPalette.WHITE && button_color != ColorPalette.SOFT_GRAY) ?
                                ColorPalette.WHITE : ColorPalette.BLACK,
                        position, size,
                        PexesoButtonFactory.NO_IMAGE,
                        button_text,
                        hint,
                        ButtonType.TABLE_SQUARE,
                        ActionFactory.moto()));
    }


    /**
     * Caller color, label and hint, using the same text-color rule; the action is the raw code 72
     * rather than a factory method.
     */
    public static PexesoButton maincurrencySumButton(Context context, ColorPalette button_color, Point position, Point size, String button_text, String hint) {
        return new PexesoButton(context,
                new PexesoButtonProperties(
                        button_color,
                        (button_color != ColorPalette.WHITE && button_color != ColorPalette.SOFT_GRAY) ?
                                ColorPalette.WHITE : ColorPalette.BLACK,
                        position, size,
                        PexesoButtonFactory.NO_IMAGE,
                        button_text,
                        hint,
                        ButtonType.TABLE_SQUARE,
                        new Action(72)));
    }

    /**
     * Shows a fixed drawable and the addCustomer label from resources, with the caller's hint. The
     * action comes from ActionFactory.addCustomer().
     */
    public static PexesoButton getOneCustomers(Context context, ColorPalette button_color, Point position, Point size, String button_text, String hint) {
        return new PexesoButton(context,
                new PexesoButtonProperties(
                        button_color,
                        (button_color != ColorPalette.WHITE && button_color != ColorPalette.SOFT_GRAY) ?
                                ColorPalette.WHITE : ColorPalette.BLACK,
                        position, size,
                        R.drawable.new_new_0029_black,
                        App.getStr(R.string.addCustomer),
                        hint,
                        ButtonType.TABLE_SQUARE,
                        ActionFactory.addCustomer()));
    }

    /**
     * Text-only button whose action is ActionFactory.predtisk built from the account and bill ids
     * given here. Text color follows the shared fill rule.
     */
    public static PexesoButton getPredtisk(Context context, ColorPalette button_color, Point position, Point size, String button_text, String hint, int account_id, int bill_id) {
        return new PexesoButton(context,
                new PexesoButtonProperties(
                        button_color,
                        (button_color != ColorPalette.WHITE && button_color != ColorPalette.SOFT_GRAY) ?
                                ColorPalette.WHITE : ColorPalette.BLACK,
                        position, size,
                        PexesoButtonFactory.NO_IMAGE,
                        hint,
                        null,
                        ButtonType.TABLE_SQUARE,
                        ActionFactory.predtisk(account_id, bill_id)));
    }


    /**
     * Uses a PexesoButtonProperties overload that takes image_id after the label, and passes
     * image_id again to the PexesoButton constructor, while the regular image slot stays NO_IMAGE.
     * The action is noAction().
     */
    public static PexesoButton newTextButton(Context context, ColorPalette button_color, Point position, Point size, int image_id, String button_text, String hint, ColorPalette text_color) {
        return new PexesoButton(context,
                new PexesoButtonProperties(
                        button_color,
                        (button_color != ColorPalette.WHITE && button_color != ColorPalette.SOFT_GRAY) ?
                                ColorPalette.WHITE : ColorPalette.BLACK,
                        position, size,
                        PexesoButtonFactory.NO_IMAGE,
                        button_text,
                        image_id,
                        hint,
                        ButtonType.TABLE_SQUARE,
                        ActionFactory.noAction()),
                image_id);
    }

    /**
     * Same construction as the previous overload, but it carries the caller's Action instead of
     * noAction().
     */
    public static PexesoButton newTextButton(Context context, ColorPalette button_color, Point position, Point size, int image_id, String button_text, String hint, Action action) {
        return new PexesoButton(context,
                new PexesoButtonProperties(
                        button_color,
                        (button_color != ColorPalette.WHITE && button_color != ColorPalette.SOFT_GRAY) ?
                                ColorPalette.WHITE : ColorPalette.BLACK,
                        position, size,
                        PexesoButtonFactory.NO_IMAGE,
                        button_text,
                        image_id,
                        hint,
                        ButtonType.TABLE_SQUARE,
                        action),
                image_id);
    }


    /**
     * Blank button with visual type 14 and no action. The fill still decides the text color by the
     * shared rule, for example BLACK on SOFT_GRAY.
     */
    public static PexesoButton newEditTextButton(Context context, ColorPalette button_color, Point position, Point size) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                button_color,
                (button_color != ColorPalette.WHITE && button_color != ColorPalette.SOFT_GRAY) ? ColorPalette.WHITE : ColorPalette.BLACK,
                position,
                size,
                PexesoButtonFactory.NO_IMAGE,
                "",
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.noAction());
        properties.setButtonVisualType(14);
        return new PexesoButton(context, properties);
    }

    /**
     * Fixed at (4, 4), 4 by 4, and Account.createBill receives the account id at creation. The
     * icon follows the API-level check, and the new_bill label follows the hints preference.
     */
    public static PexesoButton newCreateBillButton(Context context, int accountId) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.ORANGE,
                ColorPalette.WHITE,
                new Point(BASIC_SIZE, BASIC_SIZE),
                new Point(BASIC_SIZE, BASIC_SIZE),
                Build.VERSION.SDK_INT <= 18 ? R.drawable.ic_legacy_new_bill : R.drawable.ic_new_document,
                PrefUtils.getShowHints() ? App.getStr(R.string.new_bill) : "",
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.Account.createBill(accountId));
        return new PexesoButton(context, properties);
    }

    /**
     * Delegates with fromLoginFragment false, so the action bundle gets no extra entry.
     */
    public static PexesoButton newSettingsButton(Context context, Point position, Point size) {
        return newSettingsButton(context, position, size, false);
    }

    /**
     * Settings button with caller geometry. The icon follows API level 18 and below, and the label
     * follows the hints preference, as in the other presets.
     */
    public static PexesoButton newSettingsButton(Context context, Point position, Point size, boolean fromLoginFragment) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.LR_RED_LIGHT,
                ColorPalette.WHITE,
                position,
                size,
                Build.VERSION.SDK_INT <= 18 ? R.drawable.nastaveni : R.drawable.ic_option,
                PrefUtils.getShowHints() ? App.getStr(R.string.settings) : "",
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.settings());
        if (fromLoginFragment) {
            // Adds from_login_fragment = 1 to the action's bundle only when asked. Otherwise the
            // key is absent rather than set to 0.
            properties.getAction().addToBundle("from_login_fragment", 1);
        }
        return new PexesoButton(context, properties);
    }

    /**
     * Generic button with white text whatever the fill. A null action is replaced by
     * ActionFactory.unspecified(), so this method never builds properties with a null action.
     */
    public static PexesoButton Customers(Context context, ColorPalette button_color, Point position, Point size, int image_id, String button_text, String hint, Action action) {
        if (action == null) {
            action = ActionFactory.unspecified();
        }
        PexesoButtonProperties properties = new PexesoButtonProperties(
                button_color,
                ColorPalette.WHITE,
                position,
                size,
                image_id,
                button_text,
                hint,
                ButtonType.TABLE_SQUARE,
                action);

        return new PexesoButton(context, properties);
    }

    /**
     * Caller styling with white text and the licence action. The action is created here, so there
     * is no null check.
     */
    public static PexesoButton Lock(Context context, ColorPalette button_color, Point position, Point size, int image_id, String button_text, String hint) {

        PexesoButtonProperties properties = new PexesoButtonProperties(
                button_color,
                ColorPalette.WHITE,
                position,
                size,
                image_id,
                button_text,
                hint,
                ButtonType.TABLE_SQUARE,
                ActionFactory.licence());

        return new PexesoButton(context, properties);
    }

    /**
     * Caller styling with white text and the raw action code 90.
     */
    public static PexesoButton Secret(Context context, ColorPalette button_color, Point position, Point size, int image_id, String button_text, String hint) {

        PexesoButtonProperties properties = new PexesoButtonProperties(
                button_color,
                ColorPalette.WHITE,
                position,
                size,
                image_id,
                button_text,
                hint,
                ButtonType.TABLE_SQUARE,
                new Action(90));

        return new PexesoButton(context, properties);
    }

    /**
     * Caller styling with white text and the ActionFactory.history() action.
     */
    public static PexesoButton History(Context context, ColorPalette button_color, Point position, Point size, int image_id, String button_text, String hint) {

        PexesoButtonProperties properties = new PexesoButtonProperties(
                button_color,
                ColorPalette.WHITE,
                position,
                size,
                image_id,
                button_text,
                hint,
                ButtonType.TABLE_SQUARE,
                ActionFactory.history());

        return new PexesoButton(context, properties);
    }

    /**
     * Shortest settings overload: it fixes the size at 4 by 4, then goes through the
     * three-argument version to the four-argument one with fromLoginFragment false.
     */
    public static PexesoButton newSettingsButton(Context context, Point position) {
        return newSettingsButton(context, position, new Point(4, 4));
    }

    /**
     * Orange 4 by 4 button at the caller's position with the analysis action.
     */
    public static PexesoButton newAnalysisButton(Context context, Point position) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.ORANGE,
                ColorPalette.WHITE,
                position,
                new Point(BASIC_SIZE, BASIC_SIZE),
                R.drawable.new_0026,
                "",
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.analysis());
        return new PexesoButton(context, properties);
    }

    /**
     * The Point argument is read as the width and height of an enclosing area, not as a place, and
     * the button fills the right half of its bottom two rows. For (20, 10) it sits at (10, 8) with
     * size (10, 2). An odd width such as 21 gives 10 for both x and width, by integer division.
     */
    public static PexesoButton newYesSaveButton(Context context, Point position, Action action) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.GREEN,
                ColorPalette.WHITE,
                new Point((position.x / 2), position.y - 2),
                new Point((position.x / 2), 2),
                PexesoButtonFactory.NO_IMAGE,
                App.getStr(R.string.save),
                "",
                ButtonType.TABLE_SQUARE,
                action);
        // Visual type 3 pairs with type 4 on newRemoveButton(context, position), which fills the
        // left half of the same row.
        properties.setButtonVisualType(3);
        return new PexesoButton(context, properties);
    }

    /**
     * Same geometry as newYesSaveButton with a caller label. It keeps the default visual type
     * instead of 3.
     */
    public static PexesoButton newYesButtonFullSize(Context context, Point position, Action action, String text) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.GREEN,
                ColorPalette.WHITE,
                new Point((position.x / 2), position.y - 2),
                new Point((position.x / 2), 2),
                PexesoButtonFactory.NO_IMAGE,
                text,
                "",
                ButtonType.TABLE_SQUARE,
                action);
        return new PexesoButton(context, properties);
    }

    /**
     * Counterpart of newYesSaveButton: the same Point is read as width and height, but x is 0, so
     * the button fills the left half. For (20, 10) it sits at (0, 8) with size (10, 2), and its
     * action is UI.Dialog.no().
     */
    public static PexesoButton newRemoveButton(Context context, Point position) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.YELLOW,
                ColorPalette.WHITE,
                new Point(0, position.y - 2),
                new Point((position.x / 2), 2),
                PexesoButtonFactory.NO_IMAGE,
                App.getStr(R.string.cancel),
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.UI.Dialog.no());
        properties.setButtonVisualType(4);
        return new PexesoButton(context, properties);
    }

    /**
     * Red image button with caller geometry and action, and visual type 5. Unlike the one-point
     * overload, it does not derive its place from the argument.
     */
    public static PexesoButton newRemoveButton(Context context, Point position, Point size, Action action) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.RED,
                ColorPalette.WHITE,
                position,
                size,
                R.drawable.new_0034,
                "",
                "",
                ButtonType.TABLE_SQUARE,
                action);
        properties.setButtonVisualType(5);
        return new PexesoButton(context, properties);
    }

    /**
     * Both fill and text are TRANSPARENT, so only the drawable shows. A null action becomes
     * unspecified(), and the visual type is 19.
     */
    public static PexesoButton newLogoButton(Context context, Point position, Point size, int image, Action action) {
        if (action == null) {
            action = ActionFactory.unspecified();
        }
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.TRANSPARENT,
                ColorPalette.TRANSPARENT,
                position,
                size,
                image,
                "",
                "",
                ButtonType.TABLE_SQUARE,
                action);
        properties.setButtonVisualType(19);
        return new PexesoButton(context, properties);
    }

    /**
     * Minimal preset with white text and an empty hint. A null action is replaced with
     * unspecified().
     */
    public static PexesoButton newRawButton(Context context, ColorPalette buttonColor, Point position, Point size, int imgId, String text, Action action) {
        if (action == null) {
            action = ActionFactory.unspecified();
        }
        return new PexesoButton(context,
                new PexesoButtonProperties(
                        buttonColor,
                        ColorPalette.WHITE,
                        position,
                        size,
                        imgId,
                        text,
                        "",
                        ButtonType.TABLE_SQUARE,
                        action));
    }

    /**
     * Same as the previous overload, but with an explicit hint.
     */
    public static PexesoButton newRawButton(Context context, ColorPalette buttonColor, Point position, Point size, int imgId, String text, String hint, Action action) {
        if (action == null) {
            action = ActionFactory.unspecified();
        }
        return new PexesoButton(context,
                new PexesoButtonProperties(
                        buttonColor,
                        ColorPalette.WHITE,
                        position,
                        size,
                        imgId,
                        text,
                        hint,
                        ButtonType.TABLE_SQUARE,
                        action));
    }

    /**
     * Group button whose describing id is read from the action's bundle under category_id, so the
     * action needs to carry that key before this call. docName goes into the hint slot, and the
     * visual type is 8.
     */
    public static PexesoButton newGroupButton(Context context, ColorPalette buttonColor, int imgId, Point position, Point size, String text, String docName, Action action) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                buttonColor,
                ColorPalette.WHITE,
                position,
                size,
                imgId,
                text,
                docName,
                ButtonType.TABLE_SQUARE,
                action);
        properties.setButtonVisualType(8);
        properties.setDescribingPropertyId(action.getInt("category_id"));
        return new PexesoButton(context, properties);
    }

    /**
     * Uses the PexesoButtonProperties overload with an extra string slot: text, then an empty
     * string, then hint. The describing id is read from the action bundle's item_id, and the
     * visual type is 6.
     */
    public static PexesoButton newItemButton(Context context, ColorPalette button_color, int image_id, String text, String hint, Point position, Point size, Action action) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                button_color,
                ColorPalette.WHITE,
                position,
                size,
                image_id,
                text,
                "",
                hint,
                ButtonType.TABLE_SQUARE,
                action);
        properties.setButtonVisualType(6);
        properties.setDescribingPropertyId(action.getInt("item_id"));
        return new PexesoButton(context, properties);
    }

    /**
     * Builds a price-list button for an item. Its setPrice action carries the item id, price,
     * special-price flag and value, and VAT id, and the price text goes in the hint slot. Negative
     * items get negated prices and a leading minus. Price-on-demand items get an empty price text
     * and a price_on_demand flag in the bundle.
     */
    public static PexesoButton newItemButton(Context context, ColorPalette button_color, int image_id, Point position, Point size, PriceListItem item) {
        String priceText;
        boolean priceOnDemand = item.isPriceOnDemand();
        // Starts at 1, so if reading the price throws (for example on a null getPrice()) the
        // action still gets a value. The exception is only printed.
        Double price = 1d;
        try {
            price = item.getPrice().doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Negative branch: a price of 25 and a special price of 20 go into the action as -25 and
        // -20. The hint is "-" followed by the price's toString(), so a price-on-demand item shows
        // just "-".
        if (item.isNegative()) {
            Action actionNegative = ActionFactory.Account.setPrice(item.getId(), -price, item.isSpecialPriceOn(), -item.getSpecialPrice().doubleValue(), item.getVatID());
            if (priceOnDemand) {
                actionNegative.addToBundle("price_on_demand", true);
            }
            priceText = (priceOnDemand) ? "" : item.getPrice().toString();
            PexesoButton button = newItemButton(context, button_color, image_id, item.getNameOnScreen(), "-" + priceText, position, size, actionNegative);
            // Replaces the id that the inner newItemButton read from the action's item_id with the
            // item's own id. Setting visual type 6 again matches what the inner call already set.
            button.getStyle().setDescribingPropertyId(item.getId());
            button.getStyle().setButtonVisualType(6);
            return button;
        } else {
            // Positive branch: same action as the negative one, but with price and special price
            // as stored.
            Action action = ActionFactory.Account.setPrice(item.getId(), price, item.isSpecialPriceOn(), item.getSpecialPrice().doubleValue(), item.getVatID());
            if (priceOnDemand) {
                action.addToBundle("price_on_demand", true);
            }
            PexesoButton button;
            // falls back to an empty price text when the price cannot be read
            try {
                button = newItemButton(context, button_color, image_id, item.getNameOnScreen(), (priceOnDemand) ? "" : item.getPrice().toString(), position, size, action);
            } catch (Exception e) {
                button = newItemButton(context, button_color, image_id, item.getNameOnScreen(), "", position, size, action);
            }
            button.getStyle().setDescribingPropertyId(item.getId());
            button.getStyle().setButtonVisualType(6);
            return button;
        }
    }

    /**
     * Returns only the properties for a caller that places and builds the button itself. It uses
     * AUTO_COORDS for position, PexesoButton.getButtonSizeNormal() for size and a random fill. It
     * builds the positive setPrice action only, with the same price_on_demand handling as
     * newItemButton.
     */
    public static PexesoButtonProperties newItemButtonProps(PriceListItem item) {
        int image_id = PexesoButtonFactory.NO_IMAGE;
        String priceText;
        boolean priceOnDemand = item.isPriceOnDemand();
        Double price = item.getPrice().doubleValue();
        Action action = ActionFactory.Account.setPrice(item.getId(), price, item.isSpecialPriceOn(), item.getSpecialPrice().doubleValue(), item.getVatID());
        if (priceOnDemand) {
            action.addToBundle("price_on_demand", true);
        }
        priceText = (priceOnDemand) ? "" : item.getPrice().toString();
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.randomColor(),
                ColorPalette.WHITE,
                Coordinator.AUTO_COORDS,
                PexesoButton.getButtonSizeNormal(),
                image_id,
                item.getNameOnScreen(),
                "",
                priceText,
                ButtonType.TABLE_SQUARE,
                action);
        properties.setButtonVisualType(6);
        properties.setDescribingPropertyId(item.getId());
        return properties;
    }

    /**
     * Bill properties with a random bill color, size 5 by 5, AUTO_COORDS position and the
     * billDetail action. The bill name is set as relative text, while the label stays empty.
     */
    public static PexesoButtonProperties newBillButtonProps(Bill bill) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.randomBillColor(),
                ColorPalette.WHITE,
                Coordinator.AUTO_COORDS,
                new Point(5, 5),
                PexesoButtonFactory.NO_IMAGE,
                "",
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.Account.billDetail(bill));
        properties.setRelativeText(bill.getName());
        properties.setButtonVisualType(7);
        return properties;
    }

    /**
     * The hint shows the bill's confirmed money passed through BillingUtils.convert. rounded
     * chooses TABLE_ROUND over TABLE_SQUARE, and bill.isPermanent() goes to a properties overload
     * that takes it as an extra flag.
     */
    public static PexesoButton newBillButton(Context context, ColorPalette button_color, Point position, boolean rounded, Action action, Bill bill) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                button_color,
                ColorPalette.WHITE,
                position,
                new Point(5, 5),
                PexesoButtonFactory.NO_IMAGE,
                "",
                BillingUtils.convert(bill.getConfirmedMoney()),
                (rounded) ? ButtonType.TABLE_ROUND : ButtonType.TABLE_SQUARE,
                bill.isPermanent(),
                action);
        properties.setRelativeText(bill.getName());
        properties.setButtonVisualType(7);
        return new PexesoButton(context, properties);
    }

    /**
     * Like newBillButton, but with a caller size. vertical chooses TABLE_RECTANCLE_VER; otherwise
     * the shape is TABLE_RECTCLE_HOR.
     */
    public static PexesoButton newBillButtonRectangle(Context context, ColorPalette button_color, Point position, Point size, boolean vertical, Action action, Bill bill) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                button_color,
                ColorPalette.WHITE,
                position,
                size,
                PexesoButtonFactory.NO_IMAGE,
                "",
                BillingUtils.convert(bill.getConfirmedMoney()),
                (vertical) ? ButtonType.TABLE_RECTANCLE_VER : ButtonType.TABLE_RECTCLE_HOR,
                bill.isPermanent(),
                action);
        properties.setRelativeText(bill.getName());
        properties.setButtonVisualType(7);
        return new PexesoButton(context, properties);
    }

    /**
     * Convenience overload with a random bill color, the square shape and the billDetail action
     * for the same bill.
     */
    public static PexesoButton newBillButton(Context context, Point position, Bill bill) {
        return newBillButton(context, ColorPalette.randomBillColor(), position, false, ActionFactory.Account.billDetail(bill), bill);
    }

    /**
     * Note chip 6 by 4 (BASIC_SIZE + BASIC_SIZE / 2 = 6), placed through AUTO_COORDS. Its label is
     * the note text, and its action is addNoteAction for that note.
     */
    public static PexesoButton newNoteButton(PexesoActivity activity, Note note) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.BLUE_DARK,
                ColorPalette.WHITE,
                Coordinator.AUTO_COORDS,
                new Point(BASIC_SIZE + (BASIC_SIZE / 2), BASIC_SIZE),
                PexesoButtonFactory.NO_IMAGE,
                note.getNote(),
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.addNoteAction(note));
        return new PexesoButton(activity, properties);
    }

    /**
     * Dark blue image button with caller geometry whose action is UI.addSpace for the given bill.
     */
    public static PexesoButton newSpaceButton(PexesoActivity activity, Point position, Point size, Bill bill) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.BLUE_DARK,
                ColorPalette.WHITE,
                position,
                size,
                R.drawable.new_0012,
                "",
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.UI.addSpace(bill));
        return new PexesoButton(activity, properties);
    }

    /**
     * Defaults to a white fill and noAction(). The text color in this pair is always WHITE, not
     * chosen by the fill rule that newTextButton uses.
     */
    public static PexesoButton newTextButtonWithAlpha(PexesoActivity activity, String text, Point position, Point size, float alpha) {
        return newTextButtonWithAlpha(activity, ColorPalette.WHITE, text, position, size, alpha, ActionFactory.noAction());
    }

    public static PexesoButton newTextButtonWithAlpha(PexesoActivity activity, ColorPalette button_color, String text, Point position, Point size, float alpha, Action action) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                button_color,
                ColorPalette.WHITE,
                position,
                size,
                PexesoButtonFactory.NO_IMAGE,
                text,
                "",
                ButtonType.TABLE_SQUARE,
                action);
        // The alpha is stored on the properties as given.
        properties.setAlpha(alpha);
        return new PexesoButton(activity, properties);
    }

    /**
     * White-on-white drawable at alpha 0.15 with visual type 11 and no action. Position and size
     * are left to the layout through AUTO_COORDS.
     */
    public static PexesoButton newTransferOneButton(Context context) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.WHITE,
                ColorPalette.WHITE,
                Coordinator.AUTO_COORDS,
                Coordinator.AUTO_COORDS,
                R.drawable.transfer_one,
                "",
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.noAction());
        properties.setAlpha(0.15);
        properties.setButtonVisualType(11);
        return new PexesoButton(context, properties);
    }

    /**
     * Same as newTransferOneButton, but with a different drawable and a transfer label that
     * appears only with hints on.
     */
    public static PexesoButton newTransferAllButton(Context context) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.WHITE,
                ColorPalette.WHITE,
                Coordinator.AUTO_COORDS,
                Coordinator.AUTO_COORDS,
                R.drawable.presun_cele_polozky,
                PrefUtils.getShowHints() ? App.getStr(R.string.transfer) : "",
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.noAction());
        properties.setAlpha(0.15);
        properties.setButtonVisualType(11);
        return new PexesoButton(context, properties);
    }

    /**
     * One key of the numeric pad. key selects the face and is passed unchanged to keyboardButton,
     * so the action carries the same code that chose the face.
     */
    public static PexesoButton newKeyboardButton(PexesoActivity context, int key, Point position, Point size, float alpha, ColorPalette buttonColor, ColorPalette textColor) {
        PexesoButtonProperties properties;
        // -1 is the image key, shown with a drawable and no text.
        if (key == -1) {
            properties = new PexesoButtonProperties(
                    buttonColor,
                    textColor,
                    position,
                    size,
                    R.drawable.new_0016,
                    "",
                    "",
                    ButtonType.TABLE_SQUARE,
                    ActionFactory.UI.keyboardButton(key));
        } else if (key == -2) {
            // -2 is the sign key, labelled +/-.
            properties = new PexesoButtonProperties(
                    buttonColor,
                    textColor,
                    position,
                    size,
                    PexesoButtonFactory.NO_IMAGE,
                    "+/-",
                    "",
                    ButtonType.TABLE_SQUARE,
                    ActionFactory.UI.keyboardButton(key));
        } else {
            // Any other value is shown as its decimal text, for example 7 becomes "7"; a negative
            // value other than -1 or -2 would keep its minus sign.
            properties = new PexesoButtonProperties(
                    buttonColor,
                    textColor,
                    position,
                    size,
                    PexesoButtonFactory.NO_IMAGE,
                    "" + key,
                    "",
                    ButtonType.TABLE_SQUARE,
                    ActionFactory.UI.keyboardButton(key));
        }
        // The alpha applies to all three kinds of key.
        properties.setAlpha(alpha);
        return new PexesoButton(context, properties);
    }

    /**
     * Lays out keys 1 to 9 in reading order as a 3 by 3 grid of size by size keys from origin,
     * plus an optional bottom row. With right true, the bottom row is a double-wide 0 and the -1
     * key, giving 11 keys. With zero true and right false, a single 0 is added, giving 10.
     * Otherwise there are 9 keys.
     */
    public static List<PexesoButton> getKeyboardLayout(PexesoActivity activity, Point origin, int size, boolean right, boolean zero, float alpha, ColorPalette buttonColor, ColorPalette textColor, boolean tabletDisplacement, boolean doubleWideZeroOnLeft) {
        // The capacity is only a hint: 11 or 9. In the zero-only case the list grows to 10.
        List<PexesoButton> keyboard = new ArrayList<>(right ? 11 : 9);
        // number runs from 1 to 9 across both loops, row by row, so the first row is 1 2 3 and the
        // last is 7 8 9.
        int number = 1;
        // on tablets the digit grid is shifted left of the origin
        if (tabletDisplacement && PrefUtils.isTabletLayout()) {
            keyboard.clear();
            for (int counterY = 0; counterY < 3; ++counterY) {
                for (int counterX = 0; counterX < 3; ++counterX) {
                    // Tablet x = (counterX - 5) * size. For size 3 the columns sit at -15, -12 and
                    // -9 relative to origin, and the rows at 0, 3 and 6.
                    keyboard.add(newKeyboardButton(activity, number++, PointO.add(origin, new Point((counterX - 5) * size, counterY * size)), new Point(size, size), alpha, buttonColor, textColor));
                }
            }

            if (zero && !right) {
                // Single 0 under the middle column: x = -4 * size matches counterX = 1 in the
                // tablet grid, and y = 3 * size is the row below 7 8 9.
                keyboard.add(newKeyboardButton(activity, 0, PointO.add(origin, new Point((size * -4), (size * 3))), new Point(size, size), alpha, buttonColor, textColor));
            }
            if (right) {
                // Double-wide 0 at x = BASIC_SIZE (4) and y = 3 * size. Its text is WHITE whatever
                // textColor says.
                keyboard.add(newKeyboardButton(activity, 0, PointO.add(origin, new Point((BASIC_SIZE), (size * 3))), new Point(size * 2, size), alpha, buttonColor, ColorPalette.WHITE));
                if (!doubleWideZeroOnLeft) {
                    // -1 key at x = 2 * size by default, in the fourth row.
                    keyboard.add(newKeyboardButton(activity, -1, PointO.add(origin, new Point(size * 2, (size * 3))), new Point(size, size), alpha, buttonColor, ColorPalette.WHITE));
                } else {
                    // With doubleWideZeroOnLeft the -1 key goes to x = size instead.
                    keyboard.add(newKeyboardButton(activity, -1, PointO.add(origin, new Point(size * 1, (size * 3))), new Point(size, size), alpha, buttonColor, ColorPalette.WHITE));
                }
            }
        } else {
            for (int counterY = 0; counterY < 3; ++counterY) {
                for (int counterX = 0; counterX < 3; ++counterX) {
                    // Normal layout: the key at column counterX and row counterY sits at origin +
                    // (counterX * size, counterY * size). With size 3, key 5 is at origin + (3,
                    // 3).
                    keyboard.add(newKeyboardButton(activity, number++, PointO.add(origin, new Point((counterX * size), (counterY * size))), new Point(size, size), alpha, buttonColor, textColor));
                }
            }
            if (zero && !right) {
                // Single 0 at (size, 3 * size), directly under key 8.
                keyboard.add(newKeyboardButton(activity, 0, PointO.add(origin, new Point((size), (size * 3))), new Point(size, size), alpha, buttonColor, textColor));
            }
            if (right) {
                // Double-wide 0 starts at x = 0 and spans the columns under 7 and 8. Its text is
                // always WHITE.
                keyboard.add(newKeyboardButton(activity, 0, PointO.add(origin, new Point((0), (size * 3))), new Point(size * 2, size), alpha, buttonColor, ColorPalette.WHITE));
                if (!doubleWideZeroOnLeft) {
                    // -1 key under 9, at x = 2 * size.
                    keyboard.add(newKeyboardButton(activity, -1, PointO.add(origin, new Point(size * 2, (size * 3))), new Point(size, size), alpha, buttonColor, ColorPalette.WHITE));
                } else {
                    // With doubleWideZeroOnLeft the -1 key goes to x = size instead.
                    keyboard.add(newKeyboardButton(activity, -1, PointO.add(origin, new Point(size * 1, (size * 3))), new Point(size, size), alpha, buttonColor, ColorPalette.WHITE));
                }
            }
        }

        return keyboard;
    }

    /**
     * Red button with the backspace drawable and the delete label; its action is UI.removeNote().
     */
    public static PexesoButton newKeyboardRemoveButton(PexesoActivity activity, Point position, Point size) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.RED,
                ColorPalette.WHITE,
                position,
                size,
                R.drawable.backspace,
                App.getStr(R.string.delete),
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.UI.removeNote());
        return new PexesoButton(activity, properties);
    }

    /**
     * Green auto-placed button that uses the caller's hint as its label and carries noAction().
     */
    public static PexesoButton newLeftPanePayButton(PexesoActivity activity, String hint) {
        return new PexesoButton(activity,
                new PexesoButtonProperties(
                        ColorPalette.GREEN,
                        ColorPalette.WHITE,
                        Coordinator.AUTO_COORDS,
                        Coordinator.AUTO_COORDS,
                        R.drawable.new_0014,
                        hint,
                        "",
                        ButtonType.TABLE_SQUARE,
                        ActionFactory.noAction()));
    }

    /**
     * Orange counterpart with the transfer_all drawable, also auto-placed and with noAction().
     */
    public static PexesoButton newLeftPaneTransferAllButton(PexesoActivity activity, String hint) {
        return new PexesoButton(activity,
                new PexesoButtonProperties(
                        ColorPalette.ORANGE,
                        ColorPalette.WHITE,
                        Coordinator.AUTO_COORDS,
                        Coordinator.AUTO_COORDS,
                        R.drawable.transfer_all,
                        hint,
                        "",
                        ButtonType.TABLE_SQUARE,
                        ActionFactory.noAction()));
    }

    /**
     * Draws a random group color, stores it on the group and pushes the group through
     * AppCache.GroupHandler.update before building, so the cached group records the color the
     * button shows. Each call picks a new color and updates the cache again.
     */
    public static PexesoButton newGroupButtonPersonal(Context context, Point position, Point size, Group group, Action action) {
        ColorPalette buttonColor = ColorPalette.randomGroupColor();
        group.setColor(buttonColor);
        // Runs after setColor, so the update carries the new color. It runs before the properties
        // exist, so the cache changes even if the button is never shown.
        AppCache.GroupHandler.update(group);
        PexesoButtonProperties properties = new PexesoButtonProperties(
                buttonColor,
                ColorPalette.WHITE,
                position,
                size,
                PexesoButtonFactory.NO_IMAGE,
                group.getName(),
                "",
                ButtonType.TABLE_SQUARE,
                action);
        properties.setButtonVisualType(8);
        properties.setDescribingPropertyId(group.getGroupID());
        return new PexesoButton(context, properties);
    }

    //this creates a group button in the given color and stores that color on the group
    public static PexesoButton newGroupButtonPersonal(Context context, Group group, Point position, ColorPalette buttonColor, Action action) {
        // Unlike the random-color overload, the color here is the caller's, so repeated calls with
        // the same color store the same value. The cache update still runs on every call.
        group.setColor(buttonColor);
        AppCache.GroupHandler.update(group);
        PexesoButtonProperties properties = new PexesoButtonProperties(
                buttonColor,
                ColorPalette.WHITE,
                Coordinator.AUTO_COORDS,
                position,
                PexesoButtonFactory.NO_IMAGE,
                group.getName(),
                "",
                ButtonType.TABLE_SQUARE,
                action);
        properties.setButtonVisualType(8);
        properties.setDescribingPropertyId(group.getGroupID());
        return new PexesoButton(context, properties);
    }

    /**
     * Returns properties with a random group color but does not write that color to the group or
     * to AppCache. The group's stored color can therefore differ from this button's. The action is
     * UI.createGroup(group).
     */
    public static PexesoButtonProperties newGroupButtonProperties(Point position, Point size, Group group) {
        ColorPalette buttonColor = ColorPalette.randomGroupColor();
        PexesoButtonProperties properties = new PexesoButtonProperties(
                buttonColor,
                ColorPalette.WHITE,
                position,
                size,
                PexesoButtonFactory.NO_IMAGE,
                group.getName(),
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.UI.createGroup(group));
        properties.setButtonVisualType(8);
        properties.setDescribingPropertyId(group.getGroupID());
        return properties;
    }

    /**
     * Orange button with no label, the section name as hint and visual type 13. sectionPicked
     * receives the section id.
     */
    public static PexesoButton newPickSectionButton(PexesoActivity activity, Point position, Point size, Section section) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.ORANGE,
                ColorPalette.WHITE,
                position,
                size,
                PexesoButtonFactory.NO_IMAGE,
                "",
                section.getName(),
                ButtonType.TABLE_SQUARE,
                ActionFactory.SectionAction.sectionPicked(section.getId()));
        properties.setButtonVisualType(13);
        return new PexesoButton(activity, properties);
    }

    /**
     * Orange image button whose action is ActionFactory.newHalfServingPrice bound to the account
     * id given here.
     */
    public static PexesoButton newHalfPortionButton(PexesoActivity activity, Point position, Point size, int accountId) {
        PexesoButtonProperties properties = new PexesoButtonProperties(
                ColorPalette.ORANGE,
                ColorPalette.WHITE,
                position,
                size,
                R.drawable.new_0032,
                "",
                "",
                ButtonType.TABLE_SQUARE,
                ActionFactory.newHalfServingPrice(accountId));
        return new PexesoButton(activity, properties);
    }

    /**
     * Builds the standard confirm preset, then replaces its action through the button's style, so
     * color and icon stay the same while the behaviour changes.
     */
    public static PexesoButton newConfirmButton(Context context, Point position, Point size, Action action) {
        PexesoButton confirmButton = newConfirmButton(context, position, size);
        confirmButton.getStyle().setAction(action);
        return confirmButton;
    }

    /**
     * Same pattern for back: the preset look, with the caller's action set afterwards through
     * getStyle().
     */
    public static PexesoButton newBackButton(Context context, Point position, Point size, Action action) {
        PexesoButton backButton = newBackButton(context, position, size);
        backButton.getStyle().setAction(action);
        return backButton;
    }

    /**
     * Compact pad of keys 1 to 9 only, with size fixed at 3, alpha 0.7, and white fill and text.
     * There is no 0 or -1 key.
     */
    public static List<PexesoButton> getKeyboardLayout(PexesoActivity activity, Point position) {
        List<PexesoButton> keyboard = new ArrayList<>(9);
        int number = 1;
        int size = 3;
        for (int counterY = 0; counterY < 3; ++counterY) {
            for (int counterX = 0; counterX < 3; ++counterX) {
                // With size 3 the keys sit at offsets 0, 3 and 6 on each axis, so key 9 lands at
                // position + (6, 6).
                keyboard.add(newKeyboardButton(activity, number++, PointO.add(position, new Point((counterX * size), (counterY * size))), new Point(size, size), 0.7f, ColorPalette.WHITE, ColorPalette.WHITE));
            }
        }
        return keyboard;
    }
}
