/*
 * Represents a customer row stored by ORMLite and marked for Gson. It also holds four in-memory
 * lists of related addresses, phones, cards and items, which are not columns. The list getters
 * fill those lists from AppStorage using this customer's id, so id must be set before they are
 * called. getHashFB gives the customer a random firebaseId if it has none and writes the row back
 * through the customer DAO. It then returns a map of the stored fields. getObjectFB goes the other
 * way for a few keys, finding the local id by firebaseId.
 */
package cz.pelraren.pexeso.core.database.entity.Customers;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import cz.pelraren.pexeso.core.database.AppStorage;

import java.io.Serializable;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Tabulka zakaznika kreceni zakaznika:
 * id, jmeno, prijmeni,ic,dic,bonus,kredit, debet, max_debet, id_skupina, foto, datum_add, datum_upd, guid, poznamka
 */

public class Zakaznik implements Serializable {

    /**
     * Column-name constants for queries. ID_CP matches the column name given to idcp below.
     */
    public static String ID_CP = "id_cp";
    public static String PRIJMENI = "prijmeni";
    public static String JMENO = "jmeno";
    public static String PHONE = "prijmeni";


    /**
     * With allowGeneratedIdInsert, an id set before create is kept on insert; a zero id lets the
     * database generate one.
     */
    @DatabaseField(generatedId = true, columnName = "id", allowGeneratedIdInsert = true)
    @Expose
    private int id;

    public String getFirebaseId() {
        return firebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    /**
     * Mapped to column id_cp with schema default -1; sent as the idcp key by getHashFB.
     */
    @DatabaseField(columnName = "id_cp", defaultValue = "-1")
    @Expose
    private int idcp;
    @DatabaseField(defaultValue = "0.0")
    @Expose
    private double paid;
    @DatabaseField(defaultValue = "0")
    @Expose
    private int visites;
    /**
     * Indexed because customers are found by this value, for example in getObjectFB through
     * AppStorage.getZakaznikByFirebaseId.
     */
    @DatabaseField(columnName = "firebaseId", index = true)
    @Expose
    private String firebaseId;

    /**
     * Dates are kept as strings; both columns have schema default -1.
     */
    @DatabaseField(columnName = "datum_add", defaultValue = "-1")
    @Expose
    private String datum_add;
    @DatabaseField(columnName = "datum_upd", defaultValue = "-1")
    @Expose
    private String datum_upd;

    @Expose
    @DatabaseField
    private String poznamka;

    @Expose
    @DatabaseField(defaultValue = "null")
    private String jmeno;
    @Expose
    @DatabaseField(defaultValue = "null")
    private String prijmeni;
    @Expose
    @DatabaseField(defaultValue = "null")
    private String email;
    /**
     * Stored as a column with schema default 0, that is false.
     */
    @Expose
    @DatabaseField(defaultValue = "0")
    private boolean debet;
    @Expose
    @DatabaseField
    private String datum_narozeni;
    @Expose
    @DatabaseField
    private String ic;
    @Expose
    @DatabaseField
    private String dic;
    @Expose
    @DatabaseField(columnName = "kredit", generatedId = false, allowGeneratedIdInsert = false)
    private int kredit;
    @Expose
    @DatabaseField
    private int bonus;
    @Expose
    @DatabaseField
    private int max_debet;
    @Expose
    @DatabaseField(columnName = "id_skupina", defaultValue = "-1", generatedId = false, allowGeneratedIdInsert = false)
    private int id_skupina;
    @Expose
    @DatabaseField
    private String guid;
    /**
     * Raw photo bytes in a BYTE_ARRAY column. getHashFB puts the array in the map as is, and
     * toString prints it byte by byte.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    @Expose
    byte[] foto;

    /**
     * These lists have no DatabaseField, so ORMLite does not store them. They start empty and are
     * filled on demand by their getters.
     */
    private List<Zakaznik_adresa> address_list = new ArrayList<>();
    private List<Zakaznik_telefon> phone_list = new ArrayList<>();
    private List<Zakaznik_karta> card_list = new ArrayList<>();
    private List<Item> item_list = new ArrayList<>();
    private int position;
    /**
     * position is not stored. Any negative value comes back as -1, so for example -5 returns -1.
     */
    public int getPosition() {
        if(position < 0){
            return  -1;
        }
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }



    /**
     * Queries AppStorage only when the cached list is null or empty, and a non-null result
     * replaces the cache. A customer with no addresses is therefore queried again on each call. A
     * null result leaves the old value in place and returns it.
     */
    public List<Zakaznik_adresa> getAddress_list() {
        if (address_list == null || address_list.isEmpty()) {
            List<Zakaznik_adresa> list = AppStorage.getZakaznikAdressList(getId());
            if (list != null) {
                setAddress_list(list);
                return list;
            }
        }
        return address_list;
    }

    public void setAddress_list(List<Zakaznik_adresa> address_list) {
        this.address_list = address_list;
    }

    /**
     * Same lazy rule as the address list: query only when the cache is null or empty, and keep any
     * non-null result.
     */
    public List<Zakaznik_telefon> getPhone_list() {
        if (phone_list == null || phone_list.isEmpty()) {
            List<Zakaznik_telefon> list = AppStorage.getZakaznikTelefonList(getId());
            if (list != null) {
                setPhone_list(list);
                return list;
            }
        }
        return phone_list;
    }

    public void setPhone_list(List<Zakaznik_telefon> phone_list) {
        this.phone_list = phone_list;
    }

    /**
     * Unlike the other list getters, this always queries AppStorage and replaces the cache when
     * the result is non-null. The cached card_list is returned only when the query yields null.
     */
    public List<Zakaznik_karta> getCard_list() {
        List<Zakaznik_karta> list = AppStorage.getZakaznikCardList(getId());
        if (list != null) {
            setCard_list(list);
            return list;
        }
        return card_list;
    }

    public void setCard_list(List<Zakaznik_karta> card_list) {
        this.card_list = card_list;
    }

    /**
     * ORMLite builds rows through this no-argument constructor before filling fields.
     */
    public Zakaznik() {

    }

    public int getIdcp() {
        return idcp;
    }

    public void setIdcp(int idcp) {
        this.idcp = idcp;
    }

    public double getPaid() {
        return paid;
    }

    public void setPaid(double paid) {
        this.paid = paid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJmeno() {
        return jmeno;
    }

    public void setJmeno(String jmeno) {
        this.jmeno = jmeno;
    }

    public String getPrijmeni() {
        return prijmeni;
    }

    public void setPrijmeni(String prijmeni) {
        this.prijmeni = prijmeni;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDatum_narozeni() {
        return datum_narozeni;
    }

    public void setDatum_narozeni(String datum_narozeni) {
        this.datum_narozeni = datum_narozeni;
    }

    public String getIc() {
        return ic;
    }

    public void setIc(String ic) {
        this.ic = ic;
    }

    public String getDic() {
        return dic;
    }

    public void setDic(String dic) {
        this.dic = dic;
    }

    public int getKredit() {
        return kredit;
    }

    public void setKredit(int kredit) {
        this.kredit = kredit;
    }

    public int getBonus() {
        return bonus;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public boolean getDebet() {
        return debet;
    }

    public void setDebet(boolean debet) {
        this.debet = debet;
    }

    public int getMax_debet() {
        return max_debet;
    }

    public void setMax_debet(int max_debet) {
        this.max_debet = max_debet;
    }

    public int getId_skupina() {
        return id_skupina;
    }

    public void setId_skupina(int id_skupina) {
        this.id_skupina = id_skupina;
    }

    public byte[] getFoto() {
        return foto;
    }

    public void setFoto(byte[] foto) {
        this.foto = foto;
    }

    public String getDatum_add() {
        return datum_add;
    }

    public void setDatum_add(String datum_add) {
        this.datum_add = datum_add;
    }

    public String getDatum_upd() {
        return datum_upd;
    }

    public void setDatum_upd(String datum_upd) {
        this.datum_upd = datum_upd;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getPoznamka() {
        return poznamka;
    }

    public void setPoznamka(String poznamka) {
        this.poznamka = poznamka;
    }

    /**
     * Fetches only when the cache is empty. Only a result with at least one element replaces it,
     * so a null or empty result keeps the existing empty list.
     */
    public List<Item> getItem_list() {
        if (item_list.isEmpty()) {
            List<Item> list = AppStorage.getZakaznikItemList(getId());
            if (list != null && list.size() != 0) {
                setItem_list(list);
                return item_list;
            }
        }
        return item_list;
    }

    public int getVisites() {
        return visites;
    }

    public void setVisites(int visites) {
        this.visites = visites;
    }

    public void setItem_list(List<Item> item_list) {
        this.item_list = item_list;
    }

    /**
     * A null or empty firebaseId is first replaced by AppStorage.randomString(20). The map's id
     * key therefore carries the remote id, never the local integer id.
     */
    public Map<String, Object> getHashFB() {
        if (getFirebaseId() == null) {
            setFirebaseId(AppStorage.randomString(20));
        } else if (getFirebaseId().isEmpty()) {
            setFirebaseId(AppStorage.randomString(20));
        }
        // Writes the new firebaseId back so later calls reuse it rather than making another.
        // ORMLite update matches the row by id. An SQLException is printed, and the map is still
        // built and returned.
        try {
            AppStorage.get().getmZakaznikDao().update(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Map<String, Object> map = new HashMap<>();
        // The id key holds firebaseId. The related lists and position are not part of the map.
        map.put("id", getFirebaseId());
        map.put("idcp", getIdcp());
        map.put("jmeno", getJmeno());
        map.put("prijmeni", getPrijmeni());
        map.put("email", getEmail());
        map.put("datum_narozeni", getDatum_narozeni());
        map.put("ic", getIc());
        map.put("dic", getDic());
        map.put("kredit", getKredit());
        map.put("bonus", getBonus());
        map.put("debet", getDebet());
        map.put("max_debet", getMax_debet());
        map.put("id_skupina", getId_skupina());
        map.put("foto", getFoto());
        map.put("datum_add", getDatum_add());
        map.put("datum_upd", getDatum_upd());
        map.put("guid", getGuid());
        map.put("poznamka", getPoznamka());
        map.put("paid", getPaid());
        map.put("visites", getVisites());
        return map;
    }

    /**
     * Copies only id, firebaseId, jmeno and prijmeni from a remote map; all other fields keep
     * their current values.
     */
    public void getObjectFB(Map<String, Object> map) {
        try {
            // Finds the local row by the map's id to recover the local integer id. Any exception,
            // including the one a null lookup result causes at getId, is swallowed, and id stays
            // unchanged.
            Zakaznik zakaznik = AppStorage.getZakaznikByFirebaseId(String.valueOf(map.get("id")));
            this.id = zakaznik.getId();
        } catch (Exception e) {
        }
        try {
            // String.valueOf on a missing key yields the text "null", not a null reference. The
            // same holds for the names below: a map without jmeno sets jmeno to "null".
            this.firebaseId = String.valueOf(map.get("id"));
        } catch (Exception e) {
            this.firebaseId = "";
        }
        try {
            this.jmeno = String.valueOf(map.get("jmeno"));
        } catch (Exception e) {
        }
        try {
            this.prijmeni = String.valueOf(map.get("prijmeni"));
        } catch (Exception e) {
        }
    }

    /**
     * Prints the cached lists as they are now, without triggering the lazy loading in their
     * getters.
     */
    @Override
    public String toString() {
        return "Zakaznik{" + "id=" + id + ", jmeno='" + jmeno + '\'' + ", prijmeni='" + prijmeni + '\'' + ", email='" + email + '\'' + ", datum_narozeni='" + datum_narozeni + '\'' + ", ic='" + ic + '\'' + ", dic='" + dic + '\'' + ", kredit=" + kredit + ", bonus=" + bonus + ", debet=" + debet + ", max_debet=" + max_debet + ", id_skupina=" + id_skupina + ", foto=" + Arrays.toString(foto) + ", datum_add='" + datum_add + '\'' + ", datum_upd='" + datum_upd + '\'' + ", guid='" + guid + '\'' + ", poznamka='" + poznamka + '\'' + ", address_list=" + address_list + ", phone_list=" + phone_list + ", card_list=" + card_list + ", item_list=" + item_list + '}';
    }
}
