/*
 * Holds a single boolean, odpoved, read from an API response on top of what BaseAPICallEntity
 * provides.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

public class RecommendEntity extends BaseAPICallEntity{

    @Expose
    boolean odpoved;

    public boolean isOdpoved() {
        return odpoved;
    }

    public void setOdpoved(boolean odpoved) {
        this.odpoved = odpoved;
    }

}
