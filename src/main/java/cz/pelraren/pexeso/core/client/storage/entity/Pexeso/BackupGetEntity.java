/*
 * Reply entity carrying a backup as a byte array, which callers can also set directly with
 * setFile.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

/**
 * Backup upload/download answer; file holds downloaded bytes.
 */
public class BackupGetEntity extends BaseAPICallEntity {

    /**
     * Null until JSON or setFile supplies bytes.
     */
    @Expose
    @SerializedName("file")
    private byte[] file;

    public byte[] getFile() {
        return file;
    }

    public void setFile(byte[] file) {
        this.file = file;
    }
}
