package cz.pelraren.pexeso.core.database;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;

/**
 * Holds one-off data corrections for the price list; there is no state, and the only member is a
 * static routine.
 */
public class Service {


    /**
     * Metoda pro úpravu původních dat
     */
    public static void updateDBGastornom() {
        // One variable is reused for every key. Each block assigns it fresh before the null check,
        // so a value left over from the previous block is never saved under the wrong key.
        PriceListItem item;
        // The keys are fixed row identifiers, not positions in a list. Each block ties one key to
        // one text, so a renumbered or reseeded table would receive names meant for other rows.
        item = AppStorage.PriceListItemHandler.getItem(1);
        // A missing row gives null, and the null check turns it into a silent skip. Without the
        // check, the setter call would throw and stop every later item.
        if (item != null) {
            // The text is stored exactly as written. No trimming or normalising happens here, so
            // spaces and special characters in the literal end up on the bill.
            item.setNameOnBill("\u0160lehan\u00e1 dom\u00e1c\u00ed pa\u0161tika z kachn\u00edch jater, brusinky, toust");
            // The item is saved right after its name is set. Each row is therefore written on its
            // own, not in one batch at the end.
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        // Same pattern from here on: look up by key, skip if absent, set the bill name, save. To
        // add or change an entry, keep all four steps together.
        item = AppStorage.PriceListItemHandler.getItem(2);
        if (item != null) {
            item.setNameOnBill("Tartar ze sv\u00ed\u010dkov\u00e9 mlad\u00e9ho b\u00fdka - nam\u00edchan\u00fd, k\u0159epel\u010d\u00ed \u017eloutek a \u010desnekov\u00e9 topinky");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(3);
        if (item != null) {
            item.setNameOnBill("Hov\u011bz\u00ed Carpaccio s parmez\u00e1nem a rukolou");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(4);
        if (item != null) {
            item.setNameOnBill("Pe\u010den\u00e1 \u00bc kachny, \u010derven\u00e9 zel\u00ed, chlupat\u00e9 knedl\u00edky");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(5);
        if (item != null) {
            item.setNameOnBill("Pivovarsk\u00fd gul\u00e1\u0161ek z kli\u017eky, dom\u00e1c\u00edm houskov\u00fdm knedl\u00edkem");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(6);
        if (item != null) {
            item.setNameOnBill("Poctiv\u00e1 sv\u00ed\u010dkov\u00e1 na smetan\u011b, karlovarsk\u00fd knedl\u00edk");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(7);
        if (item != null) {
            item.setNameOnBill("Kr\u016ft\u00ed \u0159\u00edzek s dom\u00e1c\u00edm bramborov\u00fdm sal\u00e1tem");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(8);
        if (item != null) {
            item.setNameOnBill("Hov\u011bz\u00ed l\u00ed\u010dka na \u010derven\u00e9m v\u00edn\u011b, bramborov\u00e1 ka\u0161e, poln\u00ed\u010dek");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(9);
        if (item != null) {
            // This literal ends with a space, and the space is stored as part of the bill name.
            item.setNameOnBill("Ku\u0159ec\u00ed k\u0159\u00eddla Buffalo - barbecue a s\u00fdrov\u00e1 om\u00e1\u010dka, \u010desnekov\u00e1 bageta ");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(10);
        if (item != null) {
            item.setNameOnBill("Pe\u010den\u00e1 vep\u0159ov\u00e1 \u017eebra v medov\u00e9 marin\u00e1d\u011b - s\u00fdrov\u00e1 om\u00e1\u010dka, \u010desnekov\u00e1 bageta");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(11);
        if (item != null) {
            // The trailing space in this literal is kept in the stored name.
            item.setNameOnBill("Hov\u011bz\u00ed \u017eebra v chilli marin\u00e1d\u011b, ho\u0159\u010dice, k\u0159en, chl\u00e9b nebo bageta ");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(12);
        if (item != null) {
            item.setNameOnBill("Uzen\u00e1 vep\u0159ov\u00e1 \u017eebra v ho\u0159\u010di\u010dn\u00e9 marin\u00e1d\u011b,k\u0159en, chl\u00e9b nebo bageta ");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(13);
        if (item != null) {
            item.setNameOnBill("Pe\u010den\u00e9 vep\u0159ov\u00e9 koleno - k\u0159en, ho\u0159\u010dice a sal\u00e1t coleslaw");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(14);
        if (item != null) {
            // A long name with a trailing space. Any limit on bill name length would be enforced
            // by the entity or the storage layer, not here.
            item.setNameOnBill("BBQ p\u00e1rty pro dva. 12ks ku\u0159ec\u00edch k\u0159\u00eddel, 500g vep\u0159ov\u00fdch \u017eeber, 180g Lula kebab, 3 druhy om\u00e1\u010dek, 4ks \u010desnekov\u00fdch baget ");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(15);
        if (item != null) {
            item.setNameOnBill("Dom\u00e1c\u00ed hranolky");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(16);
        if (item != null) {
            item.setNameOnBill("Hranolky steakov\u00e9 Julienne");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(17);
        if (item != null) {
            item.setNameOnBill("Grilovan\u00e1 zelenina");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(18);
        if (item != null) {
            item.setNameOnBill("\u010cesnekov\u00e1 bageta");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(19);
        if (item != null) {
            item.setNameOnBill("Pe\u010den\u00e9 grenaille");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(20);
        if (item != null) {
            item.setNameOnBill("Pe\u010den\u00e9 \u0161alotky");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(21);
        if (item != null) {
            item.setNameOnBill("\u0160pen\u00e1tov\u00e9 listy");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(22);
        if (item != null) {
            item.setNameOnBill("Bramborov\u00fd sal\u00e1t");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(23);
        if (item != null) {
            item.setNameOnBill("Bramborov\u00e1 ka\u0161e");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(24);
        if (item != null) {
            item.setNameOnBill("Va\u0159en\u00e9 brambory");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(25);
        if (item != null) {
            item.setNameOnBill("R\u00fd\u017ee Basmati");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(26);
        if (item != null) {
            item.setNameOnBill("Sko\u0159icov\u00e9 pala\u010dinky se \u0161leha\u010dkou a jahodami");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(27);
        if (item != null) {
            item.setNameOnBill("Flambovan\u00e9 Creme brul\u00e9e");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(28);
        if (item != null) {
            item.setNameOnBill("200g RIB-EYE - Uruguay");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(29);
        if (item != null) {
            item.setNameOnBill("300g RIB-EYE - Uruguay");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(30);
        if (item != null) {
            item.setNameOnBill("200g Rump steak, kv\u011btov\u00e1 \u0161pi\u010dka");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(31);
        if (item != null) {
            item.setNameOnBill("300g Rump steak, kv\u011btov\u00e1 \u0161pi\u010dka");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(32);
        if (item != null) {
            item.setNameOnBill("200g Biftek na grilu Green Egg");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(33);
        if (item != null) {
            item.setNameOnBill("300g Biftek na grilu Green Egg");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(34);
        if (item != null) {
            item.setNameOnBill("Zel\u0148a\u010dka s klob\u00e1sou");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(35);
        if (item != null) {
            // This literal begins with a space, and the stored name keeps that leading space.
            item.setNameOnBill(" Siln\u00fd v\u00fdvar z b\u00fd\u010d\u00ed oh\u00e1\u0148ky, dom\u00e1c\u00ed nudle, maso a zelenina");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(36);
        if (item != null) {
            item.setNameOnBill("Pol\u00e9vka dle denn\u00ed nab\u00eddky");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(37);
        if (item != null) {
            item.setNameOnBill("Nakl\u00e1dan\u00fd hermel\u00edn");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(38);
        if (item != null) {
            item.setNameOnBill("Utopenec");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(39);
        if (item != null) {
            item.setNameOnBill("Pra\u017een\u00e9 mandle nebo pist\u00e1cie nebo ke\u0161u");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(40);
        if (item != null) {
            item.setNameOnBill("Ara\u0161\u00eddy");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(41);
        if (item != null) {
            item.setNameOnBill("Hov\u011bz\u00ed burger s bbq om\u00e1\u010dkou a majon\u00e9zou, ledov\u00fd sal\u00e1t, raj\u010de, sm.cibulka\u00a0");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(42);
        if (item != null) {
            item.setNameOnBill("Texas cheeseburger, hov\u011bz\u00ed maso se s\u00fdrem, Cheddar,slanina,bbq om\u00e1\u010dka,majon\u00e9za,ledov\u00fd sal\u00e1t,raj\u010de,sm.cibulka");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(43);
        if (item != null) {
            item.setNameOnBill("Country burger,hov\u011bz\u00ed maso, Chorizo, Cheddar, ho\u0159\u010di\u010dn\u00e1 majon\u00e9za, ledov\u00fd sal\u00e1t,raj\u010de, sm.cibulka");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(44);
        if (item != null) {
            item.setNameOnBill("Capitan Bucanero burger, hov\u011bz\u00ed maso, Cap.Bucanero om\u00e1\u010dka, sal\u00e1t, raj\u010de, sm.cibulka");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(45);
        if (item != null) {
            item.setNameOnBill("Double cheeseburger, hov\u011bz\u00ed maso, Cheddar, slanina, bbq om\u00e1\u010dka, ledov\u00fd sal\u00e1t, raj\u010de, sm.cibulka");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(46);
        if (item != null) {
            item.setNameOnBill("Kr\u016ft\u00ed burger, kr\u016ft\u00ed maso, bbq om\u00e1\u010dka, majon\u00e9za, ledov\u00fd sal\u00e1t, raj\u010de, sma\u017een\u00e1 cibulka");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(47);
        if (item != null) {
            item.setNameOnBill("Trhan\u00e9 listy sal\u00e1tu s vinaigrette dresinkem ");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(48);
        if (item != null) {
            item.setNameOnBill("M\u00edchan\u00fd zeleninov\u00fd sal\u00e1t s balk\u00e1nsk\u00fdm s\u00fdrem - raj\u010de, paprika, okurka");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(49);
        if (item != null) {
            item.setNameOnBill("Listy s rukolou a grilovanou mozzarelou v parmsk\u00e9 \u0161unce, pe\u010den\u00fd \u010desnek a paprika, balsamico");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(50);
        if (item != null) {
            item.setNameOnBill("Caesar sal\u00e1t s grilovan\u00fdm ku\u0159ec\u00edm masem - an\u010dovi\u010dkov\u00fd dresink, pancetta, krutony a parmez\u00e1n");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(51);
        if (item != null) {
            item.setNameOnBill("Caesar sal\u00e1t s grilovan\u00fdm s krevetami - an\u010dovi\u010dkov\u00fd dresink, pancetta, krutony a parmez\u00e1n");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(52);
        if (item != null) {
            // The literal starts with a non-breaking space, which is stored unchanged at the front
            // of the name.
            item.setNameOnBill("\u00a0Losos filet");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(53);
        if (item != null) {
            item.setNameOnBill("Grilovan\u00fd steak z tu\u0148\u00e1ka");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(54);
        if (item != null) {
            item.setNameOnBill("Krevety");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(55);
        if (item != null) {
            item.setNameOnBill("300g Bio T-bone vep\u0159ov\u00fd steak farma CZ Sasov");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(56);
        if (item != null) {
            item.setNameOnBill("200g Bio krkovice vep\u0159ov\u00fd steak, farma CZ Sasov");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(57);
        if (item != null) {
            item.setNameOnBill("180g Bio Vep\u0159ov\u00e1 panenka, farma CZ Sasov ");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(58);
        if (item != null) {
            item.setNameOnBill("220g Supreme kuku\u0159i\u010dn\u00e1 ku\u0159ec\u00ed prsa Francie");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(59);
        if (item != null) {
            item.setNameOnBill("220g Vyko\u0161t\u011bn\u00e1 stehna kuku\u0159i\u010dn\u00e9ho ku\u0159ete Francie");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(60);
        if (item != null) {
            item.setNameOnBill("200g Farm\u00e1\u0159sk\u00e1 ku\u0159ec\u00ed prsa, CZ farma");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(61);
        if (item != null) {
            item.setNameOnBill("200g Kr\u016ft\u00ed prsa na bylink\u00e1ch");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(62);
        if (item != null) {
            item.setNameOnBill("Espresso");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(63);
        if (item != null) {
            item.setNameOnBill("Double Espresso");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(64);
        if (item != null) {
            item.setNameOnBill("Cappuccino");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(65);
        if (item != null) {
            item.setNameOnBill("Latte Macchiato");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(66);
        if (item != null) {
            item.setNameOnBill("V\u00edde\u0148sk\u00e1 k\u00e1va");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(67);
        if (item != null) {
            item.setNameOnBill("Al\u017e\u00edrsk\u00e1 k\u00e1va");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(68);
        if (item != null) {
            item.setNameOnBill("Irsk\u00e1 k\u00e1va");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(69);
        if (item != null) {
            item.setNameOnBill("Frapp\u00e9");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(70);
        if (item != null) {
            item.setNameOnBill("Icecaff\u00e9");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(71);
        if (item != null) {
            item.setNameOnBill("Hork\u00e1 \u010dokol\u00e1da");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(72);
        if (item != null) {
            item.setNameOnBill("Dom\u00e1c\u00ed \u010daj z \u010derstv\u00e9 m\u00e1ty, nebo z\u00e1zvoru");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(73);
        if (item != null) {
            item.setNameOnBill("\u010caj serv\u00edrovan\u00fd s medem a citronem");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(74);
        if (item != null) {
            // A trailing non-breaking space is part of the stored name.
            item.setNameOnBill("Sva\u0159en\u00e9 b\u00edl\u00e9, nebo \u010derven\u00e9 v\u00edno\u00a0");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(75);
        if (item != null) {
            item.setNameOnBill("Amaro Montenegro");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(76);
        if (item != null) {
            item.setNameOnBill("Bonaqua \u2013 neperliv\u00e1");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(77);
        if (item != null) {
            item.setNameOnBill("Bonaqua \u2013 jemn\u011b perliv\u00e1");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(78);
        if (item != null) {
            item.setNameOnBill("Bonaqua \u2013 perliv\u00e1\u00a0");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(79);
        if (item != null) {
            item.setNameOnBill("Coca-Cola");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(80);
        if (item != null) {
            item.setNameOnBill("Coca-Cola light");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(81);
        if (item != null) {
            // A trailing non-breaking space is kept in the stored name.
            item.setNameOnBill("Coca-Cola zero\u00a0");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(82);
        if (item != null) {
            item.setNameOnBill("Sprite");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(83);
        if (item != null) {
            item.setNameOnBill("Fanta");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(84);
        if (item != null) {
            item.setNameOnBill("Kinley Tonic Water");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(85);
        if (item != null) {
            item.setNameOnBill("Kinley Bitter lemon");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(86);
        if (item != null) {
            item.setNameOnBill("Kinley Ginger Ale");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(87);
        if (item != null) {
            item.setNameOnBill("Juice - pomeran\u010d");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(88);
        if (item != null) {
            item.setNameOnBill("Juice - jahoda");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(89);
        if (item != null) {
            item.setNameOnBill("Juice - multivitamin");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(90);
        if (item != null) {
            item.setNameOnBill("Juice - hru\u0161ka");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(91);
        if (item != null) {
            item.setNameOnBill("Juice - jablko");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(92);
        if (item != null) {
            item.setNameOnBill("Juice - \u010dern\u00fd ryb\u00edz");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(93);
        if (item != null) {
            item.setNameOnBill("Juice - grapefruit");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(94);
        if (item != null) {
            item.setNameOnBill("Juice - ananas");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(95);
        if (item != null) {
            item.setNameOnBill("Red Bull 0.25l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(96);
        if (item != null) {
            item.setNameOnBill("Fresh pomeran\u010d 0.2 l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(97);
        if (item != null) {
            item.setNameOnBill("Romerqulle 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(98);
        if (item != null) {
            item.setNameOnBill("San Benedetto 0.75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(99);
        if (item != null) {
            item.setNameOnBill("Karafa vody 1l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(100);
        if (item != null) {
            item.setNameOnBill("Z\u00e1zvorov\u00e1 limon\u00e1da 0,4L");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(101);
        if (item != null) {
            item.setNameOnBill("Citron\u00e1da 0,4L");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(102);
        if (item != null) {
            item.setNameOnBill("Ice Tea ( zelen\u00fd \u010daj + ibi\u0161ek ) 0,4L");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(103);
        if (item != null) {
            item.setNameOnBill("Ice Tea citr\u00f3n 0,4L");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(104);
        if (item != null) {
            item.setNameOnBill("Levandulov\u00e1 limon\u00e1da 0,4L");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(105);
        if (item != null) {
            item.setNameOnBill("Bezinkov\u00e1 limon\u00e1da 0,4l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(106);
        if (item != null) {
            item.setNameOnBill("Yuzu limon\u00e1da");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(107);
        if (item != null) {
            item.setNameOnBill("Bor\u016fvkov\u00e1 limon\u00e1da");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(108);
        if (item != null) {
            item.setNameOnBill("Gambrinus 11\u00b0 Excelent 0,5l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(109);
        if (item != null) {
            item.setNameOnBill("Gambrinus nefiltrovan\u00fd le\u017e\u00e1k 0,5L");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(110);
        if (item != null) {
            item.setNameOnBill("PilsnerUrquell sv\u011btl\u00fd le\u017e\u00e1k 0,5l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(111);
        if (item != null) {
            item.setNameOnBill("Velkopopovick\u00fd Kozel \u2013\u010dern\u00fd 0,5l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(112);
        if (item != null) {
            item.setNameOnBill("Birell \u2013 nealkoholick\u00e9 0,5l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(113);
        if (item != null) {
            item.setNameOnBill("Kingswood Cider 0,4L");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(114);
        if (item != null) {
            item.setNameOnBill("Frisco l\u00e1hev 0,33l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(115);
        if (item != null) {
            item.setNameOnBill("Campari 0.04 l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(116);
        if (item != null) {
            item.setNameOnBill("Martini Bianco 0.1 l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(117);
        if (item != null) {
            item.setNameOnBill("Martini Rosso 0.1 l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(118);
        if (item != null) {
            item.setNameOnBill("Martini Extra Dry 0.1 l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(119);
        if (item != null) {
            item.setNameOnBill("Crodino - nealkoholick\u00fd 0.1l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(120);
        if (item != null) {
            item.setNameOnBill("Absolut 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(121);
        if (item != null) {
            item.setNameOnBill("Russian Standard 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(122);
        if (item != null) {
            item.setNameOnBill("Beluga Noble Russian Vodka 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(123);
        if (item != null) {
            item.setNameOnBill("Finlandia 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(124);
        if (item != null) {
            item.setNameOnBill("Amundsen 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(125);
        if (item != null) {
            item.setNameOnBill("Gin Beefeater 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(126);
        if (item != null) {
            item.setNameOnBill("Gin Jodhpur 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(127);
        if (item != null) {
            item.setNameOnBill("Baileys Original 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(128);
        if (item != null) {
            item.setNameOnBill("Sambuca Ramazzoti 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(129);
        if (item != null) {
            item.setNameOnBill("J\u00e4germaister 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(130);
        if (item != null) {
            item.setNameOnBill("Grapa Il Bacio dele Muse 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(131);
        if (item != null) {
            item.setNameOnBill("Absinth 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(132);
        if (item != null) {
            item.setNameOnBill("Bo\u017ekov Griotte 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(133);
        if (item != null) {
            item.setNameOnBill("Bo\u017ekov Peprmint 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(134);
        if (item != null) {
            item.setNameOnBill("Bo\u017ekov Vaje\u010dn\u00fd lik\u00e9r 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(135);
        if (item != null) {
            item.setNameOnBill("Bo\u017ekov Tuzemsk\u00fd 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(136);
        if (item != null) {
            item.setNameOnBill("Becherovka 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(137);
        if (item != null) {
            item.setNameOnBill("Becherovka Lemond 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(138);
        if (item != null) {
            // A non-breaking space joins the name and the volume, so the two stay apart as two
            // words in the stored text.
            item.setNameOnBill("Becherovka Ice Fire\u00a00,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(139);
        if (item != null) {
            item.setNameOnBill("Fernet Stock 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(140);
        if (item != null) {
            item.setNameOnBill("Fernet Citrus 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(141);
        if (item != null) {
            item.setNameOnBill("Slivovice Jel\u00ednek 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(142);
        if (item != null) {
            item.setNameOnBill("Slivovice Jel\u00ednek zlat\u00e1 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(143);
        if (item != null) {
            item.setNameOnBill("Hru\u0161kovice Jel\u00ednek 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(144);
        if (item != null) {
            item.setNameOnBill("Baron Hildprandt slivovice 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(145);
        if (item != null) {
            item.setNameOnBill("Baron Hildprandt hru\u0161kovice 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(146);
        if (item != null) {
            item.setNameOnBill("Baron Hildprandt vi\u0161\u0148ovice 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(147);
        if (item != null) {
            item.setNameOnBill("Baron Hildprandt sta\u0159en\u00e1 hru\u0161ka 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(148);
        if (item != null) {
            item.setNameOnBill("Baron Hildprandt sta\u0159en\u00e1 \u0161vestka 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(149);
        if (item != null) {
            item.setNameOnBill("Baron Hildprandt sta\u0159en\u00e1 malina 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(150);
        if (item != null) {
            item.setNameOnBill("Baronka ( trnka) 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(151);
        if (item != null) {
            item.setNameOnBill("Havana Club A\u0148ejo Blanco 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(152);
        if (item != null) {
            item.setNameOnBill("Havana Club A\u0148ejo 7 a\u0148os 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(153);
        if (item != null) {
            item.setNameOnBill("Capitan Bucanero 7 A\u0148ejo 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(154);
        if (item != null) {
            item.setNameOnBill("Captain Morgan spiced 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(155);
        if (item != null) {
            item.setNameOnBill("Zacapa 23 y.o. 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(156);
        if (item != null) {
            item.setNameOnBill("Diplomatico reserva 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(157);
        if (item != null) {
            item.setNameOnBill("Ballantines 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(158);
        if (item != null) {
            item.setNameOnBill("Johnnie Walker Red Label 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(159);
        if (item != null) {
            item.setNameOnBill("Johnnie Walker Black Label 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(160);
        if (item != null) {
            item.setNameOnBill("Chivas Regal12 y.o. 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(161);
        if (item != null) {
            item.setNameOnBill("Jameson 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(162);
        if (item != null) {
            item.setNameOnBill("Jameson12 y.o. 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(163);
        if (item != null) {
            item.setNameOnBill("Tullamore Dew 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(164);
        if (item != null) {
            item.setNameOnBill("Macallan 10 years, single malt 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(165);
        if (item != null) {
            item.setNameOnBill("The Glenlivet Founder'sReserve 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(166);
        if (item != null) {
            item.setNameOnBill("Lagavulin single malt 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(167);
        if (item != null) {
            // The volume text in this literal differs in form from its neighbours. It is stored as
            // written, since the routine copies text and checks nothing.
            item.setNameOnBill("Glenfiddich 12y.o single malt 0,004l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(168);
        if (item != null) {
            item.setNameOnBill("Jim Beam 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(169);
        if (item != null) {
            item.setNameOnBill("Jack Daniel\u00b4s 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(170);
        if (item != null) {
            item.setNameOnBill("Jack Daniel\u00b4s honey 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(171);
        if (item != null) {
            // This volume has no unit suffix, unlike its neighbours. The literal is stored
            // unchanged.
            item.setNameOnBill("Hennessy XO 0,04");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(172);
        if (item != null) {
            item.setNameOnBill("Hennessy Fine de Cognac 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(173);
        if (item != null) {
            item.setNameOnBill("Martell XO 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(174);
        if (item != null) {
            item.setNameOnBill("Godet Liquer de Poire Peardise Reserva 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(175);
        if (item != null) {
            item.setNameOnBill("Ararat 10 y.o ahtamar 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(176);
        if (item != null) {
            item.setNameOnBill("Ararat 20 y.o ahtamar 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(177);
        if (item != null) {
            item.setNameOnBill("Metaxa 5* 0,04l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(178);
        if (item != null) {
            item.setNameOnBill("Chupito");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(179);
        if (item != null) {
            item.setNameOnBill("Aperol Spritz");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(180);
        if (item != null) {
            item.setNameOnBill("Cuba Libre");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(181);
        if (item != null) {
            item.setNameOnBill("Tequila Sunrise");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(182);
        if (item != null) {
            item.setNameOnBill("Long Island Ice Tea");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(183);
        if (item != null) {
            item.setNameOnBill("Mojito");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(184);
        if (item != null) {
            item.setNameOnBill("Pina Colada");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(185);
        if (item != null) {
            item.setNameOnBill("Virgin Mojito");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(186);
        if (item != null) {
            item.setNameOnBill("Virgin Colada");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(187);
        if (item != null) {
            item.setNameOnBill("BOHEMIA SEKT, DEMI");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(188);
        if (item != null) {
            item.setNameOnBill("BOHEMIA SEKT, BRUT");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(189);
        if (item != null) {
            // From here the names are upper case. Case is kept exactly as written, because nothing
            // converts it.
            item.setNameOnBill("M\u00d6ET CHANDON IMPERIAL BRUT");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(190);
        if (item != null) {
            item.setNameOnBill("VEUVE CLICQUOT PONSARDIN BRUT");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(191);
        if (item != null) {
            item.setNameOnBill("PROSECCO SPUMANTE VALDOBIADENNE DOCG");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(192);
        if (item != null) {
            // The name and the volume have no space between them, and they are stored that way.
            item.setNameOnBill("CUVEE TRAM\u00cdN0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(193);
        if (item != null) {
            item.setNameOnBill("CUVEE P\u00c1LAVA 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(194);
        if (item != null) {
            item.setNameOnBill("SAUVIGNON 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(195);
        if (item != null) {
            item.setNameOnBill("RULANDSK\u00c9 \u0160ED\u00c9 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(196);
        if (item != null) {
            item.setNameOnBill("SVATOVAV\u0158INECK\u00c9 BLANC DE NOIR 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(197);
        if (item != null) {
            item.setNameOnBill("TRAM\u00cdN \u010cERVEN\u00dd pozdn\u00ed sb\u011br 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(198);
        if (item != null) {
            item.setNameOnBill("CHARDONNAY pozdn\u00ed sb\u011br 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(199);
        if (item != null) {
            item.setNameOnBill("CHARDONNAY LES JAMELLES 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(200);
        if (item != null) {
            item.setNameOnBill("PETIT CHABLIS L\u00b4EGLANTIERE 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(201);
        if (item != null) {
            item.setNameOnBill("PINOT GRIGIO PIAVE TONON 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(202);
        if (item != null) {
            item.setNameOnBill("SOAVE DAL CERO 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(203);
        if (item != null) {
            item.setNameOnBill("RIESLING BAMBERGER NAHE PLAISIR 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(204);
        if (item != null) {
            item.setNameOnBill("SAUVIGNON BLANC SILENI MARLBOROUGH 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(205);
        if (item != null) {
            item.setNameOnBill("FRANKOVKA ROS\u00c9 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(206);
        if (item != null) {
            item.setNameOnBill("PINOT GRIGIO RAMATO DAL CERO 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(207);
        if (item != null) {
            item.setNameOnBill("CABERNET MORAVIA 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(208);
        if (item != null) {
            item.setNameOnBill("MODR\u00dd PORTUGAL 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(209);
        if (item != null) {
            item.setNameOnBill("CABERNET SAUVIGNON pozdn\u00ed sb\u011br 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(210);
        if (item != null) {
            item.setNameOnBill("MERLOT pozdn\u00ed sb\u011br 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(211);
        if (item != null) {
            item.setNameOnBill("CHATEAU TECHENEY BORDEAUX 0,75L");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(212);
        if (item != null) {
            item.setNameOnBill("CHATEAU TOUR PRIGNAC BORDEAUX MEDOC 0,75L");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(213);
        if (item != null) {
            item.setNameOnBill("MONTEPULCIANO D\u00b4ABRUZZO DOC RIPAROSSO 0,75L");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(214);
        if (item != null) {
            item.setNameOnBill("IL CONTEROSSO VILLA TERESA 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(215);
        if (item != null) {
            item.setNameOnBill("MALBEC 505 MENDOZA Argentina 0,75l");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(216);
        if (item != null) {
            item.setNameOnBill("SHIRAZ PROMISED LAND AUSTR\u00c1LIE 0,75L");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }
        item = AppStorage.PriceListItemHandler.getItem(217);
        if (item != null) {
            // The last key handled is 217. Keys above it keep their existing bill names, because
            // nothing here reads or updates them.
            item.setNameOnBill("CABERNET SAUVIGNON ESTATE DE MARTINO CHILLE 0,75L");
            AppStorage.PriceListItemHandler.createOrUpdate(item);
        }

    }

    }
