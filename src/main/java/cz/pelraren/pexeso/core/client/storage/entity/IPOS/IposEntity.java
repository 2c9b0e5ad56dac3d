/*
 * Reply entity mapping an IPOS device status: a Status with the general state and one State per
 * printer part, each State carrying only a text.
 */
package cz.pelraren.pexeso.core.client.storage.entity.IPOS;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

/**
 * Answer of an IPOS printer or display with its state.
 */
public class IposEntity extends BaseAPICallEntity {

    @Expose
    @SerializedName("status")
    private Status status;

    public Status getStatus() {
        return status;
    }

    /**
     * Printer state: generalState 0 is ready, the parts carry a text when they report a fault.
     */
    public static class Status {
        /**
         * A primitive int, so a reply without this key reads as 0, the same as the ready value.
         */
        @Expose
        @SerializedName("generalState")
        private int generalState;
        /**
         * Each part is null when the reply omits it, so check it before calling getText.
         */
        @Expose
        @SerializedName("paper")
        private State paper;
        @Expose
        @SerializedName("platen")
        private State platen;
        @Expose
        @SerializedName("paperJam")
        private State paperJam;
        @Expose
        @SerializedName("autoCutter")
        private State autoCutter;
        @Expose
        @SerializedName("thermalHead")
        private State thermalHead;

        public int getGeneralState() {
            return generalState;
        }

        public State getPaper() {
            return paper;
        }

        public State getPlaten() {
            return platen;
        }

        public State getPaperJam() {
            return paperJam;
        }

        public State getAutoCutter() {
            return autoCutter;
        }

        public State getThermalHead() {
            return thermalHead;
        }
    }

    /**
     * Message for one printer part; text is null when the reply gives none.
     */
    public static class State {
        @Expose
        @SerializedName("text")
        private String text;

        public String getText() {
            return text;
        }
    }

}
