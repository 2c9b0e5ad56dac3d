package cz.pelraren.pexeso.core.utils.MobileWaiterUtils;

public class MessageType {
    /**
     * První komunikace. Nastavení připojení
     */
    public static final int CONNECT = 0;

    /**
     * Přihlášení uživatele servíru.
     */
    public static final int LOGIN_USER = 1;
    /**
     * Poslat log MW
     */
    public static final int LOG_TABLE_MW = 2;
    /**
     * Poslat log z CASA
     */
    public static final int LOG_TABLE_CASA = 3;
    /**
     * Aktualizace Účtu v MW z CASA (Stornování nebo změna výdeje Účtu)
     */
    public static final int BILL_SALE = 4;
    /**
     * Aktualizace Účtu v CASA, pokud z MW byl zaslán falešný Bill.
     */
    public static final int BILL_SALE_CASA = 5;
    /**
     * Aktualizace BillItemu v mw z CASA (stornování, změna, sleva na položku)
     */
    public static final int BILLITEM_SALE = 6;
    /**
     * Chybná položka, odstranit v CASA.
     */
    public static final int BILLITEM_SALE_CASA = 7;    /**
     * Přesunutí položek do jiného účtu.
     */
    public static final int TRANSFARE = 8;
    /**
     * Kontrola přesunu položek.
     */
    public static final int TRANSFARE_CASA = 9;
    /**
     * Provedení zaplacení účtu z MW v CASA
     */
    public static final int PAY = 10;
    /**
     * Zpráva o zaplacení účtu v CASA
     */
    public static final int PAY_CASA = 11;
    /**
     * Provedení zaplacení samostatné položky účtu v MW v CASA
     */
    public static final int PAY_SEPARATE = 12;
    /**
     * Zpráva o zaplacení samostatné položky účtu v CASA
     */
    public static final int PAY_SEPARATE_CASA = 13;
    /**
     * Aktualizace BillItemu v CASA z MW (stornování, změna, sleva na položku)
     */
    public static final int ADD_BILLITEMS = 14;
    /**
     * Chybná položka, odstranit v MW.
     */
    public static final int ADD_BILLITEMS_CASA = 15;
    /**
     * Aktualizace tabulek v MW.
     */
    public static final int UPDATE_TABLES = 16;
    public static final int UPDATE_BILLITEMS = 17;
    public static final int DELETE = 18;
    public static final int IMPORT = 19;
    public static final int ADD_TABLE = 20;
    public static final int MARSE = 21;
    public static final int USER_UPDATE = 22;
    /**
     * Aktualizace Order v DTB Casa
     */
    public static final int UPDATE_ORDER_CASA = 23;
    /**
     * Aktualizace Order v MW
     */
    public static final int UPDATE_ORDER = 24;
    /**
     * export položek z MW do výdeje
     */
    public static final int MOVE_TO_VYDEJ = 25;
    /**
     * GET all Orders -- import data do mw
     */
    public static final int GET_ALL_ORDERS = 26;
    /**
     * export položek z výdeje do DTB casa
     */
    public static final int UPDATE_VYDEJ_CASA = 27;
    /**
     * export položek z CASA do výdeje
     */
    public static final int UPDATE_VYDEJ = 28;
    /**
     * export položek z výdeje do MW
     */
    public static final int MOVE_TO_TABEL = 29;
    /**
     * get items on výejd
     */
    public static final int GET_ALL_VYDEJ = 30;
}
