/*
 * Holds a single "mtime" long from an API reply, together with the BaseAPICallEntity fields.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

import java.io.Serializable;

public class GetTimeEntity extends BaseAPICallEntity implements Serializable {
    /**
     * Primitive long, so it stays 0 when the key is absent.
     */
    @SerializedName("mtime")
    @Expose
    private long mtime;

    /**
     * An explicit no-arg constructor that Gson can use to create the instance before filling its
     * fields.
     */
    public GetTimeEntity() {
    }

    public long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }
}
