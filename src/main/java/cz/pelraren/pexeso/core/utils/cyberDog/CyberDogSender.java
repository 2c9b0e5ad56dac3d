/*
 * Creates robot commands as CDCom rows that CyberDogHandler later schedules. Each call method
 * first saves the row marked processed with an empty order so that it gets an id, then builds the
 * order string around that id, clears the processed flag and saves it again. The wine methods also
 * send the finished order straight away through Connection. callCarForTrash also records a trash
 * OrderEntity in local storage and in Firestore. The two message builders here add a cart field
 * that CyberDogHandler.messageMaker leaves out.
 */
package cz.pelraren.pexeso.core.utils.cyberDog;

import com.google.gson.Gson;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.MessageCDJAC;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.CyberDog.CDCom;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.trigema.OrderEntity;
import cz.pelraren.pexeso.core.utils.FirestoreUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CyberDogSender {
    /**
     * Shared across calls and replaced on each callCarForTrash.
     */
    private static OrderEntity OE;


    public static void callCarForTrash(Bill bill){

        OE = new OrderEntity();
        OE.setItems(0);
        OE.setImetSolved(0);
        OE.setItemsPrepared(0);

        // The table name comes from the enclosing bill when one is found, otherwise from this
        // bill.
        Bill bill1 = AppStorage.BillHandler.getBill(bill.getIdEnclosedBill());
        if(bill1!=null){
            OE.setTable(bill1.getName());

        }else {
            OE.setTable(bill.getName());
        }

        try {
            OE.setOldId(bill.getBillID());
        }catch (Exception e){
            e.printStackTrace();
        }


        OE.setZpracovavan(false);
        try {
            OE.setEnclouseID(bill.getIdEnclosedBill());
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            OE.setGuid(bill.getGuidJacUser());
        }catch (Exception e){
            e.printStackTrace();
        }

        OE.setUpdate(String.valueOf(new Date().getTime()));
        OE.setVydano(false);
        OE.setSended(true);
        OE.setTrash(true);
        // Stored before its id is used as the Firestore document key below.
        AppStorage.OrderEntityHandler.createOrUpdateCloudLess(OE);
        CDCom cdm = new CDCom();
        cdm.setPriority(String.valueOf(PrefUtils.getPriorityTrash()));
        cdm.setProcesed(true);
        cdm.setType(4);
        cdm.setTime(new Date().getTime());
        cdm.setOrder("");
        // The first save assigns the id that messageMaker puts into the order; the enclosing bill
        // id takes the table field.
        AppStorage.CyberDogHandler.createOrUpdate(cdm);
        cdm.setOrder(CyberDogHandler.messageMaker(cdm.getType(),cdm.getId(),bill.getIdEnclosedBill(),null));
        cdm.setProcesed(false);
        AppStorage.CyberDogHandler.createOrUpdate(cdm);
        // Writes the order's field map to trigema/objednavky/vydej/<order id>.
        PexesoActivity.getDB().collection("trigema")
                .document("objednavky")
                .collection("vydej")
                .document(String.valueOf(OE.getId()))
                .set(OE.getHashFB());

        FirestoreUtils.getInstance().canWriteFirestore(FirestoreUtils.FIRESTORE_DATA_CLASS.MISC);
    }
    /**
     * Type 1 command with the food priority and table 0.
     */
    public static void callCarToKitchen(){
        CDCom cdm = new CDCom();
        cdm.setPriority(String.valueOf(PrefUtils.getPriorityFood()));
        cdm.setProcesed(true);
        cdm.setType(1);
        cdm.setTime(new Date().getTime());
        cdm.setOrder("");
        AppStorage.CyberDogHandler.createOrUpdate(cdm);
        cdm.setOrder(CyberDogHandler.messageMaker(cdm.getType(),cdm.getId(),0,null));
        cdm.setProcesed(false);
        AppStorage.CyberDogHandler.createOrUpdate(cdm);
    }
    /**
     * Type 2 command with a fixed priority of 200 instead of a value from preferences.
     */
    public static void callCarToTabel(int table){
        CDCom cdm = new CDCom();
        cdm.setPriority(String.valueOf(200));
        cdm.setProcesed(true);
        cdm.setType(2);
        cdm.setTime(new Date().getTime());
        cdm.setOrder("");
        AppStorage.CyberDogHandler.createOrUpdate(cdm);
        cdm.setOrder(CyberDogHandler.messageMaker(cdm.getType(),cdm.getId(),0,null));
        cdm.setProcesed(false);
        AppStorage.CyberDogHandler.createOrUpdate(cdm);
    }
    /**
     * Type 3 command: each item adds its place and glass codes to the data, and each item also
     * gets a table message with its 1-based position; that message list is stored as JSON and
     * later sent by CyberDogHandler.startProcess.
     */
    public static void callCarToRoboHand(int tableId, List<PriceListItem> CyberDogWineList){
        CDCom cdm = new CDCom();
        cdm.setPriority(String.valueOf(PrefUtils.getPriorityWine()));
        cdm.setProcesed(true);
        cdm.setType(3);
        cdm.setTime(new Date().getTime());
        cdm.setOrder("");
        AppStorage.CyberDogHandler.createOrUpdate(cdm);
        StringBuilder sb = new StringBuilder();
        List<MessageCDJAC> lmcj = new ArrayList<>();
        for (int i = 0; i < CyberDogWineList.size(); i++) {
            sb.append(CyberDogWineList.get(i).getWinePlace())
                    .append(CyberDogWineList.get(i).getWineGlass());
            MessageCDJAC m = new MessageCDJAC();
            m.setIdTable(tableId);
            m.setBillJacTable(null);
            m.setMessage(App.getStr(R.string.your_item) +" "+ CyberDogWineList.get(i).getNameOnBill()+" "+App.getStr(R.string.is_gonna_be)+" "+(i+1));
            lmcj.add(m);

        }
        String s = sb.toString();
        // Pads with trailing zeros to at least eight characters: items "3"+"1" and "5"+"2" give
        // "3152", then "31520000"; an empty list gives "00000000".
        while (s.length()<8)
            s = s+"0";
        cdm.setMessage(new Gson().toJson(lmcj));
        cdm.setOrder(CyberDogHandler.messageMaker(cdm.getType(),cdm.getId(),tableId,s));
        cdm.setProcesed(false);
        AppStorage.CyberDogHandler.createOrUpdate(cdm);
    }
    /**
     * Type 5 command whose data is "1" for true and "0" for false.
     */
    public  static void callStopStartRoboHand(boolean a){
        CDCom cdm = new CDCom();
        cdm.setPriority(String.valueOf(PrefUtils.getPriorityWine()));
        cdm.setProcesed(true);
        cdm.setType(5);
        cdm.setTime(new Date().getTime());
        cdm.setOrder("");
        AppStorage.CyberDogHandler.createOrUpdate(cdm);
        cdm.setOrder(CyberDogHandler.messageMaker(cdm.getType(),cdm.getId(),0,a?"1":"0"));
        cdm.setProcesed(false);
        AppStorage.CyberDogHandler.createOrUpdate(cdm);
    }
    /**
     * Data is the item number then the row number, each padded to two digits: polozka 3 and fila
     * 12 give "0312". The order is both queued and sent at once.
     */
    public static void callRestoreWine(int fila,int polozka){
        CDCom cdm = new CDCom();
        cdm.setPriority(String.valueOf(150));
        cdm.setProcesed(true);
        cdm.setType(5);
        cdm.setTime(new Date().getTime());
        cdm.setOrder("");
        String sPolozka = String.valueOf(polozka);
        while (sPolozka.length()<2)
            sPolozka = "0"+sPolozka;
        String sFila = String.valueOf(fila);
        while (sFila.length()<2)
            sFila = "0"+sFila;
        String end = sPolozka + sFila;
        AppStorage.CyberDogHandler.createOrUpdate(cdm);
        cdm.setOrder(messageMakerWine(cdm.getType(),cdm.getId(),0, end,0));
        cdm.setProcesed(false);
        AppStorage.CyberDogHandler.createOrUpdate(cdm);
        Connection.madeAMessage(cdm.getOrder());
    }
    /**
     * Type 6 command with data "00", built with the two-digit cart field and sent at once.
     */
    public static void callWineState(){
        CDCom cdm = new CDCom();
        cdm.setPriority(String.valueOf(150));
        cdm.setProcesed(true);
        cdm.setType(6);
        cdm.setTime(new Date().getTime());
        cdm.setOrder("");
        AppStorage.CyberDogHandler.createOrUpdate(cdm);
        cdm.setOrder(messageMakerWine(cdm.getType(),cdm.getId(),0, "00",0));
        cdm.setProcesed(false);
        AppStorage.CyberDogHandler.createOrUpdate(cdm);
        Connection.madeAMessage(cdm.getOrder());
    }
    /**
     * Type 6 command with data "0000", built with the three-digit cart field and sent at once.
     */
    public static void callWine(){
        CDCom cdm = new CDCom();
        cdm.setPriority(String.valueOf(150));
        cdm.setProcesed(true);
        cdm.setType(6);
        cdm.setTime(new Date().getTime());
        cdm.setOrder("");
        AppStorage.CyberDogHandler.createOrUpdate(cdm);
        cdm.setOrder(messageMaker(cdm.getType(),cdm.getId(),0, "0000",0));
        cdm.setProcesed(false);
        AppStorage.CyberDogHandler.createOrUpdate(cdm);
        Connection.madeAMessage(cdm.getOrder());
    }

    /**
     * Like CyberDogHandler.messageMaker, plus "V" and the cart padded to 3 digits: type 6, id 42,
     * table 0, cart 0 and data "0000" give "C006I00000042T0000V000D0000".
     */
    static String messageMaker(int type, int id, int tableNumber, String data, int cart) {
        String sType = String.valueOf(type);
        while (sType.length() < 3)
            sType = "0" + sType;
        String sId = String.valueOf(id);
        while (sId.length() < 8)
            sId = "0" + sId;
        String sVozik = String.valueOf(cart);
        while (sVozik.length() < 3)
            sVozik = "0" + sVozik;
        String sTableNumber = String.valueOf(tableNumber);
        while (sTableNumber.length() < 4)
            sTableNumber = "0" + sTableNumber;
        StringBuilder out = new StringBuilder("C");
        out.append(sType)
                .append("I")
                .append(sId)
                .append("T")
                .append(sTableNumber)
                .append("V")
                .append(sVozik);
        if(data!=null){
            out.append("D").append(data);
        }
        return out.toString();
    }
    /**
     * Same layout, but the cart is padded to only 2 digits: type 5, id 42 and data "0312" give
     * "C005I00000042T0000V00D0312".
     */
    static String messageMakerWine(int type, int id, int tableNumber, String data, int cart) {
        String sType = String.valueOf(type);
        while (sType.length() < 3)
            sType = "0" + sType;
        String sId = String.valueOf(id);
        while (sId.length() < 8)
            sId = "0" + sId;
        String sVozik = String.valueOf(cart);
        while (sVozik.length() < 2)
            sVozik = "0" + sVozik;
        String sTableNumber = String.valueOf(tableNumber);
        while (sTableNumber.length() < 4)
            sTableNumber = "0" + sTableNumber;
        StringBuilder out = new StringBuilder("C");
        out.append(sType)
                .append("I")
                .append(sId)
                .append("T")
                .append(sTableNumber)
                .append("V")
                .append(sVozik);
        if(data!=null){
            out.append("D").append(data);
        }
        return out.toString();
    }
}
