/*
 * Reply body mapped from JSON whose only own field is the users list; the error fields come from
 * the base entity.
 */
package cz.pelraren.pexeso.core.client.mc.response.http;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;
import cz.pelraren.pexeso.core.database.entity.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Server reply listing users under the key "users".
 */
public class UsersResponse extends BaseAPICallEntity {

    /**
     * Keeps its initial empty list when the reply omits users; a JSON null under that key sets it
     * to null.
     */
    @Expose
    @SerializedName("users")
    private List<User> mUsers = new ArrayList<>();

    public List<User> getUsers() {
        return mUsers;
    }
}
