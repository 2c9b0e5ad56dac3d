/*
 * Models a Trzba message for Simple XML, with Hlavicka, Data and KontrolniKody written in that
 * order. The constructor creates all three parts. The header gets a random UUID and the current
 * time. The data part reads the taxpayer, premises and till identifiers from PrefUtils. The
 * control codes hold placeholder text until SoapEnvelope's signing replaces it. The addItem
 * overloads sort each tax base and tax amount into one of four rate buckets. getPkpPlaintext joins
 * six data fields into the pipe-separated text that gets signed.
 */
package cz.pelraren.pexeso.core.Entity.EET;

import cz.pelraren.pexeso.core.utils.EETUtils.XmlSerializationHelper;
import cz.pelraren.pexeso.core.utils.Utils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "Trzba")
@Namespace(reference = "http://fs.mfcr.cz/eet/schema/v3")
@Order(elements = { "Hlavicka", "Data", "KontrolniKody" })
public class Trzba
{
    // This constant repeats the namespace literal in the class annotation so that the field-level
    // @Namespace annotations can reference it.
    public static final String REF_EET = "http://fs.mfcr.cz/eet/schema/v3";

    @Element(name = "Hlavicka")
    @Namespace(reference = REF_EET)
    public Header header;

    @Element(name = "Data")
    @Namespace(reference = REF_EET)
    public Body body;

    @Element(name = "KontrolniKody")
    @Namespace(reference = REF_EET)
    public Signature signature;

    public Trzba()
    {
        this.header = new Header();
        this.body = new Body();
        this.signature = new Signature();
    }

    // Each call returns a new instance, so callers never share one SimpleDateFormat, which is not
    // thread-safe. Locale.US keeps the digits and text ASCII.
    public static DateFormat getDateFormat()
    {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US);
    }

    // The result always has two decimals, a '.' separator and no grouping, whatever the device
    // locale. For example, 1234.5 becomes "1234.50" and 0 becomes "0.00".
    private static NumberFormat getPriceFormat()
    {
        DecimalFormatSymbols decimal = new DecimalFormatSymbols(Locale.US);
        decimal.setDecimalSeparator('.');
        DecimalFormat formatter = new DecimalFormat("#0.00", decimal);
        formatter.setGroupingUsed(false);
        return formatter;
    }

    @Override
    public String toString() {
        // The class's XML is also its string form, produced by the same helper that Body uses.
        return XmlSerializationHelper.fromEnvelope(this);
    }

    public static class Header
    {
        /**
         * This attribute is optional, and a new Header always starts it as false.
         */
        @Attribute(name = "overeni", required = false)
        public Boolean overeni = false;

        @Attribute(name = "uuid_zpravy")
        public String uuidZpravy;

        @Attribute(name = "dat_odesl")
        public Date datOdesl;

        /**
         * Being a primitive, this attribute is always written, never omitted.
         */
        @Attribute(name = "prvni_zaslani")
        public boolean prvniZaslani;

        /**
         * Every Trzba gets its own UUID and send time, fixed when it is constructed. prvniZaslani
         * starts true.
         */
        public Header()
        {
            uuidZpravy = UUID.randomUUID().toString();
            datOdesl = new Date();
            prvniZaslani = true;
        }
    }

    public static class Body
    {
        @Attribute(name = "dic_popl")
        public String dicPopl;

        @Attribute(name = "dic_poverujiciho", required = false)
        public String dicPoverujiciho;

        @Attribute(name = "id_provoz")
        public String idProvoz;

        @Attribute(name = "id_pokl")
        public String idPokl;

        @Attribute(name = "porad_cis")
        public String poradCis;

        @Attribute(name = "dat_trzby")
        public Date datTrzby;

        /**
         * The amounts are boxed Doubles, so an optional attribute left null is not written.
         * addItem also uses null to mean that nothing has been added to a bucket yet.
         */
        @Attribute(name = "celk_trzba")
        public Double celkTrzba;

        @Attribute(name = "zakl_nepodl_dph", required = false)
        public Double zaklNepodlDph;

        @Attribute(name = "zakl_dan1", required = false)
        public Double zaklDan1;//zakladni

        @Attribute(name = "dan1", required = false)
        public Double dan1;

        @Attribute(name = "zakl_dan2", required = false)
        public Double zaklDan2;//15 = snizena

        @Attribute(name = "dan2", required = false)
        public Double dan2;

        @Attribute(name = "zakl_dan3", required = false)
        public Double zaklDan3;//10 = druha snizena

        @Attribute(name = "dan3", required = false)
        public Double dan3;

        @Attribute(name = "cest_sluz", required = false)
        public Double cestSluz;

        @Attribute(name = "pouzit_zboz1", required = false)
        public Double pouzitZboz1;

        @Attribute(name = "pouzit_zboz2", required = false)
        public Double pouzitZboz2;

        @Attribute(name = "pouzit_zboz3", required = false)
        public Double pouzitZboz3;

        @Attribute(name = "urceno_cerp_zuct", required = false)
        public Double urcenoCerpZuct;

        @Attribute(name = "cerp_zuct", required = false)
        public Double cerpZuct;

        /**
         * The mode is a primitive, so it is always written. The constructor sets it to 1.
         */
        @Attribute(name = "rezim")
        public int rezim;

        /**
         * poradCis is one less than PrefUtils.getNumberLine(). If that returns 42, the string is
         * "41". celkTrzba starts at 100.0 and datTrzby at the current time until the caller
         * overwrites them.
         */
        public Body()
        {
            dicPopl = PrefUtils.getDIC();
            idProvoz = PrefUtils.getEetProvozovna();
            idPokl = PrefUtils.getEetPokladna();
            poradCis = String.valueOf(PrefUtils.getNumberLine() - 1);
            datTrzby = new Date();
            celkTrzba = 100.0;
            rezim = 1;
        }

        // ZPRACOVANI DANI

        //dph(BigDecimal) celkovy zaklad(double) celkova dan(double)
        public void addItem(BigDecimal rateDec, double zaklad, double dan, boolean isPositive) {
            // The base and tax are rounded to two decimals before bucketing. For example, 10.456
            // gives Math.round(1045.6) = 1046, which becomes 10.46.
            zaklad = Math.round(zaklad * 100.0) / 100.0;
            dan = Math.round(dan * 100.0) / 100.0;

            // The rate is compared with compareTo, so 10 and 10.00 both match even though their
            // scales differ. Rate 0 adds only the base, to the zakl_nepodl_dph bucket, and its tax
            // is dropped. 10 goes to bucket 3 and 15 to bucket 2. Any other rate, for example 21,
            // lands in bucket 1.
            if (rateDec.compareTo(new BigDecimal(0)) == 0) {
                // Each bucket starts null. The first call assigns the value and later calls add to
                // it, so calls accumulate across items.
                zaklNepodlDph = zaklNepodlDph != null ? (zaklNepodlDph + zaklad) : zaklad;
            } else if (rateDec.compareTo(new BigDecimal(10)) == 0) {
                zaklDan3 = zaklDan3 != null ? (zaklDan3 + zaklad) : zaklad;
                dan3 = dan3 != null ? (dan3 + dan) : dan;
            } else if (rateDec.compareTo(new BigDecimal(15)) == 0) {
                zaklDan2 = zaklDan2 != null ? (zaklDan2 + zaklad) : zaklad;
                dan2 = dan2 != null ? (dan2 + dan) : dan;
            } else {
                zaklDan1 = zaklDan1 != null ? (zaklDan1 + zaklad) : zaklad;
                dan1 = dan1 != null ? (dan1 + dan) : dan;
            }
        }

        public void addItem(double dphDec, double zaklad, double dan)
        {
            // This three-argument form forwards to the four-argument double overload with false.
            addItem(dphDec, zaklad, dan, false);
        }

        public void addItem(double dphDec, double zaklad, double dan, boolean isPositive)
        {
            zaklad = Math.round(zaklad * 100.0) / 100.0;
            dan = Math.round(dan * 100.0) / 100.0;

            // Here the rate comes as a multiplier, matched within ±0.005. 1.0 counts as zero rate,
            // 1.10 goes to bucket 3 and 1.15 to bucket 2. Anything else, for example 1.21, goes to
            // bucket 1. A value of 1.1499 differs from 1.15 by 0.0001 and so counts as 1.15.
            if (Objects.equalsWithAccuracy(dphDec, 1.0, 0.005))
            {
                zaklNepodlDph = zaklNepodlDph != null ? (zaklNepodlDph + zaklad) : zaklad;
            }
            else if (Objects.equalsWithAccuracy(dphDec, 1.10, 0.005))
            {
                zaklDan3 = zaklDan3 != null ? (zaklDan3 + zaklad) : zaklad;
                dan3 = dan3 != null ? (dan3 + dan) : dan;
            }
            else if (Objects.equalsWithAccuracy(dphDec, 1.15, 0.005))
            {
                zaklDan2 = zaklDan2 != null ? (zaklDan2 + zaklad) : zaklad;
                dan2 = dan2 != null ? (dan2 + dan) : dan;
            }
            else
            {
                zaklDan1 = zaklDan1 != null ? (zaklDan1 + zaklad) : zaklad;
                dan1 = dan1 != null ? (dan1 + dan) : dan;
            }
        }

        public String getPkpPlaintext()
        {
            // The six parts are joined with '|', and the total is formatted by getPriceFormat, so
            // 100.0 appears as "100.00". A null string field is written as the text "null".
            return dicPopl + '|' + idProvoz + '|' + idPokl + '|' + poradCis + '|' + Utils.makeDateForEET(datTrzby) + '|' + getPriceFormat().format(celkTrzba);
        }
    }

    // pkp is written before bkp, and the constructor creates both.
    @Order(elements = { "pkp", "bkp" })
    public static class Signature
    {
        @Element(name = "pkp")
        @Namespace(reference = REF_EET)
        public Pkp pkp;

        @Element(name = "bkp")
        @Namespace(reference = REF_EET)
        public Bkp bkp;

        public Signature()
        {
            pkp = new Pkp();
            bkp = new Bkp();
        }

        public static class Pkp
        {
            @Attribute(name = "digest")
            public String digest = "SHA256";

            @Attribute(name = "cipher")
            public String cipher = "RSA2048";

            @Attribute(name = "encoding")
            public String encoding = "base64";

            /**
             * This is placeholder text until SoapEnvelope.sign sets content. If signing fails
             * early, the placeholder is what gets serialized.
             */
            @Text
            public String content = "PKP_KEY BODY";

            @Override
            public String toString() {
                return content;
            }
        }

        public static class Bkp
        {
            @Attribute(name = "digest")
            public String digest = "SHA1";

            @Attribute(name = "encoding")
            public String encoding = "base16";

            /**
             * This is placeholder text that SoapEnvelope.sign replaces with the value from
             * TokenMaker.getBkp().
             */
            @Text
            public String content = "BKP_KEY BODY";

            @Override
            public String toString() {
                return content;
            }
        }
    }
}
