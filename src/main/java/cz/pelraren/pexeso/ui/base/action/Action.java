package cz.pelraren.pexeso.ui.base.action;

import android.os.Bundle;

import com.google.gson.Gson;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.pelraren.pexeso.core.database.OrmLiteWorkaround;
import cz.pelraren.pexeso.core.database.serializer.BundleItemSerializer;
import cz.pelraren.shared.Logger;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Entita, kterou pracujeme, akce.
 *
 * Ke každé akci je možné navěsit Bundle obsahující dodatečná data pro danou akci (prováděcí metodu)
 */

@DatabaseTable
public class Action implements OrmLiteWorkaround, Serializable {

    /** Návrat o jedno okno zpět */
    public static final int BACK = 1;

    /** Zobrazení detailu účtu */
    public static final int BILL_DETAIL = 2;

    /** Zobrazení detailu pro analýzu */
    public static final int ANALYSIS = 3;

    /** Zobrazení dialogu pro přidání nové poznámky k vybrané položce, pro vybraný účet */
    public static final int ADD_NOTE = 4;

    /** Zobrazení detailu pro vybranou skupinu */
    public static final int GROUP_DETAIL = 5;

    /** Přejdeme do módu zadávání ceny */
    public static final int SET_PRICE = 6;

    /** Z rezervací přepneme na pexeso */
    public static final int PEXESO = 7;

    /** Otevřít nový dialog k vytvoření nového účtu */
    public static final int CREATE_BILL = 8;

    /** Editace skupiny */
    public static final int EDIT_GROUP = 9;

    /** Odeslání YES */
    public static final int YES = 10;

    /** Odeslání NO */
    public static final int NO = 11;

    /** Znovu stiskem se vybrané tlačítko odstraní */
    public static final int REMOVE = 12;

    public static final int LOGIN_ATTEMPT = 13;

    /** Nový účet */
    public static final int CREATE_USER = 14;

    /** Editace jedné položky */
    public static final int EDIT_ITEM = 15;

    /** Zobrazí formulář zda je uživatel přihlášen či nikoliv */
    public static final int LOGIN_VERIFICATION = 16;

    /** Odhlášení */
    public static final int LOGOUT = 17;

    /** Zobrazení menu s nastavením tiskáren a podobně */
    public static final int SETTINGS = 18;

    /** Zobrazuje krátkou vzkaz pop up */
    public static final int TOAST = 19;

    public static final int PERMISSION = 20;

    /** Zobrazení dialogu s poznámkami pro vybranou položku */
    public static final int SHOW_NOTES = 21;

    /** Výpis klávesnice z buttonu, bundle nese hodnoty co se mají napsat, zrušit a podobně */
    public static final int KEYBOARD_BUTTON = 22;

    /** Platba kartou */
    public static final int PAY_CARD = 23;

    /** Platba hotovostí */
    public static final int PAY_CASH = 24;

    public static final int SPLIT_BILL = 25;

    public static final int SPLIT_BILL_REDRAW = 26;
    public static final int CONFIRM = 27;

    /** Přechod k dialogu k výběru jaká tlačítka na pay menu se mají zobrazit */
    public static final int FINAL_PAY = 28;

    public static final int PAY_BUTTON = 29;

    public static final int PAY_TICKET = 30;

    /** Nějaká externí sleva a následné zadání její hodnoty */
    public static final int OTHER_DISOOUNT = 31;

    /** Aplikování slevy číselnou hodnotu na konkrétní položku z účtu */
    public static final int DISCOUNT_BUTTON_ITEM = 32;

    /** Ukončení celé aplikace */
    public static final int EXIT_APP = 33;

    /** Pro vybranou položku z uctu zobrazí různé možnosti */
    public static final int BILL_ITEM_ACTIONS = 34;

    /** Vybraný účet na přesun, zobrazí se menu */
    public static final int BILL_SELECTED_IN_TRANSFER = 35;

    /** Návrat z přepojování účtu */
    public static final int TRANSFER_BACK = 36;

    /** Aplikuj přesun celého vybraného účtu */
    public static final int TRANSFER_WHOLE_BILL = 37;

    /** Aplikuj přesun vybrané položky */
    public static final int TRANSFER_BILL_ITEM = 38;

    /** Nastaví momentální vybraný bill za stálý */
    public static final int PERMANENT_BILL = 39;

    /** Konec směny */
    public static final int SHIFT_END = 40;

    /** Nastavení pro změnu barvy na šedo barevnou */
    public static final int BLACK_WHITE_MODE = 41;

    /** Sekce byla vybrána */
    public static final int SECTION_PICKED = 42;

    public static final int HALF_SERVING_PRICE = 43;

    /** Otevřění okna u tlačítka, možno předat hodnotu */
    public static final int KEYBOARD_OPEN = 44;

    public static final int ANALYSIS_STATS = 45;

    public static final int ANALYSIS_EXPENSES = 46;

    /** Otevřít dialog - změnit výběr tlačítek */
    public static final int CHANGE_SELECTION = 47;

    /** Změnit barvu */
    public static final int CHANGE_COLOR = 48;

    /** Změna obrázku */
    public static final int CHANGE_IMAGE = 49;

    /** Tisk posledního účtu */
    public static final int PRINT_LAST_BILL = 50;

    /** Tisk poslední objednávky */
    public static final int PRINT_LAST_ORDER = 51;

    public static final int ANALYSIS_REVENUES = 52;

    public static final int VAT_BUTTON = 53;

    public static final int DISCOUNT_BUTTON_NUMBER = 54;

    public static final int DISCOUNT_BUTTON = 55;

    /** Zaparkování účtu */
    public static final int PARK_BILL = 56;

    public static final int SEARCH_BUTTON = 57;

    /** Vrátit položky */
    public static final int ITEMS_RETURN = 58;

    /** Přejít k dialogu s informací o všech měnech */
    public static final int CURRENCY_HELP = 59;

    public static final int CUSTOMER_TABLE = 60;

    public static final int MOVE_TO_CUSTOMERS = 61;

    /** Zobrazit či schovat levý panel */
    public static final int LEFT_PANEL_VISIBILITY = 62;

    public static final int MARGIN = 63;

    /** Otevřít tabulku s rezervacemi */
    public static final int RESERVATION = 64;

    /** Otevřít dialog - přidat zákazníka */
    public static final int ADD_CUSTOMER = 65;

    public static final int SCAN = 66;

    public static final int FINAL_PAY_FAST = 67;

    /** Otevřít dialog pro nastavení/zadání licens*/
    public static final int LICENCE = 68;

    /** Otevřít dialog s touto volbou pro zadání vlastní ceny */
    public static final int SET_PRIC_CUSTOM = 69;

    public static final int CANCEL_TRANS = 70;

    public static final int TRANSFER_BILL_ITEM_BACK = 71;

    /** Přejít k dialogu s měnami a jejich kurzem */
    public static final int CURRENCY_MAIN = 72;

    public static final int HELP = 73;

    public static final int MOTO = 74;

    public static final int PREDTISK = 76;

    public static final int PERSONAL = 77;

    public static final int PEXESO_BUY = 78;

    /** Otevřít dialog s platbou online */
    public static final int PAY_ONLINE = 79;

    /** Vytvořit daňový doklad */
    public static final int PAY_FACTURA = 80;

    public static final int JAC = 81;

    public static final int DJ = 82;

    public static final int WINE_STATUS = 83;

    public static final int CORRECT = 84;

    public static final int SHOW_RESERVATIONS = 85;

    public static final int SCALE_TEST = 86;

    /** Zobrazení dialogu s historií účtů */
    public static final int HISTORY = 87;

    /** Zobrazit kalkulačku */
    public static final int CALCULATOR = 88;

    /** Z nastavení přejít do auto testu */
    public static final int AUTO_TEST_MENU = 89;

    public static final int SECRET = 90;



    /**
     * Sentinel codes are negative so they never collide with the positive action types.
     */
    public static final int NO_ACTION = -2;
    public static final int UNSPECIFIED = -1;

    /**
     * Byte sizes of the big-endian int and double encodings used in mRawBundle.
     */
    private static final int INTEGER_LEN = 4;
    private static final int DOUBLE_LEN = 8;


    /**
     * allowGeneratedIdInsert lets a row be stored with an id already set instead of always taking
     * a generated one.
     */
    @DatabaseField(generatedId = true, index = true, allowGeneratedIdInsert = true)
    private int mId;

    /** Typ akce */
    @DatabaseField
    private int mType;

    /** Bundle obsahující dodatečná data pro akci */
    private transient Bundle mBundle;

    /** Serializovaný obsah bundle pro uložení do databáze */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] mRawBundle;

    public Action() {

    }

    @Override
    public Action clone () {
        // The copy shares the same Bundle object as this action and takes no id or raw bytes, so a
        // saved copy gets a new database row.
        Action action = new Action(mType, getBundle());
        return action;
    }
    public Action(final int type) {
        mType = type;
    }

    public Action(final int type, Bundle bundle) {
        mType = type;
        mBundle = bundle;
    }

    public int getType() {
        return mType;
    }

    /**
     * Navrácení všech data pro akci
     * @return Bundle aktuální bundle
     */
    public Bundle getBundle() {
        // Created lazily so callers never get null; a bundle made here is still empty until values
        // are added.
        if(mBundle == null) {
            mBundle =  new Bundle();
        }
        return mBundle;
    }


    /**
     * Přidá hodnotu do bundle, vrací tuto akci pro řetězení
     * @param key - klíč
     * @param value - hodnota double
     */
    public Action addToBundle(final String key, double value) {
        if(mBundle == null) {
            mBundle =  new Bundle();
        }
        mBundle.putDouble(key, value);
        return this;
    }
    /**
     * Přidá hodnotu do bundle, vrací tuto akci pro řetězení
     * @param key - klíč
     * @param value - hodnota String
     */
    public Action addToBundle(final String key, String value) {
        if(mBundle == null) {
            mBundle =  new Bundle();
        }
        mBundle.putString(key, value);
        return this;
    }
    /**
     * Přidá hodnotu do bundle, vrací tuto akci pro řetězení
     * @param key - klíč
     * @param value - hodnota int
     */
    public Action addToBundle(final String key, int value) {
        if(mBundle == null) {
            mBundle =  new Bundle();
        }
        mBundle.putInt(key, value);
        return this;
    }

    /**
     * Přidá hodnotu do bundle (uloženou jako int), vrací tuto akci pro řetězení
     * @param key - klíč
     * @param bool - hodnota boolean
     */
    public Action addToBundle(final String key, boolean bool) {
        if(mBundle == null) {
            mBundle =  new Bundle();
        }
        // Booleans are stored as int because onSave can only encode String, Integer and Double
        // values.
        mBundle.putInt(key, ActionFactory.bool(bool));
        return this;
    }

    public double getDouble(final String key)  {
        return getBundle().getDouble(key);
    }

    public double getDouble(final String key, final double returnValueIfNull)  {
        return getBundle().getDouble(key, returnValueIfNull);
    }

    public String getString(final String key) {
        return getBundle().getString(key);
    }

    public String getString(final String key, final String returnValueIfNull) {
        return getBundle().getString(key, returnValueIfNull);
    }

    public int getInt(final String key) {
        return getBundle().getInt(key);
    }

    public int getInt(final String key, final int returnValueIfNull) {
        return getBundle().getInt(key, returnValueIfNull);
    }

    public boolean getBoolean(final String key) {
        // Reads the int written by addToBundle(boolean); the plain getInt returns 0 for a missing
        // key, so a missing key goes through ActionFactory.bool as 0.
        return ActionFactory.bool(getBundle().getInt(key));
    }

    public boolean getBoolean(final String key, final boolean returnValueIfNull) {
        // The default is turned into 1 or 0 first, because the stored form is an int.
        return ActionFactory.bool(getBundle().getInt(key, returnValueIfNull ? 1 : 0));
    }

    public boolean containsKey(final String key) {
        // Unlike the getters this does not create the bundle, so checking a key on a fresh action
        // leaves mBundle null.
        return mBundle != null && mBundle.containsKey(key);
    }

    public int getId() {
        return mId;
    }

    public void setId(final int id) {
        mId = id;
    }

    public void setType(final int type) {
        mType = type;
    }

    /**
     * Turns the Bundle into a JSON list of key, class name and raw bytes for the BYTE_ARRAY
     * column, since the transient Bundle is not stored itself.
     */
    @Override
    public void onSave() {
        try {
            String json = null;
            final List<BundleItemSerializer> items = new ArrayList<>();
            // With no bundle, mRawBundle is left unchanged, so an earlier serialized value stays
            // in place.
            if(mBundle != null) {
                for (final String key : mBundle.keySet()) {
                    Object object = mBundle.get(key);
                    BundleItemSerializer item = new BundleItemSerializer();
                    // The canonical class name is the type tag that onRestore and applyRawBundle
                    // match on.
                    item.setClassName(object.getClass().getCanonicalName());
                    item.setKey(key);
                    if (object instanceof String) {
                        // String bytes use the platform default charset, and restoring decodes
                        // with the same default.
                        item.setValue(((String) object).getBytes());
                    } else if (object.getClass().isAssignableFrom(Integer.class)) {
                        // An int becomes 4 big-endian bytes, e.g. 258 is stored as 00 00 01 02.
                        ByteBuffer int2bytes = ByteBuffer.allocate(INTEGER_LEN);
                        int2bytes.putInt((Integer) object);
                        item.setValue(int2bytes.array());
                    } else if (object.getClass().isAssignableFrom(Double.class)) {
                        // A double becomes its 8-byte big-endian IEEE 754 form; restoring reads it
                        // back exactly.
                        ByteBuffer dbl2bytes = ByteBuffer.allocate(DOUBLE_LEN);
                        dbl2bytes.putDouble((Double) object);
                        item.setValue(dbl2bytes.array());
                    } else {
                        // Any other value type, such as a boolean or long put directly into the
                        // Bundle, stops serialization; the catch below then drops it quietly and
                        // mRawBundle keeps its old value.
                        throw new IllegalStateException("Unable to serialze class + " + object.getClass().getCanonicalName());
                    }
                    items.add(item);
                }

                json = new Gson().toJson(items);
                mRawBundle = json.getBytes();
            }
        } catch (Exception e) {    }
    }

    /**
     * Rebuilds mBundle from mRawBundle after loading; a null raw value gives an empty Bundle, not
     * null.
     */
    @Override
    public void onRestore() {
        try {
            BundleItemSerializer[] json;
            final Bundle bundle = new Bundle();
            if (mRawBundle != null) {
                json = new Gson().fromJson(new String(mRawBundle), BundleItemSerializer[].class);
                for (final BundleItemSerializer item : json) {
                    if (String.class.getCanonicalName().equals(item.getClassName())) {
                        bundle.putString(item.getKey(), new String(item.getValue()));
                    } else if(Integer.class.getCanonicalName().equals(item.getClassName())) {
                        bundle.putInt(item.getKey(), ByteBuffer.wrap(item.getValue()).getInt());
                    } else if(Double.class.getCanonicalName().equals(item.getClassName())) {
                        bundle.putDouble(item.getKey(), ByteBuffer.wrap(item.getValue()).getDouble());
                    } else {
                        throw new IllegalStateException("Unable to deserialize class " + item.getClassName());
                    }
                }
            }
            // mBundle is replaced only when every item decodes; on an error it keeps its prior
            // value and the error is logged.
            mBundle = bundle;
        } catch (Exception e) {
            Logger.logE(e);
        }
    }

    /**
     * Same decoding as onRestore but without the catch, so unreadable JSON or an unknown type tag
     * reaches the caller.
     */
    public void applyRawBundle() {
        BundleItemSerializer[] json;
        final Bundle bundle = new Bundle();
        if (mRawBundle != null) {
            json = new Gson().fromJson(new String(mRawBundle), BundleItemSerializer[].class);
            for (final BundleItemSerializer item : json) {
                if (String.class.getCanonicalName().equals(item.getClassName())) {
                    bundle.putString(item.getKey(), new String(item.getValue()));
                } else if(Integer.class.getCanonicalName().equals(item.getClassName())) {
                    bundle.putInt(item.getKey(), ByteBuffer.wrap(item.getValue()).getInt());
                } else if(Double.class.getCanonicalName().equals(item.getClassName())) {
                    bundle.putDouble(item.getKey(), ByteBuffer.wrap(item.getValue()).getDouble());
                } else {
                    throw new IllegalStateException("Unable to deserialize class " + item.getClassName());
                }
            }
        }
        mBundle = bundle;
    }

    /**
     * Maps a type code to its name for display or logs; codes with no case here, including 83 to
     * 90, fall to NON_SPECIFY.
     */
    public static String resolveAction(final int action) {
        switch (action) {

            case BACK: return "BACK";
            case BILL_DETAIL: return "BILL_DETAIL";
            case ANALYSIS: return "ANALYSIS";
            case ADD_NOTE: return "ADD_NOTE";
            case GROUP_DETAIL: return "GROUP_DETAIL";
            case SET_PRICE: return "SET_PRICE";
            case PEXESO: return "PEXESO";
            case CREATE_BILL: return "CREATE_BILL";
            case EDIT_GROUP: return "EDIT_GROUP";
            case YES: return "YES";
            case NO: return "NO";
            case REMOVE: return "REMOVE";
            case LOGIN_ATTEMPT: return "LOGIN_ATTEMPT";
            case CREATE_USER: return "CREATE_USER";
            case EDIT_ITEM: return "EDIT_ITEM";
            case LOGIN_VERIFICATION: return "LOGIN_VERIFICATION";
            case LOGOUT: return "LOGOUT";
            case SETTINGS: return "SETTINGS";
            case TOAST: return "TOAST";
            case PERMISSION: return "PERMISSION";
            case SHOW_NOTES: return "SHOW_NOTES";
            case KEYBOARD_BUTTON: return "KEYBOARD_BUTTON";
            case PAY_CARD: return "PAY_CARD";
            case PAY_CASH: return "PAY_CASH";
            case SPLIT_BILL: return "SPLIT_BILL";
            case SPLIT_BILL_REDRAW: return "SPLIT_BILL_REDRAW";
            case CONFIRM: return "CONFIRM";
            case FINAL_PAY: return "FINAL_PAY";
            case PAY_BUTTON: return "PAY_BUTTON";
            case PAY_TICKET: return "PAY_TICKET";
            case OTHER_DISOOUNT: return "OTHER_DISOOUNT";
            case DISCOUNT_BUTTON_ITEM: return "DISCOUNT_BUTTON_ITEM";
            case EXIT_APP: return "EXIT_APP";
            case BILL_ITEM_ACTIONS: return "BILL_ITEM_ACTIONS";
            case BILL_SELECTED_IN_TRANSFER: return "BILL_SELECTED_IN_TRANSFER";
            case TRANSFER_BACK: return "TRANSFER_BACK";
            case TRANSFER_WHOLE_BILL: return "TRANSFER_WHOLE_BILL";
            case TRANSFER_BILL_ITEM: return "TRANSFER_BILL_ITEM";
            case PERMANENT_BILL: return "PERMANENT_BILL";
            case SHIFT_END: return "SHIFT_END";
            case BLACK_WHITE_MODE: return "BLACK_WHITE_MODE";
            case SECTION_PICKED: return "SECTION_PICKED";
            case HALF_SERVING_PRICE: return "HALF_SERVING_PRICE";

            case KEYBOARD_OPEN: return "KEYBOARD_OPEN";

            case ANALYSIS_STATS: return "ANALYSIS_STATS";

            case ANALYSIS_EXPENSES: return "ANALYSIS_EXPENSES";

            case CHANGE_SELECTION: return "CHANGE_SELECTION";
            case CHANGE_COLOR: return "CHANGE_COLOR";
            case CHANGE_IMAGE: return "CHANGE_IMAGE";

            case PRINT_LAST_BILL: return "PRINT_LAST_BILL";

            case PRINT_LAST_ORDER: return "PRINT_LAST_ORDER";

            case ANALYSIS_REVENUES: return "ANALYSIS_REVENUES";

            case VAT_BUTTON: return "VAT_BUTTON";

            case DISCOUNT_BUTTON_NUMBER: return "DISCOUNT_BUTTON_NUMBER";

            case DISCOUNT_BUTTON: return "DISCOUNT_BUTTON";

            case PARK_BILL: return "PARK_BILL";

            case SEARCH_BUTTON: return "SEARCH_BUTTON";

            case ITEMS_RETURN: return "ITEMS_RETURN";
            case CURRENCY_HELP: return "CURRENCY_HELP";
            case CUSTOMER_TABLE: return "CUSTOMER_TABLE";

            case MOVE_TO_CUSTOMERS: return "MOVE_TO_CUSTOMERS";
            case LEFT_PANEL_VISIBILITY: return "LEFT_PANEL_VISIBILITY";
            case MARGIN: return "MARGIN";
            case RESERVATION: return "RESERVATION";
            case ADD_CUSTOMER: return "ADD_CUSTOMER";
            case SCAN: return "SCAN";
            case FINAL_PAY_FAST: return "FINAL_PAY_FAST";
            case LICENCE: return "LICENCE";
            case SET_PRIC_CUSTOM: return "SET_PRIC_CUSTOM";
            case CANCEL_TRANS: return "CANCEL_TRANS";
            case TRANSFER_BILL_ITEM_BACK: return "TRANSFER_BILL_ITEM_BACK";
            case CURRENCY_MAIN: return "CURRENCY_MAIN";
            case HELP: return "HELP";
            case MOTO: return "MOTO";

            // Code 75 has a name here but no constant in this class.
            case 75: return "EET";
            case PREDTISK: return "PREDTISK";
            case PERSONAL: return "PERSONAL";

            case PEXESO_BUY: return "PEXESO_BUY";

            case PAY_ONLINE: return "PAY_ONLINE";
            case PAY_FACTURA: return "PAY_FACTURA";
            case JAC: return "JAC";

            case UNSPECIFIED: return "UNSPECIFIED";
            case NO_ACTION: return "NO_ACTION";
            default: return "NON_SPECIFY";
        }
    }
}
