/*
 * Builds one HTML price card per price-list item. Each card lists the item's storage ingredients
 * with amount, average unit price, cost for the amount and the same two prices with VAT, then
 * totals, margin, allergens and description. makeCmakeCardsards writes each card through makeFile
 * into the karty folder on external storage. zipMultiFiles then packs every file in that folder
 * into a timestamped zip and deletes the listed files. When the zip exists, it is offered through
 * a share chooser started from the price-list settings screen.
 */
package cz.pelraren.pexeso.core.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.storage.StorageItem;
import cz.pelraren.pexeso.core.database.entity.storage.StorageMix;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.ui.activity.settings.SettingsPriceListActivity;
import cz.pelraren.shared.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

public class PriceListCardUtils {

    /**
     * Shared formatter that always prints two decimals and drops a zero integer part: 2.5 gives
     * 2.50 and 0.5 gives .50. The decimal separator follows the default locale.
     */
    static DecimalFormat df = new DecimalFormat("###.00");

    /**
     * Raw list of File objects, reassigned on each zipMultiFiles call; it names both what is
     * archived and what is deleted afterwards.
     */
    static ArrayList filesToAdd;

    /**
     * Runs the whole export for the items in list order. With an empty list no cards are written,
     * but the folder's existing contents are still packed and shared. The chooser is started with
     * the context from SettingsPriceListActivity, so that screen must supply one.
     */
    public static void makeCmakeCardsards(List<PriceListItem> items) {

        for (PriceListItem item : items) {

            StringBuilder sb = new StringBuilder();
            // The header row fixes six columns: item, amount, unit price, price for the amount,
            // unit price with VAT and price for the amount with VAT. Every ingredient row below
            // fills all six, leaving empty cells where data is missing.
            sb.append("<h1 style=\"text-align: center;\">")
                    .append(item.getNameOnBill())
                    .append("</h1>")
                    .append("<p style=\"text-align: center;\">")
                    .append(item.getNameOnScreen())
                    .append("</p>")
                    .append("<table style=\"text-align: justify; border-color: #3949ab; margin-left: auto; margin-right: auto; width: 650px;\"><tbody><tr><td style=\"text-align: center;\">&nbsp;<strong>Položka</strong></td>" +
                                    "<td style=\"text-align: center;\">&nbsp;<strong>Množstv&iacute;</strong></td><td style=\"text-align: center;\"><strong>&nbsp;Cena za jednotku</strong></td>" +
                                    "<td style=\"text-align: center;\"><strong>&nbsp;Cena za množstv&iacute;</strong></td><td style=\"text-align: center;\"><strong>&nbsp;Cena za jednotku s DPH</strong></td>" +
                                    "<td style=\"text-align: center;\"><strong>&nbsp;Cena za množstv&iacute; s DPH</strong></td></tr>");

            // Running totals over the item's ingredients: nakladya sums average price times
            // amount, and nakladyabezdanu sums those products multiplied by the VAT factor, giving
            // the with-VAT cost.
            BigDecimal nakladya = BigDecimal.ZERO;
            BigDecimal nakladyabezdanu = BigDecimal.ZERO;
            VAT vat;
            // A null result skips all ingredient rows and leaves both totals at zero, so the
            // margin is taken against zero cost.
            List<StorageMix> smx = AppStorage.StorageMixHandler.getByPLIid(item.getId());
            if (smx != null) {
                // dph is assigned fresh in each row that has a VAT before it is used, so no factor
                // leaks between rows.
                BigDecimal dph = null;
                for (StorageMix mix : smx) {
                    sb.append("<tr><td style=\"text-align: center;\">")
                            .append(mix.getCurrentName())
                            .append("</td>")
                            .append("<td style=\"text-align: center;\">")
                            .append(df.format(mix.getAmount()))
                            .append("</td>")
                            .append("<td style=\"text-align: center;\">");

                    // Without a storage item no price is known. The else branch emits four empty
                    // cells so the row still has six, and the row adds nothing to either total.
                    StorageItem si = AppStorage.StorageItemsHandler.getById(mix.getIdStorageItem());
                    if (si != null) {
                        sb.append(BillingUtils.convert3(si.getAvaragePrice(), false))
                                .append("</td>")
                                .append("<td style=\"text-align: center;\">");
                        // Cost for this row: for example, average price 12.50 times amount 0.40
                        // gives 5.00, which is added to the without-VAT total.
                        nakladya = nakladya.add(si.getAvaragePrice().multiply(mix.getAmount()));
                        sb.append(df.format(si.getAvaragePrice().multiply(mix.getAmount())))
                                .append("</td>")
                                .append("<td style=\"text-align: center;\">");

                        // With no VAT record the two with-VAT cells stay empty and the row's cost
                        // is left out of the with-VAT total, so the two totals can differ by more
                        // than tax.
                        vat = AppStorage.VATHandler.getVAT(si.getIdVat());
                        if (vat != null) {
                            // Converts the VAT percent to a multiplier, rounding the rate to two
                            // decimals half up: 21 becomes 0.21, then 1.21; 15.5 becomes 0.16
                            // (0.155 rounded up), then 1.16.
                            dph = vat.getVat().divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
                            dph = dph.add(BigDecimal.ONE);
                            sb.append(BillingUtils.convert3(si.getAvaragePrice().multiply(dph), false))
                                    .append("</td>")
                                    .append("<td style=\"text-align: center;\">");
                            // Example: a 5.00 cost with factor 1.21 adds 6.05 to the with-VAT
                            // total.
                            nakladyabezdanu = nakladyabezdanu.add(si.getAvaragePrice().multiply(mix.getAmount()).multiply(dph));
                            sb.append(BillingUtils.convert3(si.getAvaragePrice().multiply(mix.getAmount()).multiply(dph), false));
                        } else {
                            sb.append("")
                                    .append("</td>")
                                    .append("<td style=\"text-align: center;\">")
                                    .append("");
                        }

                    } else {
                        sb.append("")
                                .append("</td>").append("<td style=\"text-align: center;\">").append("")
                                .append("</td>").append("<td style=\"text-align: center;\">").append("")
                                .append("</td>").append("<td style=\"text-align: center;\">").append("");
                    }

                    // Closes whichever cell the branch above left open and ends the row.
                    sb.append("</td>")
                            .append("</tr>");
                }
            }
            sb.append("</tbody></table>")
                    .append("<p>Celkov&eacute; n&aacute;klady:&nbsp").append(BillingUtils.convert3(nakladya, false))
                    .append("<p>Celkov&eacute; n&aacute;klady s DPH: &nbsp;").append(BillingUtils.convert3(nakladyabezdanu, false)).append("</p>")
                    .append("<p>Prodejn&iacute; cena s DPH:&nbsp;").append(BillingUtils.convert3(item.getPrice(), false)).append("</p>")
                    .append("<p>Marže:&nbsp;");

            // Margin is the selling price minus the with-VAT cost, divided by the selling price,
            // rounded to two places and turned into a percent. Price 100 and cost 60 give 40 / 100
            // = 0.40, which prints as 40.00 %.
            BigDecimal mz = BigDecimal.ZERO.add(item.getPrice().subtract(nakladyabezdanu));
            try {
                // A zero price makes divide throw ArithmeticException. It is swallowed, and mz
                // keeps the raw difference, which is then multiplied by 100 like a ratio.
                mz = mz.divide(item.getPrice(), 2, RoundingMode.HALF_UP);
            } catch (Exception ignored) {

            }
            BigDecimal abc = mz.multiply(new BigDecimal("100"));

            sb.append(df.format(abc) + " %")
                    .append("</p>")
                    .append("<p>Alergeny: (");

            // Allergens are read from JSON-like text without a parser: split on commas, keep
            // segments containing true, take the part before the first colon and remove quotes.
            // E.g. {"gluten":true,"milk":false} keeps {"gluten":true, which becomes {gluten, and
            // the brace is stripped below.
            String alergens = "";
            if (item.getAlergens() != null) {
                String[] ss = item.getAlergens().split(",");
                for (String s : ss) {
                    if (s.contains("true")) {
                        String al = s.split(":")[0].replace("\"", "");

                        if (!alergens.isEmpty()) {
                            alergens += ", ";
                        }
                        alergens += al;
                    }
                }
            }
            // Braces are removed only after joining, because the first and last names can still
            // carry the object's opening or closing brace.
            sb.append(alergens.replace("{", "").replace("}", ""));

            sb.append(")</p>")
                    .append("<p>Popis:</p>")
                    .append("<table style=\"border-color: #1a237e; width: 650px; margin-left: auto; margin-right: auto;\" border=\"2\"><tbody><tr><td style=\"width: 650px;\"><p>")
                    .append(item.getPopis())
                    .append("</p></td></tr></tbody></table>");

            // The file name comes from the name on the bill, so items sharing that name append
            // into one file.
            makeFile(item.getNameOnBill(), sb.toString());
        }
        File m_zip = null;
        try {
            // If packing throws, the error is printed and m_zip stays null. The exists check below
            // then throws, that exception is caught and logged, and no chooser opens.
            m_zip = zipMultiFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }

        final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        Intent sendIntent = null;
        try {
            sendIntent = new Intent(Intent.ACTION_SEND);
            if (m_zip.exists()) {
                sendIntent.setType("application/txt");
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + m_zip.getPath()));
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Ceníkové karty");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Ceníkové karty:  " + sdf.format(new Date()));
                SettingsPriceListActivity.getContext().startActivity(Intent.createChooser(sendIntent, App.getStr(R.string.share)));
            }

        } catch (Exception e) {
            Logger.log("AHOJ", e.toString());
        }
    }

    /**
     * Writes one card's text into the karty folder. If the folder exists the file gets a .html
     * suffix; otherwise the folder is created and the file gets .txt. The writer opens in append
     * mode, so text is added to any file of the same name rather than replacing it.
     */
    private static void makeFile(String name, String text) {
        File folder = new File(Environment.getExternalStorageDirectory() + "/karty");
        File file = null;
        if (folder.exists()) {
            file = new File(folder.getPath() + "/" + name + ".html");
            try {
                boolean aux = true;
                if (!file.exists()) {
                    // If createNewFile returns false, nothing is written for this card and no
                    // error is logged.
                    aux = file.createNewFile();
                }
                if (aux) {
                    FileWriter fw = new FileWriter(file, true);
                    fw.append(text);
                    fw.close();

                }
            } catch (IOException e) {
                Logger.log(e);
            }
        } else {
            try {
                folder.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
            file = new File(folder.getPath() + "/" + name + ".txt");

            try {
                boolean aux = true;
                if (!file.exists()) {
                    aux = file.createNewFile();
                }
                if (aux) {
                    FileWriter fw = new FileWriter(file, true);
                    fw.append(text);
                    fw.close();

                }
            } catch (IOException e) {
                Logger.log(e);
            }
        }
    }

    /**
     * Names the archive from the karty folder and the current time in milliseconds, so each call
     * produces a new zip name. Whatever happens, the finally block closes the streams and deletes
     * every file that was listed from the folder.
     */
    private static File zipMultiFiles() throws Exception {
        String zipName = Environment.getExternalStorageDirectory() + "/karty" +
                "/cenik_" + System.currentTimeMillis() + ".zip";
        ZipFile zipFile = new ZipFile(zipName, "ZIP_PASSWORD".toCharArray());
        InputStream is = null;
        ZipOutputStream zos = null;
        try {
            filesToAdd = new ArrayList<>();
            File folder = new File(Environment.getExternalStorageDirectory() + "/karty");
            if (folder.exists()) {
                // The listing is taken before the zip is written, so it holds the cards plus
                // anything already in the folder, including zips from earlier runs.
                filesToAdd.addAll(Arrays.asList(folder.listFiles()));
            }
            zos = new ZipOutputStream(new FileOutputStream(new File(zipName)));

            // Entries go in without a root folder, deflated at the highest level. Encryption is
            // off, so the chosen encryption method does not affect the output.
            ZipParameters zipParameters = new ZipParameters();
            zipParameters.setIncludeRootFolder(false);
            zipParameters.setCompressionMethod(CompressionMethod.DEFLATE);
            zipParameters.setCompressionLevel(CompressionLevel.ULTRA);
            zipParameters.setEncryptFiles(false);
            zipParameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);

            // Now add files to the zip file
            for (int i = 0; i < filesToAdd.size(); i++) {
                File file = (File) filesToAdd.get(i);
                zipFile.addFile(file, zipParameters);

                if (file.isDirectory()) {
                    zos.closeEntry();
                } else {
                    is = new FileInputStream(file);
                    byte[] buff = new byte[4096];

                    int readLen = -1;

                    while ((readLen = is.read(buff)) != -1) {
                        zos.write(buff, 0, readLen);
                    }

                    zos.closeEntry();
                    is.close();
                }
            }
            zos.finish();
        } catch (Exception e) {
            Logger.logE(e);
            throw e;
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Each listed file is deleted even when packing failed, so cards from one run only
            // carry into the next archive if deletion fails. This is also why makeFile's append
            // merges cards only within a single run.
            for (int i = 0; i < filesToAdd.size(); i++) {
                File file = (File) filesToAdd.get(i);
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Returned even when nothing was written; the caller checks exists before sharing.
        return new File(zipName);
    }
}
