/*
 * Wraps the "vat" array of an API response as a list of VATcm rates.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

import java.util.ArrayList;
import java.util.List;

public class VATStorageRespond extends BaseAPICallEntity {
    /**
     * The initializer gives an empty list when the key is absent, while an explicit JSON null or
     * setVats(null) replaces it with null.
     */
    @Expose
    @SerializedName("vat")
    private List<VATcm> mVATs = new ArrayList<VATcm>();
    
    public List<VATcm> getVats() {
        return mVATs;
    }
    
    public void setVats(final List<VATcm> pVats) {
        mVATs = pVats;
    }
    
    @Override
    public String toString() {
        // List.toString calls VATcm.toString on each entry, so rates of 21 and 15 print as
        // VatsResponse{vats=[21, 15]}.
        return "VatsResponse{" + "vats=" + mVATs + '}';
    }
}
