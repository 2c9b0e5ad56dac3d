/*
 * Response entity whose data array carries licence/number records from the number API.
 */
package cz.pelraren.pexeso.core.client.rozvoz;

import com.google.gson.annotations.Expose;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

import java.io.Serializable;

/**
 * Response entity class
 */
public class GetNumberResponse extends BaseAPICallEntity implements Serializable {

    @Expose
    public NumberData data[];

}
