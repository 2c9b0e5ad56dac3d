package cz.pelraren.pexeso.core.database;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.Logger;
import java.sql.SQLException;

public class Service {

    // Rebuilds the gastro test data: drops and recreates the group and price list tables,
    // then fills them with sample groups and items.
    public static void makeDBTestGastronom() {
        // Every step below uses this one connection source. Groups and price list items are
        // written through the handlers, not through cs directly, so both must point at the same
        // database for the recreated tables to be the ones that get filled.
        ConnectionSource cs = AppStorage.get().getConnectionSource();
        try {
            // The drop comes first so that the group table starts empty. With a fresh table, ids
            // are handed out again from the start, and the hard-coded groupID values further down
            // depend on that. The third argument tells ORMLite to ignore errors, so a missing
            // table on the first run does not stop the rebuild. Any SQLException that still comes
            // through is only logged, and the method carries on.
            TableUtils.dropTable(cs, Group.class, true);
        } catch (SQLException e) {
            Logger.logE(e);
        }
        try {
            // This recreates the group table right after the drop. If the drop failed quietly and
            // the old table is still there, nothing new is created. Old rows would then stay, and
            // the new groups would get ids after them, which breaks the groupID numbers used
            // below. A failure here is only printed, so the inserts that follow would run against
            // a missing table.
            TableUtils.createTableIfNotExists(cs, Group.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try {
            // The price list items are reset the same way as the groups. The drop ignores errors
            // so that the first run on an empty database still works. This is done after the
            // groups, but neither table depends on the other being created first, because the
            // items point to groups only by the plain number passed to groupID.
            TableUtils.dropTable(cs, PriceListItem.class, true);
        } catch (SQLException e) {
            Logger.logE(e);
        }
        try {
            // As with groups, a failure here is only printed, and every item insert below then
            // runs against a table that may not exist.
            TableUtils.createTableIfNotExists(cs, PriceListItem.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Each group gets its id from the position of its insert, counting from 1 on the freshly
        // created table. This first group becomes 1, which the items below pass as groupID(1).
        // Moving, adding or removing a group line shifts every later id. The items would then
        // silently land in the wrong group, because nothing links them by name. All groups are
        // created with the same -1 and AppType.GASTRO.
        AppStorage.GroupHandler.createOrUpdate(new Group("Předkrmy", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("České speciality", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Žebra, křídla, kolena", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Přílohy", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Dezerty", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Steaky na grilu Green egg", -1, AppType.GASTRO));
        // This insert is the seventh, so "Polevky" becomes group 7, the value the soup items below
        // pass as groupID(7).
        AppStorage.GroupHandler.createOrUpdate(new Group("Polevky", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("K pivu", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Burgery", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Saláty", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Ryby", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Speciality z farmy", -1, AppType.GASTRO));
        // This insert is the thirteenth, so "Káva" becomes group 13, the value used by the coffee
        // items.
        AppStorage.GroupHandler.createOrUpdate(new Group("Káva", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Teple nápoje", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Nealkoholické nápoje", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Domácí limonády", -1, AppType.GASTRO));
        // This insert is the seventeenth, so "Pivo" becomes group 17. From the beer items on,
        // every item in this method uses vatID(1); all the items before use vatID(2). The change
        // of vat id follows the group, not the position, so an item moved between sections needs
        // its vatID checked too.
        AppStorage.GroupHandler.createOrUpdate(new Group("Pivo", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Aperitivy", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Gin/Vodka", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Ostatní destiláty a likery", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("České destiláty a pálenky", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Rum", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Whisky - Bourbony", -1, AppType.GASTRO));
        // This insert is the twenty-fourth, so "Cognac / Brandy / Armagnac" becomes group 24. Note
        // that the last whisky item, which is named after a cognac house, is filed under group 23
        // and not here.
        AppStorage.GroupHandler.createOrUpdate(new Group("Cognac / Brandy / Armagnac", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("Cocktails", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("ŠUMIVÁ VÍNA A SEKTY", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("BÍLÁ VÍNA - MORAVA", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("BÍLÁ VÍNA - FRANCIE", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("BÍLÁ VÍNA - ITÁLIE", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("BÍLÁ VÍNA -NOVÝ ZÉLAND, NĚMECKO", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("RŮŽOVÁ VÍNA", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("ČERVENÁ VÍNA - MORAVA", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("ČERVENÁ VÍNA - FRANCIE", -1, AppType.GASTRO));
        AppStorage.GroupHandler.createOrUpdate(new Group("ČERVENÁ VÍNA - ITÁLIE", -1, AppType.GASTRO));
        // This is the thirty-fifth and last insert, so "ČERVENÁ VÍNA" becomes group 35, the
        // highest groupID any item below may use. Any item with a higher number would point to a
        // group that does not exist.
        AppStorage.GroupHandler.createOrUpdate(new Group("ČERVENÁ VÍNA", -1, AppType.GASTRO));

        //Gastro

        //Předkrmy
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(139).groupID(1).vatID(2).name("Paštika").active(true).appType(AppType.GASTRO).build());
        // Every item is built with print(true), active(true) and AppType.GASTRO. Only the price,
        // groupID, vatID and name change from line to line. The groupID must match the position of
        // the group insert above: these starters use 1, the position of "Předkrmy".
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(199).groupID(1).vatID(2).name("Tatar").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(169).groupID(1).vatID(2).name("Carpaccio").active(true).appType(AppType.GASTRO).build());

        //České speciality
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(189).groupID(2).vatID(2).name("Kachna").active(true).appType(AppType.GASTRO).build());
        // These use groupID(2), the second group insert, "České speciality".
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(159).groupID(2).vatID(2).name("Guláš").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(159).groupID(2).vatID(2).name("Svíčková").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(169).groupID(2).vatID(2).name("Krůtí řízek").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(169).groupID(2).vatID(2).name("Líčka").active(true).appType(AppType.GASTRO).build());

        //Žebra,kolena,křídla
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(189).groupID(3).vatID(2).name("Buffalo").active(true).appType(AppType.GASTRO).build());
        // These use groupID(3), the third group insert. The section comment above lists the parts
        // in a different order from the group name, but only the number links the items to the
        // group.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(199).groupID(3).vatID(2).name("Medová řebra").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(279).groupID(3).vatID(2).name("Hovězí žebra").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(229).groupID(3).vatID(2).name("Uzená žebra").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(249).groupID(3).vatID(2).name("Koleno").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(379).groupID(3).vatID(2).name("BBQ párty").active(true).appType(AppType.GASTRO).build());

        //Přílohy
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(49).groupID(4).vatID(2).name("Domácí hranolky").active(true).appType(AppType.GASTRO).build());
        // These use groupID(4), the fourth group insert, "Přílohy".
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(4).vatID(2).name("Hranolky steakové Julienne").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(49).groupID(4).vatID(2).name("Grilovaná zelenina").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(4).vatID(2).name("Česneková bageta").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(49).groupID(4).vatID(2).name("Pečené grenaille").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(49).groupID(4).vatID(2).name("Pečené šalotky").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(59).groupID(4).vatID(2).name("Špenátové listy").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(4).vatID(2).name("Bramborový salát").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(4).vatID(2).name("Bramborová kaše").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(4).vatID(2).name("Vařené brambory").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(4).vatID(2).name("Rýže Basmati").active(true).appType(AppType.GASTRO).build());

        //Dezerty
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(89).groupID(5).vatID(2).name("Palačinky").active(true).appType(AppType.GASTRO).build());
        // These use groupID(5), "Dezerty".
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(99).groupID(5).vatID(2).name("Creme brulée").active(true).appType(AppType.GASTRO).build());

        //Steaky
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(259).groupID(6).vatID(2).name("200g RIB-EYE").active(true).appType(AppType.GASTRO).build());
        // These use groupID(6), the grill steak group. The item names keep the portion weight, so
        // each weight is its own price list item with its own price.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(379).groupID(6).vatID(2).name("300g RIB-EYE").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(249).groupID(6).vatID(2).name("200g Rump steak").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(359).groupID(6).vatID(2).name("300g Rump steak").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(389).groupID(6).vatID(2).name("200g Biftek").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(539).groupID(6).vatID(2).name("300g Biftek").active(true).appType(AppType.GASTRO).build());


        //Polevky
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(49).groupID(7).vatID(2).name("Zeleňačka s klobásou").active(true).appType(AppType.GASTRO).build());
        // These use groupID(7), "Polevky".
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(49).groupID(7).vatID(2).name("Vývar").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(29).groupID(7).vatID(2).name("Polévka dle denní nabídky").active(true).appType(AppType.GASTRO).build());

        //K pivu
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(89).groupID(8).vatID(2).name("Nakládaný hermelín").active(true).appType(AppType.GASTRO).build());
        // These use groupID(8), "K pivu". These items are food, not beer, so they keep vatID(2)
        // like the other food.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(79).groupID(8).vatID(2).name("Utopenec").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(8).vatID(2).name("Oříšky").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(8).vatID(2).name("Arašídy").active(true).appType(AppType.GASTRO).build());

        //Burgery
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(169).groupID(9).vatID(2).name("Hovězí burger").active(true).appType(AppType.GASTRO).build());
        // These use groupID(9), "Burgery".
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(189).groupID(9).vatID(2).name("Texas").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(189).groupID(9).vatID(2).name("Country").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(199).groupID(9).vatID(2).name("Bucanero").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(299).groupID(9).vatID(2).name("Double").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(159).groupID(9).vatID(2).name("Krůtí burger").active(true).appType(AppType.GASTRO).build());

        //Saláty
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(59).groupID(10).vatID(2).name("Trhaný salat").active(true).appType(AppType.GASTRO).build());
        // These use groupID(10), "Saláty".
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(89).groupID(10).vatID(2).name("Míchaný salát").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(89).groupID(10).vatID(2).name("Rukolový salat").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(169).groupID(10).vatID(2).name("Caesar salát kuře").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(199).groupID(10).vatID(2).name("Caesar salát krevety").active(true).appType(AppType.GASTRO).build());

        //Ryby
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(225).groupID(11).vatID(2).name("Losos").active(true).appType(AppType.GASTRO).build());
        // These use groupID(11), "Ryby".
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(235).groupID(11).vatID(2).name("Tuňák").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(199).groupID(11).vatID(2).name("3ks Tygří krevety").active(true).appType(AppType.GASTRO).build());

        //Speciality z farmy
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(219).groupID(12).vatID(2).name("T-bone").active(true).appType(AppType.GASTRO).build());
        // These use groupID(12), "Speciality z farmy".
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(195).groupID(12).vatID(2).name("Krkovice").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(295).groupID(12).vatID(2).name("Panenka").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(185).groupID(12).vatID(2).name("Supreme kuřecí prsa").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(185).groupID(12).vatID(2).name("Kuřecí stehna").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(150).groupID(12).vatID(2).name("Farmářská kuřecí prsa").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(165).groupID(12).vatID(2).name("Krůtí prsa").active(true).appType(AppType.GASTRO).build());

        //Káva
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(13).vatID(2).name("Espresso").active(true).appType(AppType.GASTRO).build());
        // These use groupID(13), "Káva", still with vatID(2).
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(59).groupID(13).vatID(2).name("Double Espresso").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(45).groupID(13).vatID(2).name("Cappuccino").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(55).groupID(13).vatID(2).name("Latte Macchiato").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(59).groupID(13).vatID(2).name("Vídeňská káva").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(13).vatID(2).name("Alžírská káva").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(79).groupID(13).vatID(2).name("Irská káva").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(55).groupID(13).vatID(2).name("Frappé").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(13).vatID(2).name("Icecaffé").active(true).appType(AppType.GASTRO).build());

        //Teple nápoje
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(59).groupID(14).vatID(2).name("Horká čokoláda").active(true).appType(AppType.GASTRO).build());
        // These use groupID(14). This group also holds items named after alcoholic drinks, yet
        // they use vatID(2) like the rest of the group, because the vat id is set per line and not
        // derived from the group.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(59).groupID(14).vatID(2).name("Čaj máta/zázvor").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(49).groupID(14).vatID(2).name("Čaj med,citron").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(14).vatID(2).name("Svařené víno\u00a0").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(14).vatID(2).name("Amaro Montenegro").active(true).appType(AppType.GASTRO).build());

        //Nealkoholické nápoje
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(35).groupID(15).vatID(2).name("Bonaqua – neperlivá").active(true).appType(AppType.GASTRO).build());
        // These use groupID(15), "Nealkoholické nápoje", with vatID(2).
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(35).groupID(15).vatID(2).name("Bonaqua – jemně perlivá").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(35).groupID(15).vatID(2).name("Bonaqua – perlivá\u00a0").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Coca-Cola").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Coca-Cola light").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Coca-Cola zero\u00a0").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Sprite").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Fanta").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Kinley Tonic Water").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Kinley Bitter lemon").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Kinley Ginger Ale").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Juice - pomeranč").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Juice - jahoda").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Juice - multivitamin").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Juice - hruška").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Juice - jablko").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Juice - černý rybíz").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Juice - grapefruit").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Juice - ananas").active(true).appType(AppType.GASTRO).build());

        // Several names from here on end in a plain trailing space. That space is part of the
        // stored name, so an exact name match must include it.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(15).vatID(2).name("Red Bull ").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(49).groupID(15).vatID(2).name("Fresh pomeranč ").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(79).groupID(15).vatID(2).name("Romerqulle ").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(99).groupID(15).vatID(2).name("San Benedetto ").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(15).vatID(2).name("Karafa vody").active(true).appType(AppType.GASTRO).build());


        //Domácí limonády
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(45).groupID(16).vatID(2).name("Zázvorová limonáda ").active(true).appType(AppType.GASTRO).build());
        // These use groupID(16), "Domácí limonády". The first name in this section also ends in a
        // plain space.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(45).groupID(16).vatID(2).name("Citronáda").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(45).groupID(16).vatID(2).name("Ice Tea ibišek").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(45).groupID(16).vatID(2).name("Ice Tea citrón").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(45).groupID(16).vatID(2).name("Levandulová limonáda").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(45).groupID(16).vatID(2).name("Bezinková limonáda").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(35).groupID(16).vatID(2).name("Yuzu limonáda").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(35).groupID(16).vatID(2).name("Borůvková limonáda").active(true).appType(AppType.GASTRO).build());


        //Pivo
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(37).groupID(17).vatID(1).name("Gambrinus 11° Excelent 0,5l").active(true).appType(AppType.GASTRO).build());
        // These use groupID(17), "Pivo". From here to the end, every item uses vatID(1).
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(17).vatID(1).name("Gambrinus nefiltrovaný ležák 0,5L").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(43).groupID(17).vatID(1).name("PilsnerUrquell světlý ležák 0,5l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(36).groupID(17).vatID(1).name("Velkopopovický Kozel –černý 0,5l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(37).groupID(17).vatID(1).name("Birell – nealkoholické 0,5l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(17).vatID(1).name("Kingswood Cider 0,4L").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(44).groupID(17).vatID(1).name("Frisco láhev 0,33l").active(true).appType(AppType.GASTRO).build());

        //Aperitivy
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(55).groupID(18).vatID(1).name("Campari 0.04 l").active(true).appType(AppType.GASTRO).build());
        // These use groupID(18), "Aperitivy". The non-alcoholic item in this group still uses
        // vatID(1), because the value is set per line.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(70).groupID(18).vatID(1).name("Martini Bianco 0.1 l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(70).groupID(18).vatID(1).name("Martini Rosso 0.1 l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(70).groupID(18).vatID(1).name("Martini Extra Dry 0.1 l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(18).vatID(1).name("Crodino - nealkoholický 0.1l").active(true).appType(AppType.GASTRO).build());

        //Gin/Vodka
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(59).groupID(19).vatID(1).name("Absolut 0,04l").active(true).appType(AppType.GASTRO).build());
        // These use groupID(19), "Gin/Vodka".
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(19).vatID(1).name("Russian Standard 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(149).groupID(19).vatID(1).name("Beluga Noble Russian Vodka 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(19).vatID(1).name("Finlandia 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(19).vatID(1).name("Amundsen 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(19).vatID(1).name("Gin Beefeater 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(79).groupID(19).vatID(1).name("Gin Jodhpur 0,04l").active(true).appType(AppType.GASTRO).build());

        //Ostatní destiláty a likéry
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(20).vatID(1).name("Baileys Original 0,04l").active(true).appType(AppType.GASTRO).build());
        // These use groupID(20), which is the group inserted as "Ostatní destiláty a likery". The
        // spelling of the section comment above differs from the stored group name; only the
        // stored name is used.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(20).vatID(1).name("Sambuca Ramazzoti 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(20).vatID(1).name("Jägermaister 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(79).groupID(20).vatID(1).name("Grapa Il Bacio dele Muse 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(20).vatID(1).name("Absinth 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(20).vatID(1).name("Božkov Griotte 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(20).vatID(1).name("Božkov Peprmint 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(39).groupID(20).vatID(1).name("Božkov Vaječný likér 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(49).groupID(20).vatID(1).name("Božkov Tuzemský 0,04l").active(true).appType(AppType.GASTRO).build());

        //České destiláty a pálenky
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(49).groupID(21).vatID(1).name("Becherovka 0,04l").active(true).appType(AppType.GASTRO).build());
        // These use groupID(21), "České destiláty a pálenky".
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(49).groupID(21).vatID(1).name("Becherovka Lemond 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(49).groupID(21).vatID(1).name("Becherovka Ice Fire\u00a00,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(49).groupID(21).vatID(1).name("Fernet Stock 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(49).groupID(21).vatID(1).name("Fernet Citrus 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(59).groupID(21).vatID(1).name("Slivovice Jelínek 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(21).vatID(1).name("Slivovice Jelínek zlatá 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(59).groupID(21).vatID(1).name("Hruškovice Jelínek 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(79).groupID(21).vatID(1).name("Baron Hildprandt slivovice 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(79).groupID(21).vatID(1).name("Baron Hildprandt hruškovice 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(79).groupID(21).vatID(1).name("Baron Hildprandt višňovice 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(89).groupID(21).vatID(1).name("Baron Hildprandt stařená hruška 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(89).groupID(21).vatID(1).name("Baron Hildprandt stařená švestka 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(89).groupID(21).vatID(1).name("Baron Hildprandt stařená malina 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(59).groupID(21).vatID(1).name("Baronka ( trnka) 0,04l").active(true).appType(AppType.GASTRO).build());


        //Rum
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(22).vatID(1).name("Havana Club Añejo Blanco 0,04l").active(true).appType(AppType.GASTRO).build());
        // These use groupID(22), "Rum".
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(79).groupID(22).vatID(1).name("Havana Club Añejo 7 años 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(22).vatID(1).name("Capitan Bucanero 7 Añejo 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(22).vatID(1).name("Captain Morgan spiced 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(139).groupID(22).vatID(1).name("Zacapa 23 y.o. 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(129).groupID(22).vatID(1).name("Diplomatico reserva 0,04l").active(true).appType(AppType.GASTRO).build());

        //Whisky - Bourbony
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(23).vatID(1).name("Ballantines 0,04l").active(true).appType(AppType.GASTRO).build());
        // These use groupID(23), "Whisky - Bourbony". This group has the most items, and every one
        // of them depends on the whisky group being the twenty-third insert.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(79).groupID(23).vatID(1).name("Johnnie Walker Red Label 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(99).groupID(23).vatID(1).name("Johnnie Walker Black Label 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(89).groupID(23).vatID(1).name("Chivas Regal12 y.o. 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(23).vatID(1).name("Jameson 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(99).groupID(23).vatID(1).name("Jameson12 y.o. 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(79).groupID(23).vatID(1).name("Tullamore Dew 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(139).groupID(23).vatID(1).name("Macallan 10 years, single malt 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(129).groupID(23).vatID(1).name("The Glenlivet Founder'sReserve 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(139).groupID(23).vatID(1).name("Lagavulin single malt 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(139).groupID(23).vatID(1).name("Glenfiddich 12y.o single malt 0,004l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(23).vatID(1).name("Jim Beam 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(89).groupID(23).vatID(1).name("Jack Daniel´s 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(89).groupID(23).vatID(1).name("Jack Daniel´s honey 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(359).groupID(23).vatID(1).name("Hennessy XO 0,04").active(true).appType(AppType.GASTRO).build());

        //Cognac / Brandy / Armagnac
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(129).groupID(24).vatID(1).name("Hennessy Fine de Cognac 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(339).groupID(24).vatID(1).name("Martell XO 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(159).groupID(24).vatID(1).name("Godet Liquer de Poire Peardise Reserva 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(95).groupID(24).vatID(1).name("Ararat 10 y.o ahtamar 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(129).groupID(24).vatID(1).name("Ararat 20 y.o ahtamar 0,04l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(24).vatID(1).name("Metaxa 5* 0,04l").active(true).appType(AppType.GASTRO).build());

        //Cocktails
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(69).groupID(25).vatID(1).name("Chupito").active(true).appType(AppType.GASTRO).build());
        // These use groupID(25), "Cocktails". The alcohol-free items here still use vatID(1), like
        // the rest of the group.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(99).groupID(25).vatID(1).name("Aperol Spritz").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(99).groupID(25).vatID(1).name("Cuba Libre").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(119).groupID(25).vatID(1).name("Tequila Sunrise").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(149).groupID(25).vatID(1).name("Long Island Ice Tea").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(129).groupID(25).vatID(1).name("Mojito").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(129).groupID(25).vatID(1).name("Pina Colada").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(99).groupID(25).vatID(1).name("Virgin Mojito").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(89).groupID(25).vatID(1).name("Virgin Colada").active(true).appType(AppType.GASTRO).build());

        //ŠUMIVÁ VÍNA A SEKTY
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(299).groupID(26).vatID(1).name("BOHEMIA SEKT, DEMI").active(true).appType(AppType.GASTRO).build());
        // These use groupID(26), the sparkling wine group. From this point some prices are written
        // as decimal literals such as 1890.0, while earlier ones are whole numbers.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(299).groupID(26).vatID(1).name("BOHEMIA SEKT, BRUT").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(1890.0).groupID(26).vatID(1).name("MÖET CHANDON IMPERIAL BRUT").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(1990.0).groupID(26).vatID(1).name("VEUVE CLICQUOT PONSARDIN BRUT").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(479.0).groupID(26).vatID(1).name("PROSECCO SPUMANTE VALDOBIADENNE DOCG").active(true).appType(AppType.GASTRO).build());

        //BÍLÁ VÍNA - MORAVA
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(259).groupID(27).vatID(1).name("CUVEE TRAMÍN0,75l").active(true).appType(AppType.GASTRO).build());
        // These use groupID(27), "BÍLÁ VÍNA - MORAVA". In the first name of this section, the
        // volume follows the grape name with no space, and it is stored that way.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(259).groupID(27).vatID(1).name("CUVEE PÁLAVA 0,75l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(289).groupID(27).vatID(1).name("SAUVIGNON 0,75l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(299).groupID(27).vatID(1).name("RULANDSKÉ ŠEDÉ 0,75l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(299).groupID(27).vatID(1).name("SVATOVAVŘINECKÉ BLANC DE NOIR 0,75l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(349).groupID(27).vatID(1).name("TRAMÍN ČERVENÝ pozdní sběr 0,75l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(379).groupID(27).vatID(1).name("CHARDONNAY pozdní sběr 0,75l").active(true).appType(AppType.GASTRO).build());

        //BÍLÁ VÍNA - FRANCIE
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(439).groupID(28).vatID(1).name("CHARDONNAY LES JAMELLES 0,75l").active(true).appType(AppType.GASTRO).build());
        // These use groupID(28), "BÍLÁ VÍNA - FRANCIE".
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(850).groupID(28).vatID(1).name("PETIT CHABLIS L´EGLANTIERE 0,75l").active(true).appType(AppType.GASTRO).build());

        //BÍLÁ VÍNA - ITÁLIE
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(389).groupID(29).vatID(1).name("PINOT GRIGIO PIAVE TONON 0,75l").active(true).appType(AppType.GASTRO).build());
        // These use groupID(29), "BÍLÁ VÍNA - ITÁLIE".
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(399).groupID(29).vatID(1).name("SOAVE DAL CERO 0,75l").active(true).appType(AppType.GASTRO).build());

        //BÍLÁ VÍNA -NOVÝ ZÉLAND, NĚMECKO
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(499).groupID(30).vatID(1).name("RIESLING BAMBERGER NAHE PLAISIR 0,75l").active(true).appType(AppType.GASTRO).build());
        // These use groupID(30). The stored group name has no space after the dash, and it is kept
        // exactly as written in the group insert.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(569).groupID(30).vatID(1).name("SAUVIGNON BLANC SILENI MARLBOROUGH 0,75l").active(true).appType(AppType.GASTRO).build());

        //RŮŽOVÁ VÍNA
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(259).groupID(31).vatID(1).name("FRANKOVKA ROSÉ 0,75l").active(true).appType(AppType.GASTRO).build());
        // These use groupID(31), "RŮŽOVÁ VÍNA".
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(489).groupID(31).vatID(1).name("PINOT GRIGIO RAMATO DAL CERO 0,75l").active(true).appType(AppType.GASTRO).build());

        //ČERVENÁ VÍNA - MORAVA
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(269).groupID(32).vatID(1).name("CABERNET MORAVIA 0,75l").active(true).appType(AppType.GASTRO).build());
        // These use groupID(32), "ČERVENÁ VÍNA - MORAVA".
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(259).groupID(32).vatID(1).name("MODRÝ PORTUGAL 0,75l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(419).groupID(32).vatID(1).name("CABERNET SAUVIGNON pozdní sběr 0,75l").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(399).groupID(32).vatID(1).name("MERLOT pozdní sběr 0,75l").active(true).appType(AppType.GASTRO).build());

        //ČERVENÁ VÍNA - FRANCIE
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(819).groupID(33).vatID(1).name("CHATEAU TECHENEY BORDEAUX 0,75L").active(true).appType(AppType.GASTRO).build());
        // These use groupID(33), "ČERVENÁ VÍNA - FRANCIE".
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(990).groupID(33).vatID(1).name("CHATEAU TOUR PRIGNAC BORDEAUX MEDOC 0,75L").active(true).appType(AppType.GASTRO).build());

        //ČERVENÁ VÍNA - ITÁLIE
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(519).groupID(34).vatID(1).name("MONTEPULCIANO D´ABRUZZO DOC RIPAROSSO 0,75L").active(true).appType(AppType.GASTRO).build());
        // These use groupID(34), "ČERVENÁ VÍNA - ITÁLIE".
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(779).groupID(34).vatID(1).name("IL CONTEROSSO VILLA TERESA 0,75l").active(true).appType(AppType.GASTRO).build());

        //ČERVENÁ VÍNA
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(479).groupID(35).vatID(1).name("MALBEC 505 MENDOZA Argentina 0,75l").active(true).appType(AppType.GASTRO).build());
        // These use groupID(35), the last group inserted, "ČERVENÁ VÍNA". Adding a new group
        // before it in the group list would move this number and put these wines in a different
        // group.
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(479).groupID(35).vatID(1).name("SHIRAZ PROMISED LAND AUSTRÁLIE 0,75L").active(true).appType(AppType.GASTRO).build());
        AppStorage.PriceListItemHandler.createOrUpdate(new PriceListItem.Builder().print(true).price(499).groupID(35).vatID(1).name("CABERNET SAUVIGNON ESTATE DE MARTINO CHILLE 0,75L").active(true).appType(AppType.GASTRO).build());

    }
}
