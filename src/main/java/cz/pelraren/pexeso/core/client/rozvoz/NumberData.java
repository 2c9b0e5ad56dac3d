/*
 * One licence and the number assigned to it.
 */
package cz.pelraren.pexeso.core.client.rozvoz;

public class NumberData {

    String licence;
    public String number;
}
