package cz.pelraren.pexeso.core.client.storage.entity.CyberDog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

/**
 * Answer of the robot controller: the raw message in "data".
 */
public class CyberDogAnsware extends BaseAPICallEntity {

    @Expose
    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
