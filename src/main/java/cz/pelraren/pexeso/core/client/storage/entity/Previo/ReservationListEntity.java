/*
 * Holds the reservation list of a response; as a BaseAPICallEntity it is checked by Parser.parse
 * for errors or a message before being returned.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Previo;

import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReservationListEntity extends BaseAPICallEntity implements Serializable {

    /**
     * Filled from the JSON key "reservations"; the setter can replace the initial empty list with
     * any list, null included.
     */
    @SerializedName("reservations")
    private List<PrevioReservation> reservation = new ArrayList<>();

    public List<PrevioReservation> getReservation() {
        return reservation;
    }

    public void setReservation(List<PrevioReservation> reservation) {
        this.reservation = reservation;
    }
}
