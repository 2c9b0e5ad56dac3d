/*
 * Wraps a single meal id in one public, mutable field.
 */
package cz.pelraren.pexeso.core.client.qerko;

public class MealItem {

    public String mealId;

    public MealItem(String mealId){
        this.mealId = mealId;
    }
}
