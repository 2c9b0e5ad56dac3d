/*
 * Picks a random colour value for a button from one of two fixed palettes, one for item buttons
 * and one for group buttons.
 */
package cz.pelraren.pexeso.core.utils;

import java.util.Random;

public class RandomColorTool {


    static int[] itemColors = new int[]{
            -688361,
            -6381922,
            -14606047,
            -3790808,
            -14575885,
            -769226,
            -1683200,
            -5317,
            -7860657,
            -11751600,
            -12703965,
            -12627531,
            -16611119,
            -278483,
            -2937041,
            -16738680,
            -26624,
            -12434878,
            -3285959,
            -8947849
    };

    static int[] groupColors = new int[]{
            -1294214,
            -2937041,
            -15108398,
            -13407970,
            -16738680,
            -13558894,
            -9614271,
            -490218

    };

    /**
     * The index is drawn within the chosen palette's length: 20 for items and 8 for groups. For
     * items the first draw is discarded and redrawn, so the index never runs past either array.
     */
    public static int getRandomColorForButton(boolean item) {
        int x = new Random().nextInt(groupColors.length);
        if (item) {
            x = new Random().nextInt(itemColors.length);
        }
        if (item) {
            return itemColors[x];
        } else {
            return groupColors[x];
        }
    }
}
