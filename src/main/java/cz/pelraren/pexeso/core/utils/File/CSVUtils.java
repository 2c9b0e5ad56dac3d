package cz.pelraren.pexeso.core.utils.File;

import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_adresa;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_karta;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_telefon;

import java.util.List;

/**
 * Export zákazníků do CSV: semicolon separated, a header row, one customer a line. Phones, addresses
 * and cards of one customer are joined with commas.
 */
public class CSVUtils {

    private static final String SEP = ";";

    public static String handleCustomersToCSV(List<Zakaznik> customers) {
        StringBuilder sb = new StringBuilder();
        sb.append("id;jmeno;prijmeni;email;telefon;adresa;ic;dic;datum_narozeni;kredit;bonus;poznamka;karty\n");
        if (customers == null) return sb.toString();
        for (Zakaznik z : customers) {
            StringBuilder phones = new StringBuilder();
            if (z.getPhone_list() != null) {
                for (Zakaznik_telefon t : z.getPhone_list()) join(phones, t.getTelefon());
            }
            StringBuilder addresses = new StringBuilder();
            if (z.getAddress_list() != null) {
                for (Zakaznik_adresa a : z.getAddress_list()) {
                    join(addresses, a.getUlice() + " " + a.getCp() + (a.getCo() == null ? "" : "/" + a.getCo()) + " " + a.getObec() + " " + a.getPsc());
                }
            }
            StringBuilder cards = new StringBuilder();
            if (z.getCard_list() != null) {
                for (Zakaznik_karta k : z.getCard_list()) join(cards, k.getCislo_karty());
            }
            sb.append(z.getId()).append(SEP)
                    .append(field(z.getJmeno())).append(SEP)
                    .append(field(z.getPrijmeni())).append(SEP)
                    .append(field(z.getEmail())).append(SEP)
                    .append(field(phones.toString())).append(SEP)
                    .append(field(addresses.toString())).append(SEP)
                    .append(field(z.getIc())).append(SEP)
                    .append(field(z.getDic())).append(SEP)
                    .append(field(z.getDatum_narozeni())).append(SEP)
                    .append(z.getKredit()).append(SEP)
                    .append(z.getBonus()).append(SEP)
                    .append(field(z.getPoznamka())).append(SEP)
                    .append(field(cards.toString())).append("\n");
        }
        return sb.toString();
    }

    private static void join(StringBuilder sb, String value) {
        if (value == null || value.isEmpty()) return;
        if (sb.length() > 0) sb.append(", ");
        sb.append(value);
    }

    /**
     * Quotes a value holding the separator, a quote or a line break; null gives an empty field.
     */
    private static String field(String value) {
        if (value == null) return "";
        if (value.contains(SEP) || value.contains("\"") || value.contains("\n")) {
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }
}
