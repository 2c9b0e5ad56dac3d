/*
 * Reply body mapped from JSON whose only own field is the sections list; the error fields come
 * from the base entity.
 */
package cz.pelraren.pexeso.core.client.mc.response.http;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;
import cz.pelraren.pexeso.core.database.entity.bill.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * Server reply listing sections under the key "sections".
 */
public class SectionsResponse extends BaseAPICallEntity {

    /**
     * Starts empty, so a reply without the sections key gives an empty list; an explicit JSON null
     * there still leaves it null.
     */
    @Expose
    @SerializedName("sections")
    private List<Section> mSections = new ArrayList<>();

    public List<Section> getSections() {
        return mSections;
    }
}
