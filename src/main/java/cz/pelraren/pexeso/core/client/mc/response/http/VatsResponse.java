/*
 * Reads VAT rates from the JSON key vat into a list that starts empty, so an omitted key gives no
 * entries. As a subclass of BaseAPICallEntity, it also takes on the fields that class defines.
 */
package cz.pelraren.pexeso.core.client.mc.response.http;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;

import java.util.ArrayList;
import java.util.List;

public class VatsResponse extends BaseAPICallEntity {

    @Expose
    @SerializedName("vat")
    private List<VAT> mVATs = new ArrayList<>();

    public List<VAT> getVats() {
        return mVATs;
    }

    public void setVats(List<VAT> vats) {
        this.mVATs = vats;
    }

    @Override
    public String toString() {
        return "VatsResponse{" +
                "vats=" + mVATs +
                '}';
    }

}
