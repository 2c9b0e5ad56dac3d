/*
 * Maps named color constants to Android color resource ids and turns them into painted values:
 * getColor resolves the id, while getDarkerColor and getLighterColor parse the resource text as
 * hex and scale its channels. Fixed static arrays group the constants into bill, group, item and
 * theme sets, and the random helpers draw one entry from such a set. Item colors follow from a
 * group color through getColorsForItem, so randomGroupColor followed by getRandomItemColor gives a
 * matching pair. recognizeType turns a stored constant name back into a constant.
 */
package cz.pelraren.pexeso.ui.view.color;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Some constants share one resource, such as GROUP_LIME and BILL_LIME both on bill_lime; they
 * paint the same but are distinct constants, so switches and equality still tell them apart.
 */
public enum ColorPalette {
    LR_BLUE_DARK(R.color.lr_blue_dark),
    LR_BLUE_LIGHT(R.color.lr_blue_light),
    LR_RED(R.color.lr_red),
    LR_YELLOW(R.color.lr_yellow),
    LR_PURPLE(R.color.lr_purple),
    LR_CYAN(R.color.lr_cyan),
    LR_ORANGE(R.color.lr_orange),
    LR_GREEN(R.color.lr_green),
    LR_RED_LIGHT(R.color.lr_red_light),
    LR_GROUP_GRAY(R.color.lr_group_gray),
    LR_GREEN_LIGHT(R.color.lr_green_light),
    LR_KEYBOARD(R.color.lr_keyboard),
    LR_KEYBOARD_KEY(R.color.lr_login_number),
    LR_GRAY(R.color.lr_gray),
    AWIS_BG(R.color.awis_background),
    AWIS_ITEM(R.color.awis_items),
    AWIS_GROUP(R.color.awis_groups),
    AWIS_BACK(R.color.awis_back),
    AWIS_CONFIRM(R.color.awis_confirm),
    AWIS_PRICE_ITEM(R.color.awis_pricelist_item),
    AWIS_PANEL(R.color.awis_panels),
    AWIS_CALCULATOR(R.color.calculator_vat_0),

    FRESH_BG(R.color.fresh_background),
    FRESH_ITEM(R.color.fresh_items),
    FRESH_GROUP(R.color.fresh_groups),
    FRESH_BACK(R.color.fresh_back),
    FRESH_CONFIRM(R.color.fresh_confirm),
    FRESH_PRICE_ITEM(R.color.fresh_pricelist_item),
    FRESH_PANEL(R.color.fresh_panels),
    COFFE_BG(R.color.coffe_background),
    COFFE_ITEM(R.color.coffe_items),
    COFFE_GROUP(R.color.coffe_groups),
    COFFE_BACK(R.color.coffe_back),
    COFFE_CONFIRM(R.color.coffe_confirm),
    COFFE_PRICE_ITEM(R.color.coffe_pricelist_item),
    COFFE_PANEL(R.color.coffe_panels),

    LADY_PANEL(R.color.lady_panel),
    LADY_PAY(R.color.lady_pay),
    LADY_HIDE(R.color.lady_hide),
    LADY_BACK(R.color.lady_back),
    LADY_PARK(R.color.lady_park),
    LADY_TOBBAR(R.color.lady_tobbar),
    LADY_BACKGROUND(R.color.lady_background),
    LADY_ITEM1(R.color.lady_item1),
    LADY_ITEM2(R.color.lady_item2),
    LADY_ITEM3(R.color.lady_item3),
    LADY_ITEM4(R.color.lady_item4),
    LADY_ITEM5(R.color.lady_item5),
    LADY_ITEM6(R.color.lady_item6),
    LADY_ITEM7(R.color.lady_item7),
    LADY_ITEM8(R.color.lady_item8),
    LADY_ITEM9(R.color.lady_item9),
    LADY_ITEM10(R.color.lady_item10),

    WHITE(android.R.color.white),
    BLACK(android.R.color.black),
    DISABLED(android.R.color.darker_gray),
    ENABLED(android.R.color.holo_blue_light),
    SOFT_GRAY(R.color.soft_grey),
    BUTTON_GRAY(R.color.button_gray_normal_background),
    GROUP_RED(R.color.group_red),

    GROUP_LIME(R.color.bill_lime),
    GROUP_TURQUOISE(R.color.bill_turquoise),
    GROUP_LAVENDER(R.color.bill_lavender),

    GROUP_MAGENTA(R.color.bill_magenta),
    GROUP_ORANGE(R.color.group_orange),
    GROUP_LEMON(R.color.group_lemon),

    ITEM_RED_1(R.color.item_red_1),
    ITEM_RED_2(R.color.item_red_2),
    ITEM_RED_3(R.color.item_red_3),

    ITEM_LIME_1(R.color.item_lime_1),
    ITEM_LIME_2(R.color.item_lime_2),
    ITEM_LIME_3(R.color.item_lime_3),

    ITEM_TURQUOISE_1(R.color.item_turquoise_1),
    ITEM_TURQUOISE_2(R.color.item_turquoise_2),
    ITEM_TURQUOISE_3(R.color.item_turquoise_3),

    ITEM_LAVENDER_1(R.color.item_lavender_1),
    ITEM_LAVENDER_2(R.color.item_lavender_2),
    ITEM_LAVENDER_3(R.color.item_lavender_3),

    ITEM_MAGENTA_1(R.color.item_magenta_1),
    ITEM_MAGENTA_2(R.color.item_magenta_2),
    ITEM_MAGENTA_3(R.color.item_magenta_3),

    ITEM_ORANGE_1(R.color.item_orange_1),
    ITEM_ORANGE_2(R.color.item_orange_2),
    ITEM_ORANGE_3(R.color.item_orange_3),

    ITEM_LEMON_1(R.color.item_lemon_1),
    ITEM_LEMON_2(R.color.item_lemon_2),
    ITEM_LEMON_3(R.color.item_lemon_3),

    BILL_LIME(R.color.bill_lime),
    BILL_LAVENDER(R.color.bill_lavender),
    BILL_MAGENTA(R.color.bill_magenta),
    BILL_TURQUOISE(R.color.bill_turquoise),
    BLUE(R.color.blue),
    BLUE_BACK(R.color.blue_back),
    GREEN_CONFIRM(R.color.green_confirm),
    GREEN(R.color.green),
    GREEN2(R.color.green2),
    GREEN3(R.color.green3),
    RED(R.color.red),
    ORANGE(R.color.orange),
    BLUE_DARK(R.color.blue_dark),
    VIOLET(R.color.violet),
    VIOLET2(R.color.violet2),
    YELLOW(R.color.yellow),
    BROWN(R.color.brown),
    DARK_GRAY(R.color.mdtp_dark_gray),
    TRANSPARENT(R.color.transparent),
    JAC(R.color.jac);

    /**
     * The arrays below are shared and the getters hand them out directly, so a caller that writes
     * into a returned array changes it for every later call.
     */
    private static final ColorPalette[] BILL_COLORS = new ColorPalette[]{ENABLED, ORANGE, GREEN3, BILL_LAVENDER, BILL_LIME, BILL_TURQUOISE, BILL_MAGENTA};
    private static final ColorPalette[] GROUP_COLORS = new ColorPalette[]{GROUP_TURQUOISE, GROUP_RED, GROUP_MAGENTA, GROUP_LEMON, GROUP_LIME,
            GROUP_ORANGE, GROUP_LAVENDER, LR_BLUE_DARK, LR_BLUE_LIGHT, LR_CYAN, LR_GRAY, LR_GREEN, LR_GREEN_LIGHT, LR_ORANGE, LR_PURPLE};

    private static final ColorPalette[] ITEMS_TURQUOISE = new ColorPalette[]{ITEM_TURQUOISE_1, ITEM_TURQUOISE_2, ITEM_TURQUOISE_3};
    private static final ColorPalette[] ITEMS_RED = new ColorPalette[]{ITEM_RED_1, ITEM_RED_2, ITEM_RED_3};
    private static final ColorPalette[] ITEMS_MAGENTA = new ColorPalette[]{ITEM_MAGENTA_1, ITEM_MAGENTA_2, ITEM_MAGENTA_3};
    private static final ColorPalette[] ITEMS_LEMON = new ColorPalette[]{ITEM_LEMON_1, ITEM_LEMON_2, ITEM_LEMON_3};
    public static final ColorPalette[] ITEMS_LIME = new ColorPalette[]{ITEM_LIME_1, ITEM_LIME_2, ITEM_LIME_3};
    public static final ColorPalette[] ITEMS_LADY = new ColorPalette[]{
            ColorPalette.LADY_ITEM1,
            ColorPalette.LADY_ITEM2,
            ColorPalette.LADY_ITEM3,
            ColorPalette.LADY_ITEM4,
            ColorPalette.LADY_ITEM5,
            ColorPalette.LADY_ITEM6,
            ColorPalette.LADY_ITEM7,
            ColorPalette.LADY_ITEM8,
            ColorPalette.LADY_ITEM9};
    private static final ColorPalette[] ITEMS_ORANGE = new ColorPalette[]{ITEM_ORANGE_1, ITEM_ORANGE_2, ITEM_ORANGE_3};
    private static final ColorPalette[] ITEMS_LAVENDER = new ColorPalette[]{ITEM_LAVENDER_1, ITEM_LAVENDER_2, ITEM_LAVENDER_3};
    public static final ColorPalette[] AWIS_COLORS = new ColorPalette[]{
            AWIS_BG,
            AWIS_ITEM,
            AWIS_GROUP,
            AWIS_BACK,
            AWIS_CONFIRM,
            AWIS_PRICE_ITEM,
            AWIS_PANEL,
            AWIS_CALCULATOR};
    private static final ColorPalette[] FRESH_COLORS = new ColorPalette[]{
            FRESH_BG,
            FRESH_ITEM,
            FRESH_GROUP,
            FRESH_BACK,
            FRESH_CONFIRM,
            FRESH_PRICE_ITEM,
            FRESH_PANEL};
    private static final ColorPalette[] COFFE_COLORS = new ColorPalette[]{
            COFFE_BG,
            COFFE_ITEM,
            COFFE_GROUP,
            COFFE_BACK,
            COFFE_CONFIRM,
            COFFE_PRICE_ITEM,
            COFFE_PANEL};

    /**
     * Holds a resource id, not a color value; each accessor resolves or parses it again whenever
     * it is called.
     */
    private int mPrimaryColor;

    ColorPalette(int primaryColor) {
        mPrimaryColor = primaryColor;
    }

    /**
     * Compares against each constant's exact name in declaration order; an unknown, differently
     * cased or null name falls back to RED instead of throwing as valueOf would.
     */
    public static ColorPalette recognizeType(String name) {
        for (ColorPalette color : ColorPalette.values()) {
            if (color.name().equals(name)) {
                return color;
            }
        }

        return RED;
    }

    public static ColorPalette[] getCustomcolorPalet() {
        return AWIS_COLORS;
    }

    public int getColor() {
        return App.getColors(mPrimaryColor);
    }

    public int getDarkerColor() {
        // Expects the resource text as a '#' followed by eight hex digits; substring(3) drops the
        // '#' and the two alpha digits, leaving six. Shorter or non-hex text makes substring or
        // parseInt throw.
        String color = App.getContext().getString(mPrimaryColor).substring(3);
        // Subtracting 0x1000000 from a six-digit value leaves its low 24 bits unchanged, so the
        // masks below read the same three bytes.
        int hexadecimal = Integer.parseInt(color, 16) - 16777216;
        // Each channel is divided by 1.18 and truncated; for text ending in FF8040 the bytes 255,
        // 128, 64 become 216, 108, 54. Color.argb takes red, green, blue in that order, so the
        // variables put each byte back in the position it was read from, at full alpha.
        int blue = (int) (((hexadecimal >> 16) & 0xFF) / 1.18);
        int g = (int) (((hexadecimal >> 8 & 0xff) / 1.18));
        int r = (int) (((hexadecimal & 0xff) / 1.18));
        return Color.argb(255, blue, g, r);
    }

    public int getLighterColor() {
        String color = App.getContext().getString(mPrimaryColor).substring(3);
        int hexadecimal = Integer.parseInt(color, 16) - 16777216;
        // Each channel grows by 1.08 and is truncated, so 16, 32, 48 become 17, 34, 51.
        int blue = (int) (((hexadecimal >> 16) & 0xFF) * 1.08);
        int g = (int) (((hexadecimal >> 8 & 0xff) * 1.08));
        int r = (int) (((hexadecimal & 0xff) * 1.08));
        // Scaling cannot lift black, since zero times 1.08 stays zero, so an all-zero result is
        // replaced by a dark gray of 18 per channel; a single zero channel among nonzero ones
        // stays zero.
        if (blue == 0 && g == 0 && r == 0) {
            blue = 18;
            g = 18;
            r = 18;
            return Color.argb(255, blue, g, r);
        } else {
            // Bright channels can pass 255, for example 240 * 1.08 gives 259, and are clamped so
            // Color.argb receives valid bytes.
            blue = blue > 255 ? 255 : blue;
            g = g > 255 ? 255 : g;
            r = r > 255 ? 255 : r;
            return Color.argb(255, blue, g, r);
        }
    }

    public Drawable getDrawable() {
        // A fresh GradientDrawable is built on each call, filled with the resolved color and
        // keeping its default rectangle shape.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getColor());
        return drawable;
    }

    public static ColorPalette[] getColorsForBill() {
        return BILL_COLORS;
    }

    public static ColorPalette random(ColorPalette... colors) {
        // A new Random seeded from System.nanoTime is made per call; an empty array makes nextInt
        // throw IllegalArgumentException, and a null array throws NullPointerException.
        return colors[new Random(System.nanoTime()).nextInt(colors.length)];
    }

    public static ColorPalette randomColor() {
        // Every constant is a candidate except the six in the switch (TRANSPARENT reads back as
        // "#0", which getLighterColor cannot cut). The theme and panel colors can still be picked.
        // Adding a constant makes it eligible automatically unless it is listed here.
        ColorPalette[] colors = ColorPalette.class.getEnumConstants();
        // The candidate list is rebuilt on every call from all enum constants, then turned back
        // into an array for random.
        List<ColorPalette> res = new ArrayList<>();
        for (ColorPalette color : colors) {
            switch (color) {
                case BLACK:
                case WHITE:
                case DISABLED:
                case ENABLED:
                case SOFT_GRAY:
                case TRANSPARENT:
                    break;
                default:
                    res.add(color);
            }
        }

        return random(res.toArray(new ColorPalette[res.size()]));
    }

    public static ColorPalette randomBillColor() {
        return random(getColorsForBill());
    }

    public static ColorPalette randomGroupColor() {
        return random(getColorsForGroup());
    }

    /**
     * The group color picks the item set through getColorsForItem, so the result follows its rules
     * for null and unmapped groups.
     */
    public static ColorPalette getRandomItemColor(ColorPalette groupColor) {
        return random(getColorsForItem(groupColor));
    }

    public static ColorPalette[] getColorsForGroup() {
        return GROUP_COLORS;
    }

    public static ColorPalette[] getColorsForItem(ColorPalette groupColor) {
        // A missing group color falls back to the turquoise item shades.
        if (groupColor == null) {
            return ITEMS_TURQUOISE;
        }

        switch (groupColor) {
            case GROUP_RED:
                return ITEMS_RED;
            case GROUP_TURQUOISE:
                return ITEMS_TURQUOISE;
            case GROUP_LAVENDER:
                return ITEMS_LAVENDER;
            case GROUP_ORANGE:
                return ITEMS_ORANGE;
            case GROUP_LIME:
                return ITEMS_LIME;
            case GROUP_MAGENTA:
                return ITEMS_MAGENTA;
            case GROUP_LEMON:
                return ITEMS_LEMON;
            // Groups without their own item set, such as LR_CYAN from GROUP_COLORS or BILL_LIME
            // despite sharing a resource with GROUP_LIME, get the whole GROUP_COLORS array, so the
            // item may come out as another group color.
            default:
                return GROUP_COLORS;
        }
    }
}
