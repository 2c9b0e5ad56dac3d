/*
 * Menu category with an id, name, description and items; each new category gets one time slot that
 * spans almost the whole day.
 */
package cz.pelraren.pexeso.core.client.qerko.model;

import java.util.ArrayList;

public class Category {
    String id;
    String name;
    String description;
    OrderableTimeSlots[] orderableTimeSlots;
    public Category(String id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.orderableTimeSlots = new OrderableTimeSlots[1];
        // 00:00:01 to 23:59:59 leaves the category orderable at nearly any time.
        orderableTimeSlots[0] = new OrderableTimeSlots("00:00:01","23:59:59");
    }



    /**
     * This is an inner, non-static class, so each slot instance is tied to an enclosing Category.
     */
    class OrderableTimeSlots {
        String startTime;
        String endTime;

        public OrderableTimeSlots(String startTime, String endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }
     }

    public ArrayList<QerkoItem> items = new ArrayList<>();
}
