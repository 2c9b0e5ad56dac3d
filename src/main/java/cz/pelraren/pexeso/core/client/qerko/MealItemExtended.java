/*
 * A meal id plus a price string and a modifier array; only mealId is visible outside the package.
 */
package cz.pelraren.pexeso.core.client.qerko;

public class MealItemExtended {
    public String mealId;
    String price;
    String[] modifiers;


    public MealItemExtended(String id,String price, String[] modifiers){
        this.mealId = id;
        this.price = price;
        this.modifiers = modifiers;
    }
}
