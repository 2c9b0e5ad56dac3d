/*
 * Talks to printers and a licence server over HTTP with Jsoup: getMac scrapes a printer's MAC from
 * its status page, register asks the licence server to accept that MAC, and isAvailable always
 * returns true.
 */
package cz.pelraren.pexeso.core.print.service;

import cz.pelraren.shared.Logger;

import java.io.IOException;
import java.net.URLEncoder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PrinterLicenseAPI {

    public static String getMac(String ip) throws Exception {
        String urlStr = "http://" + URLEncoder.encode(ip,"utf-8") + "/port_stat.htm";
        Document document = Jsoup.connect(urlStr).get();
        // Takes the second cell of the first row of table Table3; an empty table or a row with
        // fewer than two cells throws an index exception.
        Elements elements = document.select("table[id=Table3]>tbody>tr");
        return elements.get(0).getElementsByTag("td").get(1).text();
    }

    public static boolean register(String mac) throws Exception{
        Document xmlDoc = null;
        String urlStr = String.format("http://licence.pos-vendor.example/usePrinter.php?mac=%s", URLEncoder.encode(mac,"utf-8"));
        try {
            xmlDoc = Jsoup.connect(urlStr).get();
        }catch (IOException e) {
            Logger.logE(e);
        }
        if (xmlDoc != null) {
            Elements findings = xmlDoc.select("body");
            if (findings != null){
                for (Element finding : findings){
                    String textValue = finding.text();
                    // Registration succeeds only if a body's text is exactly 1; a failed request
                    // is logged and returns false.
                    if (textValue != null && textValue.equals("1"))
                        return Boolean.TRUE;
                }
            }
        }
        return Boolean.FALSE;
    }

    public static boolean isAvailable(String mac) throws Exception{
        return Boolean.TRUE;
    }
}
