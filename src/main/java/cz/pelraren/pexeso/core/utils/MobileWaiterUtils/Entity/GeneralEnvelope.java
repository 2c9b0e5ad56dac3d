/*
 * Wraps a message as one JSON object: a message id, an integer message type, a waiter id, an error
 * text and the payload in "data". Because data is a String, not a nested object, any structured
 * payload travels as encoded text inside this JSON. It extends BaseAPICallEntity, so whatever that
 * base declares is part of each envelope as well. Gson maps each field to the key named in its
 * annotation.
 */
package cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

import java.io.Serializable;

public class GeneralEnvelope extends BaseAPICallEntity implements Serializable {

    @Expose
    @SerializedName("idMessage")
    private String idMessage;

    /**
     * Defaults to 0 when absent from the JSON; no set of allowed values is checked here.
     */
    @Expose
    @SerializedName("messageType")
    private int messageType;

    @Expose
    @SerializedName("data")
    private String data;

    @Expose
    @SerializedName("idWaiter")
    private int idWaiter;

    /**
     * Null unless set or present in the JSON.
     */
    @Expose
    @SerializedName("errorMessage")
    private String errorMessage;

    public String getIdMessage() {
        return idMessage;
    }

    public void setIdMessage(String idMessage) {
        this.idMessage = idMessage;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getIdWaiter() {
        return idWaiter;
    }

    public void setIdWaiter(int idWaiter) {
        this.idWaiter = idWaiter;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
