package cz.pelraren.pexeso.ui.base.action;

import android.graphics.Point;

import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.Note;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.base.Cons;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;

import java.math.BigDecimal;
import java.security.InvalidParameterException;

/**
 * Static factory for every Action the UI dispatches. The int passed to Action is the type code
 * that the handler switches on, so each code must stay unique per meaning unless two factories are
 * meant to share a handler (several codes here are reused, see below).
 */
public final class ActionFactory {

    /**
     * Type -1 marks an action whose kind has not been chosen; keep it distinct from -2, which
     * ActionProcessor handles.
     */
    public static Action unspecified() {
        return new Action(-1);
    }

    /**
     * Type -2 is the code ActionProcessor answers with an "inactive" toast, so returning this
     * means the user sees that message rather than nothing.
     */
    public static Action noAction() {
        return new Action(-2);
    }

    /**
     * Start calc history
     *
     * @return The action
     */
    public static Action history() {
        return new Action(87);
    }

    /**
     * Start auto-test menu
     *
     * @return The action
     */
    public static Action autoTestMenu() {
        return new Action(89);
    }

    /**
     * Start corrcer
     *
     * @return The action
     */
    public static Action setCorrcer() {
        return new Action(84);
    }

    /**
     * Start settings
     *
     * @return The action
     */
    public static Action settings() {
        return new Action(18);
    }

    /**
     * Show license
     *
     * @return The action
     */
    public static Action licence() {
        return new Action(68);
    }

    public static Action setJac() {
        return new Action(81);
    }

    /**
     * Start kitchen printing while blackwhite mode or price hides
     *
     * @return The action
     */
    public static Action blackWhiteMode() {
        return new Action(41);
    }

    /**
     * Show dialog for creating new reservation
     *
     * @return The action
     */
    public static Action new_reservation() {
        return new Action(64);
    }

    /**
     * Show screen with list of reservations
     *
     * @return The action
     */
    public static Action show_reservations() {
        return new Action(85);
    }

    /**
     * Adds customer
     *
     * @return The action
     */
    public static Action addCustomer() {
        return new Action(65);
    }

    /**
     * Adds scan
     *
     * @return The action
     */
    public static Action setScan() {
        return new Action(66);
    }

    /**
     * Show dialog to move user from shown customer to selected bill
     *
     * @return The action
     */
    public static Action noveToCustomers() {
        return new Action(61);
    }

    /**
     * Print last BILL
     *
     * @return The action
     */
    public static Action printLastBill() {
        return new Action(50);
    }

    /**
     * Print last ORDER
     *
     * @return The action
     */
    public static Action printLastOrder() {
        return new Action(51);
    }

    public static Action analysis() {
        return new Action(3);
    }

    /**
     * Start dialog to add note to selected billItem
     *
     * @return The action
     */
    public static Action addNoteAction(Note note) {
        // The note object must be non-null; only its text is carried, under "note_value", not the
        // Note itself.
        return new Action(4).addToBundle("note_value", note.getNote());
    }

    /**
     * Add a half price bill item
     *
     * @param billItemID The bill item id
     * @return The action
     */
    public static Action newHalfServingPrice(int billItemID) {
        return new Action(43).addToBundle("bill_item_id", billItemID);
    }

    /**
     * Show all expenses for the shift
     *
     * @return The action
     */
    public static Action analysisExpenses() {
        return new Action(46);
    }

    /**
     * Show all revenues
     *
     * @return The action
     */
    public static Action analysisRevenues() {
        return new Action(52);
    }

    /**
     * Show all stats
     *
     * @return The action
     */
    public static Action analysisStats() {
        return new Action(45);
    }

    /**
     * Change to new selection size
     *
     * @param defaultSize the new size
     * @return The action
     */
    public static Action changeSelection(int defaultSize) {
        return new Action(47).addToBundle("default_size", defaultSize);
    }

    /**
     * Change to new palette
     *
     * @param palette The color palette
     * @return The action
     */
    public static Action changeColor(ColorPalette palette) {
        // The palette travels as its enum name, so renaming a ColorPalette constant changes what
        // the receiver reads back.
        return new Action(48).addToBundle("color", palette.name());
    }

    /**
     * Change to new image
     *
     * @param image Direct value of image in R.drawable is exceptable
     * @return The action
     */
    public static Action changeImage(int image) {
        // The drawable resource id is passed as a raw int, so it is only meaningful within the
        // same build of the app.
        return new Action(49).addToBundle("image", image);
    }

    /**
     * Remove bill with given name
     *
     * @param bill         The bill to delete
     * @param idOfTheButon the id of the button blocking
     * @return The action
     */
    public static Action removeBill(Bill bill, int idOfTheButon) {
        // A null bill yields the same -2 action as noAction(), so the caller gets the inactive
        // toast instead of a crash.
        if (bill == null) {
            return new Action(-2);
        }
        // Both "bill_id" and "id_of_button" are put, so the handler for 12 can tell this call from
        // the parameterless removeBill() and from Dialog.hide(), which share the code.
        return new Action(12).addToBundle("bill_id", bill.getBillID()).addToBundle("id_of_button", idOfTheButon);
    }

    /**
     * Same type 12 as removeBill(Bill, int), UI.removeNote() and Dialog.hide(); the handler can
     * only tell them apart by which bundle keys are present.
     */
    public static Action removeBill() {
        return new Action(12);
    }

    public static Action predtisk(int billID, int virtualBillID) {
        // Carries both the bill and its virtual bill id, like the pay actions.
        return new Action(76).addToBundle("bill_id", billID).addToBundle("virtual_bill_id", virtualBillID);
    }

    // -------------------------------------------------
    //                    STORAGE
    // -------------------------------------------------
    public static final class Storage {

    }

    public static Action toast(String message) {
        // The toast text rides in the bundle; a null message is stored as is.
        return new Action(19).addToBundle("toast", message);
    }

    public static Action personalBill() {
        return new Action(77);
    }

    public static Action settingsPriceListItems() {
        // All settings* factories reuse type 18 from settings(); only the "setting_stats" value
        // picks the page, and no extra means the default page.
        return new Action(18).addToBundle("setting_stats", Cons.Navigation.SETTINGS_PRICE_LIST_ITEMS);
    }

    public static Action settingsPriceListItems2() {
        // Literal 2 here next to the Cons constant above; both must agree with what the settings
        // handler expects.
        return new Action(18).addToBundle("setting_stats", 2);
    }

    public static Action settingsStats() {
        return new Action(18).addToBundle("setting_stats", Cons.Navigation.SETTINGS_STATS);
    }

    public static Action settingsStats2() {
        // Literal 1 parallels SETTINGS_STATS in settingsStats().
        return new Action(18).addToBundle("setting_stats", 1);
    }

    public static Action settingsStorage() {
        // Page 3 has no Cons constant; the value must match the settings handler directly.
        return new Action(18).addToBundle("setting_stats", 3);
    }

    public static Action setItemsReturn() {
        return new Action(58);
    }

    public static Action moto() {
        return new Action(74);
    }

    public static Action endShift() {
        return new Action(40);
    }

    public static final class UI {
        /**
         * Start calculator
         *
         * @return The action
         */
        public static Action calculator() {
            return new Action(88);
        }

        public static Action pexeso() {
            return new Action(7);
        }

        /**
         * Cancel current bill transactions
         *
         * @return The action
         */
        public static Action cancelTrans() {
            return new Action(70);
        }

        /**
         * Try to finish the current transfer of bill items
         *
         * @return The action
         */
        public static Action finish() {
            return new Action(33);
        }

        /**
         * Tries to confirm last operation that was canceled by user asking
         *
         * @return The action
         */
        public static Action confirm() {
            // Type 27 is shared with BillAction.confirmDelete(), which adds "bill_item_id" and
            // "amount"; without them this is the plain confirmation.
            return new Action(27);
        }

        /**
         * Show selector dialog to exchange margins for billItems
         */
        public static Action margin(int billID) {
            return new Action(63).addToBundle("bill_id", billID);
        }

        /**
         * Does nothing but only exit the current DialogActivity
         *
         * @return The action
         */
        public static Action back() {
            return new Action(1);
        }

        /**
         * Start info screen
         *
         * @return The action
         */
        public static Action help() {
            return new Action(73);
        }

        /**
         * Show keyboard dialog to select new dialog
         *
         * @return The action
         */
        public static Action openKeyboard() {
            return new Action(44);
        }

        /**
         * Remove note
         *
         * @return The action
         */
        public static Action removeNote() {
            return new Action(12);
        }

        /**
         * Only open editor for group ...
         *
         * @param properties The properties of button
         * @return The action
         */
        public static Action editGroup(PexesoButtonProperties properties) {
            return new Action(9).addToBundle("button_id_in_edit", properties.getId());
        }

        /**
         * Only open editor for bill ...
         *
         * @param properties The properties of button
         * @return The action
         */
        public static Action editBill(PexesoButtonProperties properties) {
            // Type 8 is also Account.createBill(); here the bundle carries "button_id_in_edit",
            // there "section_id".
            return new Action(8).addToBundle("button_id_in_edit", properties.getId());
        }

        /**
         * Only open editor for item ...
         *
         * @param properties The properties of button
         * @return The action
         */
        public static Action editItem(PexesoButtonProperties properties) {
            return new Action(15).addToBundle("button_id_in_edit", properties.getId());
        }

        /**
         * Only open editor for item, without button properties
         *
         * @return The action
         */
        public static Action editItem() {
            // No "button_id_in_edit" key is put, so the receiver must cope with its absence.
            return new Action(15);
        }

        // In personal mode a fixed bill id is used instead of the given bill's id
        public static Action addSpace(Bill bill) {
            // When PrefUtils.isPersonal() is true the bill argument is not read, so it may then be
            // null; otherwise it must be non-null. Type 6 is also Account.setPrice(); "is_space"
            // marks this variant.
            return new Action(6).addToBundle("bill_id", PrefUtils.isPersonal() ? 86965 : bill.getBillID()).addToBundle("is_space", true);
        }

        public static Action keyboardButton(int key) {
            return new Action(22).addToBundle("key", key);
        }

        public static final class Dialog {
            public static Action hide(int buttonId) {
                return new Action(12).addToBundle("id_of_button", buttonId);
            }

            public static Action no() {
                return new Action(11);
            }

            public static final class Yes {
                /**
                 * Only available: id_of_button, image, text, description, color, size_x, size_y, default_coord_x, default_coord_y
                 *
                 * @param id            The id
                 * @param properties    The properties
                 * @param undoDConsider The default coordinates
                 * @return The action
                 */
                public static Action editButton(int id, PexesoButtonProperties properties, Point undoDConsider) {
                    // The background color goes as its enum name and size is split into x and y
                    // ints, so the receiver rebuilds both. undoDConsider and all properties must
                    // be non-null.
                    return new Action(10).addToBundle("id_of_button", id)
                            .addToBundle("image", properties.getImage())
                            .addToBundle("text", properties.getText())
                            .addToBundle("description", properties.getDescription())
                            .addToBundle("color", properties.getBackgroundColorRAW().name())
                            .addToBundle("size_x", properties.getSize().x)
                            .addToBundle("size_y", properties.getSize().y)
                            .addToBundle("default_coord_x", undoDConsider.x)
                            .addToBundle("default_coord_y", undoDConsider.y);
                }

                /**
                 * Adds category_id to the values of editButton
                 *
                 * @param id            The id
                 * @param categoryId    The id of group
                 * @param properties    The properties
                 * @param undoDConsider The default coordinates
                 * @return The action
                 */
                public static Action editGroup(int id, int categoryId, PexesoButtonProperties properties, Point undoDConsider) {
                    // Builds on editButton, so every key listed there is present too.
                    return editButton(id, properties, undoDConsider).addToBundle("category_id", categoryId);
                }

                /**
                 * Adds number_of_bill, temp_account and relative_text to the values of editButton
                 *
                 * @param id              The id
                 * @param nameOfTheBill   The name of button
                 * @param properties      The properties
                 * @param undoDConsider   The default coordinates
                 * @param isTemporaryBill true if the bill is permanent
                 * @return The action
                 */
                public static Action editBill(int id, String nameOfTheBill, PexesoButtonProperties properties, Point undoDConsider, boolean isTemporaryBill) {
                    return editButton(id, properties, undoDConsider)
                            .addToBundle("number_of_bill", nameOfTheBill)
                            .addToBundle("temp_account", bool(!isTemporaryBill))
                            .addToBundle("relative_text", properties.getRelativeText());
                }

                /**
                 * Adds item_id, special_price_allowed, special_price, price and vat_id to the values of editButton
                 *
                 * @param id                  The id
                 * @param itemId              The id of item
                 * @param properties          The properties
                 * @param undoDConsider       The default coordinates
                 * @param isSpecialPriceOK    The special price
                 * @param specialPriceOfTheOM The new special price
                 * @param priceOfTheOM        The new price
                 * @param vatValue            The new vat value
                 * @return The action
                 */
                public static Action editItem(int id, int itemId, PexesoButtonProperties properties, Point undoDConsider, boolean isSpecialPriceOK, BigDecimal specialPriceOfTheOM, BigDecimal priceOfTheOM, int vatValue) {
                    return editButton(id, properties, undoDConsider)
                            .addToBundle("item_id", itemId)
                            .addToBundle("special_price_allowed", bool(isSpecialPriceOK))
                            .addToBundle("special_price", specialPriceOfTheOM.doubleValue())
                            .addToBundle("price", priceOfTheOM.doubleValue())
                            .addToBundle("vat_id", vatValue);
                }
            }
        }

        public static Action createGroup(int billId, boolean isCreatedByUser, int groupId) {
            // isCreatedByUser is not put in the bundle.
            return new Action(5).addToBundle("bill_id", billId).addToBundle("category_id", groupId);
        }

        public static Action createGroup(Group group) {
            return new Action(5).addToBundle("category_id", group.getGroupID());
        }
    }
    // -----------------------------------------------------
    //                    USER ACCOUNT
    // -----------------------------------------------------
    public static final class Account {
        public static Action logout() {
            return new Action(17);
        }

        public static Action createBill(int sectionId) {
            return new Action(8).addToBundle("section_id", sectionId);
        }

        public static Action loginVerification(int userid, String password, boolean isLoggedIn) {
            // The isLoggedIn argument is stored under "is_to_create_new_user".
            return new Action(16)
                    .addToBundle("user_id", userid)
                    .addToBundle("is_to_create_new_user", isLoggedIn)
                    .addToBundle("user_password", password);
        }

        public static Action setPrice(int itemID, double basicPrice, boolean acceptSpecialPrice, double specialPrice, int VATID) {
            return new Action(6).addToBundle("item_id", itemID)
                    .addToBundle("price", basicPrice)
                    .addToBundle("special_price_allowed", bool(acceptSpecialPrice))
                    .addToBundle("special_price", specialPrice)
                    .addToBundle("vat_id", VATID);
        }

        public static Action billDetail(Bill bill) {
            return new Action(2)
                    .addToBundle("number_of_bill", bill.getName())
                    .addToBundle("temp_account", bool(!bill.isPermanent()))
                    .addToBundle("bill_id", bill.getBillID());
        }

        public static Action loginAttempt(int idOfTheButton) {
            // The button id is stored under "user_id", so the receiver reads it as the user.
            return new Action(13).addToBundle("user_id", idOfTheButton);
        }

        public static Action createUser(String userName, String userSecretKey, boolean[] permissions) {
            // Name and secret go in before the length check, but the action is discarded if the
            // check throws.
            Action action = new Action(20).addToBundle("text", userName).addToBundle("password", userSecretKey);
            // Exactly 12 flags are required; each is stored under its index as key, "0" to "11",
            // so the receiver relies on that count and order.
            if (permissions.length != 12) {
                throw new InvalidParameterException("The permissions has wrong length!");
            } else {
                for (int i = 0; i < 12; i++) action.addToBundle(String.valueOf(i), permissions[i]);
                return action;
            }
        }
    }

    public static final class BillAction {
        /**
         * Select discount for the whole bill
         *
         * @return The action
         */
        public static Action discount() {
            return new Action(31);
        }

        /**
         * Select discount for the selected bill item
         *
         * @return The action
         */
        public static Action discountItem() {
            return new Action(32);
        }

        /**
         * Select price for a button in the bill
         *
         * @return The action
         */
        public static Action discountButton() {
            return new Action(55);
        }

        public static Action discountButtonNumber(int discountValue, int discountIndex) {
            return new Action(54).addToBundle("discount_value", discountValue).addToBundle("discount_index", discountIndex);
        }

        /**
         * Add VAT for the current item in the bill if possible
         *
         * @return The action
         */
        public static Action insertVAT() {
            return new Action(53);
        }

        /**
         * Try to park bill
         *
         * @return The action
         */
        public static Action parkAccount() {
            return new Action(56);
        }

        /**
         * Terminal is in transferring items back to bill mode
         *
         * @param billIDToTransfer The bill id
         * @return The action
         */
        public static Action billSelectedInTransferMode(int billIDToTransfer) {
            return new Action(35).addToBundle("bill_id_to_transfer", billIDToTransfer);
        }

        /**
         * One item was selected at some bill, now back to the current bill
         *
         * @return The action
         */
        public static Action transferBack() {
            return new Action(36);
        }

        /**
         * Transfer the whole bill in this step
         *
         * @return The action
         */
        public static Action transferWholeBill() {
            return new Action(37);
        }

        /**
         * Try loading a bill into the transfer mode
         *
         * @param item   The bill item
         * @param amount The amount to transfer
         * @return The action
         */
        public static Action transferBillItem(BillItem item, double amount) {
            return new Action(38).addToBundle("price_list_item_id", item.getPriceListItemID())
                    .addToBundle("half_price", item.getmHalfPriceNew().toString())
                    .addToBundle("discount", item.getDiscount().toString())
                    .addToBundle("amount", amount);
        }

        /**
         * Back to transfer mode
         *
         * @param item   The bill item
         * @param amount The amount to transfer
         * @return The action
         */
        public static Action transferBillItemBack(BillItem item, double amount) {
            // Same bundle as transferBillItem, only type 71 instead of 38, so both must be kept in
            // step.
            return new Action(71).addToBundle("price_list_item_id", item.getPriceListItemID())
                    .addToBundle("half_price", item.getmHalfPriceNew().toString())
                    .addToBundle("discount", item.getDiscount().toString())
                    .addToBundle("amount", amount);
        }

        /**
         * Attempts to cancel the given bill item
         *
         * @param billItemID The bill item ID
         * @return The action
         */
        public static Action cancelItem(int billItemID) {
            return new Action(34).addToBundle("bill_item_id", billItemID);
        }

        /**
         * Add more of the given bill item
         *
         * @param billItemID The bill item ID
         * @return The action
         */
        public static Action addMultiple(int billItemID) {
            // Type 34 is shared with cancelItem(); "bill_item_action_add" set to true switches it
            // from cancel to add.
            return new Action(34).addToBundle("bill_item_id", billItemID).addToBundle("bill_item_action_add", true);
        }

        public static Action confirmDelete(int billItemID, double amount) {
            return new Action(27).addToBundle("bill_item_id", billItemID).addToBundle("amount", amount);
        }

        /**
         * Try to pay bill using cash only if possible (no input of money)
         *
         * @param billID        The bill ID to pay
         * @param virtualBillID The virtual bill ID
         * @return The action
         */
        public static Action payCash(int billID, int virtualBillID) {
            return new Action(24).addToBundle("bill_id", billID).addToBundle("virtual_bill_id", virtualBillID);
        }

        /**
         * Show payment methods dialog
         *
         * @param billID The bill ID
         * @return The action
         */
        public static Action payButton(int billID) {
            return new Action(29).addToBundle("bill_id", billID);
        }

        /**
         * Pay invoice
         *
         * @param billID        The bill ID to pay
         * @param virtualBillID The virtual bill ID
         * @return The action
         */
        public static Action payInvoice(int billID, int virtualBillID) {
            return new Action(80).addToBundle("bill_id", billID).addToBundle("virtual_bill_id", virtualBillID);
        }

        /**
         * Pay bill using card payment if available
         *
         * @param billID        The bill ID to pay
         * @param virtualBillID The virtual bill ID
         * @return The action
         */
        public static Action payCard(int billID, int virtualBillID) {
            return new Action(23).addToBundle("bill_id", billID).addToBundle("virtual_bill_id", virtualBillID);
        }

        /**
         * Try to pay bill using ticket
         *
         * @param billID        The bill ID to pay
         * @param virtualBillID The virtual bill ID
         * @return The action
         */
        public static Action payTicket(int billID, int virtualBillID) {
            return new Action(30).addToBundle("bill_id", billID).addToBundle("virtual_bill_id", virtualBillID);
        }

        /**
         * Try to pay the bill with specified method of payment
         *
         * @param billID        The bill ID to pay
         * @param virtualBillID The virtual bill ID to pay
         * @param payMethod     The pay method
         * @return The action
         */
        public static Action finalPay(int billID, int virtualBillID, int payMethod, boolean isPayedVirtual) {
            // Unlike finalPayFast, this carries "is_payed_virtual", as a boolean, not through
            // bool().
            return new Action(28).addToBundle("bill_id", billID)
                    .addToBundle("virtual_bill_id", virtualBillID)
                    .addToBundle("pay_method", payMethod)
                    .addToBundle("is_payed_virtual", isPayedVirtual);
        }

        /**
         * Try to pay the bill with fast specified method of payment without dialog
         *
         * @param billID        The bill id to pay
         * @param virtualBillID The virtual bill id to pay
         * @param payMethod     The pay method
         * @return The action
         */
        public static Action finalPayFast(int billID, int virtualBillID, int payMethod) {
            return new Action(67).addToBundle("bill_id", billID)
                    .addToBundle("virtual_bill_id", virtualBillID)
                    .addToBundle("pay_method", payMethod);
        }

        /**
         * Split one bill into two to move half items to the new one
         *
         * @param originalBillID The bill ID
         * @return The action
         */
        public static Action splitBill(int originalBillID) {
            return new Action(25).addToBundle("bill_id", originalBillID);
        }

        /**
         * Start helper about currency and starting parameters
         *
         * @return The action
         */
        public static Action helpCurrency() {
            return new Action(59);
        }
    }

    public static final class SectionAction {
        public static Action permanentBill() {
            return new Action(39);
        }

        public static Action sectionPicked(int sectionId) {
            return new Action(42).addToBundle("section_id", sectionId);
        }
    }

    /**
     * Encodes true as 1 and false as 0 for bundle flags such as "temp_account".
     */
    public static int bool(boolean b) {
        return (b) ? 1 : 0;
    }

    /**
     * Only 1 decodes as true; any other value, such as 2 or -1, decodes as false.
     */
    public static boolean bool(int b) {
        return b == 1;
    }
}
