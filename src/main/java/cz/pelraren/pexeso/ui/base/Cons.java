/*
 * App-wide constants: int flags and limits at the top, then nested classes of string keys grouped
 * by area, namely navigation targets, bundle keys, bill-item and note extras, general UI keys and
 * web page addresses for add-on modules. For most keys the string value matters only because the
 * code that writes a value and the code that reads it must use the same constant.
 */
package cz.pelraren.pexeso.ui.base;

import cz.pelraren.pexeso.ui.fragment.settings.PriceListItemSettingsFragment;
import cz.pelraren.pexeso.ui.fragment.settings.StatsPreferenceFragment;

public final class Cons {
    /**
     * Integer forms of true and false, 1 and 0.
     */
    public static final int TRUE = 1;
    public static final int FALSE = 0;
    public static final int DEFAULT_VALUE = -1;


    public static final int ANIMATION_SPEED = 150;
    public static final int MINIMUM_PASSWORD_LENGTH = 3;
    /**
     * REMOVE_KEY has the same value as DEFAULT_VALUE, -1, so the two cannot be told apart by value
     * alone.
     */
    public static final int REMOVE_KEY = -1;
    public static final int NEGATIVE_KEY = -2;

    public static final class Navigation
    {

        /**
         * The numbered entries are plain codes, while SETTINGS_STATS and SETTINGS_PRICE_LIST_ITEMS
         * hold the fully qualified class names of the two settings fragments, so moving or
         * renaming those classes changes these values.
         */
        public static final int SETTINGS_STATS2 = 1;
        public static final int SETTINGS_PRICE_LIST_ITEMS2 = 2;
        public static final int SETTINGS_STORAGE = 3;
        public static final String SETTINGS_STATS = StatsPreferenceFragment.class.getName();
        public static final String SETTINGS_PRICE_LIST_ITEMS = PriceListItemSettingsFragment.class.getName();
        /**
         * Its value is a fixed key string and is not tied to SETTINGS_STATS, which is a class
         * name.
         */
        public static final String NAVIGATION = "setting_stats";
    }

    /**
     * Inside Cons this name hides android.os.Bundle; other code reaches it as Cons.Bundle.
     */
    public static final class Bundle
    {

        public static final String PRICE_LIST_ITEM = "bundle_price_list_item";
        public static final String NOTE = "bundle_note";
    }

    public static final class BillItem
    {

        /**
         * Keys for values passed around a single bill item, such as its id, hash, discount and
         * half-price state.
         */
        public static final String BILL_ITEM_ACTION_ADD = "bill_item_action_add";
        public static final String BILL_ITEM_ID = "bill_item_id";
        public static final String ITEM_HASH = "bill_item_hash";
        public static final String DISCOUNT = "discount";
        public static final String DISCOUNT_INDEX = "discount_index";
        public static final String DISCOUNT_VALUE = "discount_value";
        public static final String HALF_PRICE = "half_price";
    }

    public static final class Note
    {

        public static final String NOTE_VALUE = "note_value";
    }

    public static final class UI {

        public static final String PASSWORD = "password";
        public static final String USER_ID = "user_id";
        public static final String KEY = "key";
        public static final String TYPE = "type";
        public static final String FROM_LOGIN_FRAGMENT = "from_login_fragment";
        public static final String LOGGED_USER_ID = "logged_user_id";
        public static final String CREATING_USER = "is_to_create_new_user";
        public static final String USER_PASSWORD = "user_password";
        /**
         * Several values differ from their constant names; for example GROUP_ID is "category_id"
         * and BILL_NAME is "number_of_bill". Renaming a constant is harmless, but changing a value
         * breaks the match between code that writes a key and code that reads it.
         */
        public static final String IS_PAID_VIRTUAL = "is_payed_virtual";
        public static final String VIRTUAL_BILL_ID = "virtual_bill_id";
        public static final String TEMP_ACCOUNT = "temp_account";
        public static final String BILL_ID = "bill_id";
        public static final String AMOUNT = "amount";
        public static final String GROUP_ID = "category_id";
        public static final String ID_OF_BUTTON = "id_of_button";
        public static final String HAS_SUB_GROUP = "has_sub_group";
        public static final String DEFAULT_COORD_X = "default_coord_x";
        public static final String DEFAULT_COORD_Y = "default_coord_y";
        public static final String DEFAULT_SIZE = "default_size";
        public static final String DEFAULT_COLOR = "default_color";
        public static final String DEFAULT_TEXT = "default_text";
        public static final String DEFAULT_IMAGE = "default_image";
        public static final String SIZE_X = "size_x";
        public static final String SIZE_Y = "size_y";
        public static final String IMAGE = "image";
        public static final String IS_SPACE = "is_space";
        public static final String TEXT = "text";
        public static final String RELATIVE_TEXT = "relative_text";
        public static final String COLOR = "color";
        public static final String TIPS = "tips";
        public static final String PRICE = "price";
        public static final String SPECIAL_PRICE = "special_price";
        public static final String SPECIAL_PRICE_ALLOWED = "special_price_allowed";
        public static final String BILL_NAME = "number_of_bill";
        public static final String ITEM_ID = "item_id";
        public static final String PAY_METHOD = "pay_method";
        public static final String BILL_ID_TO_TRANSFER = "bill_id_to_transfer";
        public static final String PRICE_ON_DEMAND = "price_on_demand";
        /**
         * PRICE_LIST_ITEM_ID and PRICELIST_ITEM_ID are separate keys with different values; a
         * value stored under one is not found under the other.
         */
        public static final String PRICE_LIST_ITEM_ID = "price_list_item_id";
        public static final String PRICELIST_ITEM_ID = "pricelist_item_id";
        public static final String VAT_ID = "vat_id";
        public static final String BUTTON_ID_IN_EDIT = "button_id_in_edit";
        public static final String SECTION_ID = "section_id";
        public static final String DESCRIPTION = "description";
        public static final String TOAST = "toast";
    }

    /**
     * Fixed web page addresses for add-on modules, written out in full rather than built from
     * other constants.
     */
    public static final class Url {

        public static final String SHOP_MODULE_STORAGE = "https://store.example/index.php?id_product=83&rewrite=sklad-rozsireni-pro-pokladnu-pexeso&controller=product";
        public static final String SHOP_MODULE_VAT12 = "https://store.example/index.php?id_product=120&rewrite=modul-12-pro-pexeso&controller=product";
        public static final String SHOP_MODULE_CP = "https://store.example/index.php?id_product=55&id_product_attribute=3&rewrite=centralni-pokladna-pro-6-az-10-pokladen-mesic&controller=product#/29-pocet_pokladen-1_5_pokladen";
        public static final String SHOW_MODULE_SUMUP_PX = "https://modules.example/software/sumup-platby-rozsireni-pokladny-pexeso/";
        
    }
}
