/*
 * A delivery type name with a paused flag, which may be null because it is a Boolean.
 */
package cz.pelraren.pexeso.core.client.qerko.model;

public class DeliveryInfo {


    public String type;
    public Boolean paused;

    public DeliveryInfo(String type, Boolean paused) {
        this.type = type;
        this.paused = paused;
    }
}
