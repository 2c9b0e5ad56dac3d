/*
 * An API reply carrying one boolean answer on top of the BaseAPICallEntity fields.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

public class PostPriceListItemRespond extends BaseAPICallEntity {

    /**
     * Primitive, so it reads false until it is set.
     */
    private boolean odpoved;

    public boolean isOdpoved() {
        return odpoved;
    }

    public void setOdpoved(boolean odpoved) {
        this.odpoved = odpoved;
    }
}
