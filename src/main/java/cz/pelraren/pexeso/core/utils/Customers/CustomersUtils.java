package cz.pelraren.pexeso.core.utils.Customers;

import android.os.RemoteException;
import android.widget.Toast;

import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Customers.ProgressDiscount;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_adresa;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_karta;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_telefon;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

/**
 * Each public method flattens customers into a flat list of strings, with a fixed order of fields
 * per customer, so callers read the fields by position.
 */
public class CustomersUtils {
    /*
     * NAJDI ZAKAZNIKA
     * */

    /**
     * Najdi zakaznika dle jmena
     * @param param VLOZ JMENO A PRIJMENI ZAKAZNIKA
     *
     */
    public List<String> getCustomersByName(String param){
        // Fields per customer: id, name, then the address and the phone only when the customer has
        // any, then the note and the discount. Rows can differ in length, so a caller cannot step
        // through this list with a fixed stride.
        List<String> result = new ArrayList<String>();

        //HLEDANI ZAKAZNIKU
        List<Zakaznik> zakazniks = AppStorage.getZakaznikList(param);

        // A null or empty search result gives an empty list, not null.
        if(zakazniks != null && !zakazniks.isEmpty()) {
            //PROJDI CELOU LIST ZAKAZNIKU
            for (Zakaznik z : zakazniks) {
                //ID
                result.add(String.valueOf(z.getId()));
                //JMENO PRIJMENI
                result.add(z.getJmeno() + " " + z.getPrijmeni());

                //ADRESA
                List<Zakaznik_adresa> address_list = z.getAddress_list();
                // With no address at all, nothing is added here, unlike the other methods, which
                // add a single space.
                if (!address_list.isEmpty()) {
                    //ADRESA
                    Zakaznik_adresa adresa = new Zakaznik_adresa();

                    // The first address flagged as main wins. If none is flagged, the freshly
                    // constructed empty address is the one that gets formatted.
                    for (int i = 0; i <= address_list.size() - 1; i++) {
                        //PROCHAZEJ JEDNOTLIVE ADRESY
                        //JESTLI JE ADRESA HLAVNI
                        if (address_list.get(i).getHlavni()) {
                            adresa = address_list.get(i);

                            //JE NALEZENA
                            break;
                        }//KONEC KONTROLE HLAVNI ADRESY
                    }//KONEC FOR SMYCKU VSECH ADRES

                    //PAKUJ DO LISTU
                    if (adresa != null) {
                        result.add(adresa.toStringForPexeso());
                    } else {
                        result.add(" ");
                    }
                }

                //TELEFON
                List<Zakaznik_telefon> phone_list = z.getPhone_list();
                // With no phone at all, nothing is added, so the note moves up one position.
                if (!phone_list.isEmpty()) {
                    Zakaznik_telefon telefon = new Zakaznik_telefon();

                    for (int i = 0; i <= phone_list.size() - 1; i++) {
                        //PROCHAZEJ TELEFONNI CISLA
                        //JESTLI TEN TELEFON JE HLAVNI
                    if (phone_list.get(i).getHlavni()  ) {
                            telefon = phone_list.get(i);
                            //JE NALEZENY A MUZEME DAL
                            break;
                        }//KONEC TELEFONNY PODMINKY
                    }//KONEC HLEDANI HLAVNIHO TELEFONNIHO CISLA

                    //PRIDEJ NALEZENY TELEFON
                    if (telefon != null) {
                        result.add(String.valueOf(telefon.getTelefon()));
                    } else {
                        result.add(" ");
                    }

                }

                //POZNAMKA
                result.add(z.getPoznamka());

                //ZJISTENI AKTUALNI SLEVY (SOUCET SLEV VSECH PLATNYCH KARET)
                int slevaUkazat = 0;
                List<Zakaznik_karta> card_list = z.getCard_list();

                // The discount is the sum over all valid cards, so two valid cards of 5 and 10
                // show 15.
                for (Zakaznik_karta k : card_list) {
                    if (k.getPlatna()) {
                        //POKUD UZ MA AKTIVNI KARTU
                        if (k.getProgressive_discount()) {
                            //JDE O PROGRESIVNI KARTU
                            List<ProgressDiscount> progress_list = AppStorage.getProgressDiscountList();
                            // Only progressive cards look at the total paid. Plain cards use their
                            // own fixed discount.
                            double paid_for_customer = z.getPaid();
                            double sleva_for_customer = 0;

                            if (progress_list != null) {
                                // The loop does not break, so when bands overlap the last matching
                                // one in list order wins. Both bounds are inclusive. For example,
                                // with paid 1000 and bands 0-1000 at 5 and 1000-2000 at 10, the
                                // result is 10.
                                for (ProgressDiscount p : progress_list) {
                                    if (paid_for_customer >= p.getFrom() && paid_for_customer <= p.getTo()) {
                                        sleva_for_customer = p.getSale();
                                    }//CONDITION
                                }//FOR
                            }//NOT NULL

                            // The cast truncates toward zero, so a sale of 7.9 adds 7.
                            slevaUkazat += (int) sleva_for_customer;
                        } else {
                            slevaUkazat += (int) k.getDiscount();
                        }
                    }//KARTA PLATNA
                }
                result.add(String.valueOf(slevaUkazat));
            }//KONEC FOR LIST ZAKAZNIKU
        }//KONEC KONTROLY JESTLI  LIST STRING == NOT NULL

        return result;
    }

    /*
    * NAJDI ZAKAZNIKA PODLE CISLA KARTY
    * */
    public List<String> getCustomersByCard(String param) throws RemoteException {
        // Fields: id, name, note, discount, address, phone, card number. This order differs from
        // the search by name.
        List<String> result = new ArrayList<String>();
        //ODEBRANI MEZERY
        param = param.trim();
        //DOKONCENO ODEBRANI MEZER


        //HLEDANI PODLE CISLA KARTY

        List<Zakaznik_karta> zakaznik_karta_list = new ArrayList<Zakaznik_karta>();
        // The lookups are tried in order until one returns cards: the text as given, lower case,
        // upper case, then the same after stripping diacritics. Changing the order changes which
        // card wins when several casings exist.
        zakaznik_karta_list =  AppStorage.getZakaznikCard(param);

        if(zakaznik_karta_list == null || zakaznik_karta_list.isEmpty()){
            zakaznik_karta_list =  AppStorage.getZakaznikCard(param.toLowerCase());
        }
        if(zakaznik_karta_list == null || zakaznik_karta_list.isEmpty()){
            zakaznik_karta_list =  AppStorage.getZakaznikCard(param.toUpperCase());
        }
        if(zakaznik_karta_list == null || zakaznik_karta_list.isEmpty()){
            //ODSTRANENI DIAKRITIKY
            param = Normalizer.normalize(param, Normalizer.Form.NFD);
            param = param.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
            // From here on, param keeps the stripped form, and that form is what goes out as the
            // card number at the end.
            param = param.replace("\0", "");
            zakaznik_karta_list =  AppStorage.getZakaznikCard(param.toLowerCase());
        }
        if(zakaznik_karta_list == null || zakaznik_karta_list.isEmpty()){
            zakaznik_karta_list =  AppStorage.getZakaznikCard(param.toLowerCase());
        }
        if(zakaznik_karta_list == null || zakaznik_karta_list.isEmpty()){
            zakaznik_karta_list =  AppStorage.getZakaznikCard(param.toUpperCase());
        }

        //JDE O PRAZDNY LIST KARET
        if(zakaznik_karta_list == null || zakaznik_karta_list.isEmpty()) {
            // The toast is wrapped because showing it can throw, for example when called off the
            // UI thread. A failed toast must not stop the null return.
            try {
                Toast.makeText(App.getContext(), "Karta nenalezena", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
            }
            // A missing card returns null, while a card whose customer is missing returns a list
            // holding the marker string. Callers must handle both.
            return null;
        }
        //JDE O ZAKAZNIKA PODLE CISLA KARTY
        Zakaznik zakaznik = AppStorage.getZakaznik(zakaznik_karta_list.get(0).getZakaznik_id());

        if(zakaznik != null) {
            //ID
            result.add(String.valueOf(zakaznik.getId()));
            //JMENO PRIJMENI
            result.add(zakaznik.getJmeno() + " " + zakaznik.getPrijmeni());

            //POZNAMKA
            result.add(zakaznik.getPoznamka());

            //ZJISTENI AKTUALNI SLEVY (SOUCET SLEV VSECH PLATNYCH KARET)
            int slevaUkazat = 0;
            List<Zakaznik_karta> card_list = zakaznik.getCard_list();
            for (Zakaznik_karta k : card_list) {
                if (k.getPlatna()) {
                    //POKUD UZ MA AKTIVNI KARTU
                    if (k.getProgressive_discount()) {
                        //JDE O PROGRESIVNI KARTU
                        List<ProgressDiscount> progress_list = AppStorage.getProgressDiscountList();
                        double paid_for_customer = zakaznik.getPaid();
                        double sleva_for_customer = 0;

                        if (progress_list != null) {
                            for (ProgressDiscount p : progress_list) {
                                if (paid_for_customer >= p.getFrom() && paid_for_customer <= p.getTo()) {
                                    sleva_for_customer = p.getSale();
                                }//CONDITION
                            }//FOR
                        }//NOT NULL

                        slevaUkazat += (int) sleva_for_customer;
                    } else {
                        slevaUkazat += (int) k.getDiscount();
                    }
                }//KARTA PLATNA
            }
            result.add(String.valueOf(slevaUkazat));


            //ADRESA
            List<Zakaznik_adresa> address_list = zakaznik.getAddress_list();
            if (!address_list.isEmpty()) {
                //ADRESA
                Zakaznik_adresa adresa = new Zakaznik_adresa();

                for (int i = 0; i <= address_list.size() - 1; i++) {
                    //PROCHAZEJ JEDNOTLIVE ADRESY
                    //JESTLI JE ADRESA HLAVNI
                    if (address_list.get(i).getHlavni()) {
                        adresa = address_list.get(i);

                        //JE NALEZENA
                        break;
                    }//KONEC KONTROLY HLAVNI ADRESY
                }//KONEC FOR SMYCKU VSECH ADRES

                //PAKUJ DO LISTU
                if (adresa != null && adresa.getUlice() != null && !adresa.getUlice().isEmpty()) {
                    result.add(adresa.toStringForPexeso());
                } else {
                    result.add(" ");
                }

            } else {
                result.add(" ");
            }

            //TELEFON
            List<Zakaznik_telefon> phone_list = zakaznik.getPhone_list();
            if (!phone_list.isEmpty()) {
                Zakaznik_telefon telefon = new Zakaznik_telefon();

                for (int i = 0; i <= phone_list.size() - 1; i++) {
                    //PROCHAZEJ TELEFONNI CISLA
                    //JESTLI TEN TELEFON JE HLAVNI
                    if (phone_list.get(i).getHlavni()) {
                        telefon = phone_list.get(i);
                        //JE NALEZENY A MUZEME DAL
                        break;
                    }//KONEC TELEFONNY PODMINKY
                }//KONEC HLEDANI HLAVNIHO TELEFONNIHO CISLA

                //PRIDEJ NALEZENY TELEFON
                if (phone_list != null && telefon.getTelefon() != null && !telefon.getTelefon().isEmpty()) {
                    result.add(String.valueOf(telefon.getTelefon()));
                } else {
                    result.add(" ");
                }

            } else {
                result.add(" ");
            }


            //CISLO KARTY
            result.add(param);

        }else{
            //zakaznika dle id nelze zjistit
            result.add("nullik");
        }

        return result;

    }

    /*
    * NAJDI VSECHNY ZAKAZNIKY
    * */

    public List<String> getCustomers() throws RemoteException {
        // Fields per customer: name, phone, id, card number. This order differs from the other
        // methods. Each customer always adds exactly four entries.
        List<String> result = new ArrayList<String>();

        //ZISKEJ ZAKAZNICKY LIST
        List<Zakaznik> zakaznicky = AppStorage.getZakaznikList();

        //PROCHAZEJ VSECHNY ZAKAZNIKY CO EXISTUJI
        if(zakaznicky != null && !zakaznicky.isEmpty()) {
            // The four entries per customer keep the stride fixed, because each branch below adds
            // exactly one string.
            for (Zakaznik zakaznik : zakaznicky) {
                //JMENO PRIJMENI
                result.add(zakaznik.getJmeno() + " " + zakaznik.getPrijmeni());
                //TELEFON
                List<Zakaznik_telefon> telefon_list = zakaznik.getPhone_list();
                if (!telefon_list.isEmpty()) {
                    Zakaznik_telefon telefon = new Zakaznik_telefon();

                    for (int i = 0; i <= telefon_list.size() - 1; i++) {
                        //PROCHAZEJ TELEFONNI CISLA
                        //JESTLI TEN TELEFON JE HLAVNI
                        if (telefon_list.get(i).getHlavni()) {
                            telefon = telefon_list.get(i);
                            //JE NALEZENY A MUZEME DAL
                            break;
                        }//KONEC TELEFONNY PODMINKY
                    }//KONEC HLEDANI HLAVNIHO TELEFONNIHO CISLA

                    //PRIDEJ NALEZENY TELEFON
                    if (telefon_list != null && telefon.getTelefon() != null && !telefon.getTelefon().isEmpty()) {
                        result.add(String.valueOf(telefon.getTelefon()));
                    } else {
                        result.add(" ");
                    }

                } else {
                    result.add(" ");
                }

                //ID
                result.add(String.valueOf(zakaznik.getId()));

                //CISLO KARTY
                List<Zakaznik_karta> karta_list = zakaznik.getCard_list();
                if (!karta_list.isEmpty()) {
                    Zakaznik_karta karta = new Zakaznik_karta();

                    // The first valid card is shown. If none is valid, the empty constructed card
                    // gives a space.
                    for (int i = 0; i <= karta_list.size() - 1; i++) {
                        //PROCHAZEJ KARTY
                        //JESTLI JE KARTA PLATNA
                        if (karta_list.get(i).getPlatna()) {
                            karta = karta_list.get(i);
                            //JE NALEZENA A MUZEME DAL
                            break;
                        }//KONEC KONTROLY PLATNOSTI
                    }//KONEC HLEDANI PLATNE KARTY

                    //PRIDEJ CISLO KARTY
                    if (telefon_list != null && karta.getCislo_karty() != null && !karta.getCislo_karty().isEmpty()) {
                        result.add(String.valueOf(karta.getCislo_karty()));
                    } else {
                        result.add(" ");
                    }

                } else {
                    result.add(" ");
                }
            }
        }

        return result;
    }

    /**
     * Same field order as the search by card, except the last field is the first valid card's
     * stored number.
     */
    public List<String> getCustomerById(String param) throws RemoteException {
        List<String> result = new ArrayList<String>();

        //HLEDEJ PODLE ID ZAKAZNIKA
        Zakaznik zakaznik = AppStorage.getZakaznik(Integer.parseInt(param));

        //JESTLI EXISTUJE
        if(zakaznik != null){
            //ID
            result.add(String.valueOf(zakaznik.getId()));
            //JMENO PRIJMENI
            result.add(zakaznik.getJmeno() + " " + zakaznik.getPrijmeni());

            //POZNAMKA
            result.add(zakaznik.getPoznamka());

            //ZJISTENI AKTUALNI SLEVY (SOUCET SLEV VSECH PLATNYCH KARET)
            int slevaUkazat = 0;
            // Same summing rule as above: every valid card adds its discount, with the progressive
            // bands giving the last inclusive match.
            List<Zakaznik_karta> card_list = zakaznik.getCard_list();
            for (Zakaznik_karta k : card_list) {
                if (k.getPlatna()) {
                    //POKUD UZ MA AKTIVNI KARTU
                    if (k.getProgressive_discount()) {
                        //JDE O PROGRESIVNI KARTU
                        List<ProgressDiscount> progress_list = AppStorage.getProgressDiscountList();
                        double paid_for_customer = zakaznik.getPaid();
                        double sleva_for_customer = 0;

                        if (progress_list != null) {
                            for (ProgressDiscount p : progress_list) {
                                if (paid_for_customer >= p.getFrom() && paid_for_customer <= p.getTo()) {
                                    sleva_for_customer = p.getSale();
                                }//CONDITION
                            }//FOR
                        }//NOT NULL

                        slevaUkazat += (int) sleva_for_customer;
                    } else {
                        slevaUkazat += (int) k.getDiscount();
                    }
                }//KARTA PLATNA
            }
            result.add(String.valueOf(slevaUkazat));


            //ADRESA
            List<Zakaznik_adresa> address_list = zakaznik.getAddress_list();
            if (!address_list.isEmpty()) {
                //ADRESA
                Zakaznik_adresa adresa = new Zakaznik_adresa();

                for (int i = 0; i <= address_list.size() - 1; i++) {
                    //PROCHAZEJ JEDNOTLIVE ADRESY
                    //JESTLI JE ADRESA HLAVNI
                    if (address_list.get(i).getHlavni()) {
                        adresa = address_list.get(i);

                        //JE NALEZENA
                        break;
                    }//KONEC KONTROLY HLAVNI ADRESY
                }//KONEC FOR SMYCKU VSECH ADRES

                //PAKUJ DO LISTU
                if (adresa != null && adresa.getUlice() != null && !adresa.getUlice().isEmpty()) {
                    result.add(adresa.toStringForPexeso());
                } else {
                    result.add(" ");
                }

            } else {
                result.add(" ");
            }

            //TELEFON
            List<Zakaznik_telefon> phone_list = zakaznik.getPhone_list();
            if (!phone_list.isEmpty()) {
                Zakaznik_telefon telefon = new Zakaznik_telefon();

                for (int i = 0; i <= phone_list.size() - 1; i++) {
                    //PROCHAZEJ TELEFONNI CISLA
                    //JESTLI TEN TELEFON JE HLAVNI
                    if (phone_list.get(i).getHlavni()) {
                        telefon = phone_list.get(i);
                        //JE NALEZENY A MUZEME DAL
                        break;
                    }//KONEC TELEFONNY PODMINKY
                }//KONEC HLEDANI HLAVNIHO TELEFONNIHO CISLA

                //PRIDEJ NALEZENY TELEFON
                if (phone_list != null && telefon.getTelefon() != null && !telefon.getTelefon().isEmpty()) {
                    result.add(String.valueOf(telefon.getTelefon()));
                } else {
                    result.add(" ");
                }

            } else {
                result.add(" ");
            }


            //PLATNA KARTA
            List<Zakaznik_karta> karta_list = zakaznik.getCard_list();
            // A customer with only invalid cards gets a space here, although the discount above is
            // still 0.
            if (!karta_list.isEmpty()) {
                Zakaznik_karta karta = new Zakaznik_karta();

                for (int i = 0; i <= karta_list.size() - 1; i++) {
                    //PROCHAZEJ KARTY
                    //JESTLI JE KARTA PLATNA
                    if (karta_list.get(i).getPlatna()) {
                        karta = karta_list.get(i);
                        //JE NALEZENA A MUZEME DAL
                        break;
                    }//KONEC KONTROLY PLATNOSTI
                }//KONEC HLEDANI PLATNE KARTY

                //PRIDEJ CISLO KARTY
                if (phone_list != null && karta.getCislo_karty() != null && !karta.getCislo_karty().isEmpty()) {
                    result.add(String.valueOf(karta.getCislo_karty()));
                } else {
                    result.add(" ");
                }

            } else {
                result.add(" ");
            }

        }else{
            //zakaznika dle id nelze zjistit
            result.add("nullik");
        }

        return result;

    }

}
