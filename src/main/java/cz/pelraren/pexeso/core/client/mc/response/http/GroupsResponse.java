/*
 * Reply body mapped from JSON whose only own field is the groups list; the error fields come from
 * the base entity.
 */
package cz.pelraren.pexeso.core.client.mc.response.http;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;
import cz.pelraren.pexeso.core.database.entity.bill.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * Server reply listing groups under the key "groups".
 */
public class GroupsResponse extends BaseAPICallEntity {

    /**
     * Stays an empty list when the reply lacks the groups key, but becomes null if the key is
     * present with a JSON null.
     */
    @Expose
    @SerializedName("groups")
    private List<Group> mGroups = new ArrayList<>();

    public List<Group> getGroups() {
        return mGroups;
    }
}
