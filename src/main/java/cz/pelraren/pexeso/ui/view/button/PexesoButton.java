/*
 * Renders a configurable tile as a RelativeLayout whose look comes from a PexesoButtonProperties
 * object. drawDefault builds a vertical LinearLayout holding an image, a main text and a
 * description, plus a loose corner label. redrawByVisualType then adjusts or replaces that content
 * according to the integer visual type, and redraw or redrawNew finish by installing the shared
 * GradientDrawable as the background. Size and position come from the properties in pixels,
 * shifted by a dp margin and by the current pagination page. The class also handles dragging and
 * dropping onto a raster grid, with an animated snap, and hit tests for overlap and screen edges.
 */
package cz.pelraren.pexeso.ui.view.button;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.configuration.layout.DeviceConfig;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.bill.Reservation;
import cz.pelraren.pexeso.core.database.entity.style.PexesoScreenConfig;
import cz.pelraren.pexeso.core.utils.api.AndroidApiUtils;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.fragment.screen.NewBillFragment;
import cz.pelraren.pexeso.ui.view.TriangleShapeView;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;
import cz.pelraren.pexeso.ui.view.helper.LinedView;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.Logger;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Every drawing method reads mProperties and the child views created by the properties
 * constructors, so a tile that is to be drawn must be built with one of those constructors rather
 * than the attribute-based ones.
 */
@SuppressWarnings("UnusedDeclaration")
public class PexesoButton extends RelativeLayout implements  Persistable {

    /**
     * Edge length in raster cells of the square that getButtonSizeNormal returns;
     * overScreenEdge(ViewGroup) multiplies cell sizes by the raster step to get pixels.
     */
    public static final int DEFAULT_SIZE_NORMAL = 5;

    public static final int DEFAULT_SIZE_SMALL = 4;

    public static final int DEFAULT_SIZE_ROUNDED = -1;

    public static final int DEFAULT_SIZE_RECTANGLE_HORIZONTAL = 9;

    public static final int DEFAULT_SIZE_RECTANGLE_VERTICAL = 6;

    /**
     * Gap around each tile. drawDefault and drop convert it from dp to pixels and subtract it from
     * both sides, so neighbouring tiles keep a visible gap; overScreenEdgeShop(int, int, View)
     * applies the raw number instead.
     */
    public static final int MARGIN = 3;

    /**
     * Shared by getRandomButtonSize and randomButtonType, each of which draws a 0 or 1 from it.
     */
    private static final Random RANDOM_SIZE = new Random();


    private static ColorPalette INVERSE_BLACK = ColorPalette.BLACK;
    private static ColorPalette INVERSE_WHITE = ColorPalette.WHITE;

    /**
     * Zero means drawDefault scales the main text from the tile size in pixels; any other value is
     * passed to TextView.setTextSize(float), which treats it as sp.
     */
    private int mTextSize = 0;
    /**
     * Last value passed to onTouch; only isHover reads it.
     */
    private boolean mTouch = false;
    /**
     * Read by drawDefault to decide whether the lined overlay is added on top of the content.
     */
    private boolean mSelected = false;
    /**
     * Supplies every size, position, colour and text. drawDefault also writes back into it (split
     * text, bill colours, totals), so those changes persist across later redraws.
     */
    private PexesoButtonProperties mProperties;
    /**
     * Single background shape, recoloured by drawDefault, onTouch and visual type 13, and
     * installed as background by redraw, redrawNew and onTouch.
     */
    private GradientDrawable mDrawable;

    /**
     * mImage, mText and mDescription live inside mLayout.
     */
    private ImageView mImage;
    private TextView mText;
    /**
     * Placed directly on this RelativeLayout rather than in mLayout, so it can sit in a corner
     * over the centred content.
     */
    private TextView mRelativeText;
    private TextView mDescription;

    private LinearLayout mLayout;
    private LinedView mLinedView;

    /**
     * Attribute-based path: when attributes are given it only paints a red background and enables
     * drawing. mProperties, mDrawable and the child views stay null, so redraw cannot be used on a
     * tile made this way.
     */
    public PexesoButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            setBackgroundColor(getResources().getColor(R.color.red));
            setWillNotDraw(false);
        }
    }

    /**
     * Creates fresh child views and drawable; mTextSize stays 0, so drawDefault derives text size
     * from the tile dimensions.
     */
    public PexesoButton(Context context, PexesoButtonProperties style) {
        super(context);
        mProperties = style;
        mDrawable = new GradientDrawable();
        mImage = new ImageView(context);
        mText = new TextView(context);
        mRelativeText = new TextView(context);
        mDescription = new TextView(context);
        mLayout = new LinearLayout(context);
        mLinedView = new LinedView(context);
        setWillNotDraw(false);
    }


    /**
     * Same as the two-argument properties constructor, but a non-zero textsize fixes the main text
     * size in sp instead of deriving it.
     */
    public PexesoButton(Context context, PexesoButtonProperties style, int textsize) {
        super(context);
        mProperties = style;
        mDrawable = new GradientDrawable();
        mImage = new ImageView(context);
        mText = new TextView(context);
        mRelativeText = new TextView(context);
        mDescription = new TextView(context);
        mLayout = new LinearLayout(context);
        mLinedView = new LinedView(context);
        mTextSize = textsize;
        setWillNotDraw(false);
    }

    /**
     * Returns the inner vertical container, not this RelativeLayout.
     */
    public View getLayout() {
        return mLayout;
    }


    public PexesoButton(Context context) {
        this(context, (AttributeSet) null);
    }

    public PexesoButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public PexesoButtonProperties getStyle() {
        return mProperties;
    }

    /**
     * Only swaps the properties; nothing is redrawn until redraw or redrawNew is called.
     */
    public void setStyle(PexesoButtonProperties style) {
        mProperties = style;
    }


    /**
     * Rebuilds the common content from mProperties: optional split of long labels, size and
     * position, background shape, GASTRO bill colouring, then image, text, description and corner
     * label, each removed before being re-added so repeated calls never stack children.
     */
    private void drawDefault() {
        // Both containers are cleared first because every call adds its children again.
        removeAllViewsInLayout();
        mLayout.removeAllViewsInLayout();
        // An empty string means no text or description, and an image id of -1 means no image.
        boolean hasText = !"".equals(mProperties.getText());
        boolean hasDescription = !"".equals(mProperties.getDescription());
        boolean hasImage = (mProperties.getImage() != -1);

        // Splitting only happens when there is a label but no description yet.
        if (hasText && !hasDescription) {
            String[] splited = mProperties.getText().split(" ");
            // Wide tiles allow 18 characters on the first line, square and tall tiles 9.
            int max = 9;
            if (mProperties.getWidth() > mProperties.getHeight()) {
                max = 18;
            }
            // Example with max 9 and "Table by the window": "Table " (length 6), then "by" fits
            // because 6 + 2 = 8, giving "Table by " (length 9); "the" would reach 12, so the loop
            // stops at index 2 and the rest becomes "the window". A first word longer than max
            // leaves the label empty and moves everything into the description.
            if (mProperties.getText().length() > max) {
                String s = "";
                //загоняем самое главное
                int i;
                for (i = 0; i < splited.length; i++) {
                    // The length test counts the trailing space already appended, so the limit is
                    // slightly tighter than the visible text.
                    if (s.length() + splited[i].length() > max) {
                        break;
                    }
                    s += splited[i] + " ";
                }
                //убираем пробел

                if (!s.equals("")) {
                    // Drops the trailing space left by the concatenation.
                    s = s.substring(0, s.length() - 1);
                }

                String d = "";
                //все все же
                for (int j = i; j < splited.length; j++) {
                    d += splited[j] + " ";
                }
                //и тоже убиратем пробел
                if (!d.equals("")) {
                    // Any leftover words turn on the description line for the sizing rules below.
                    d = d.substring(0, d.length() - 1);
                    hasDescription = true;
                }

                // Written back into the properties, so the next redraw finds a description and
                // skips the split.
                mProperties.setText(s);
                mProperties.setDescription(d);
            }
        }

        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Unless size is the automatic marker, the tile is shrunk by the margin on each side; for
        // example 200 px wide with a 3 dp margin at density 2 gives 200 - 12 = 188 px.
        if (mProperties.getSize() != Coordinator.AUTO_COORDS) {
            setLayoutParams(new LayoutParams(mProperties.getWidth() - (Coordinator.convertDpToPixel(MARGIN) * 2),
                    mProperties.getHeight() - (Coordinator.convertDpToPixel(MARGIN) * 2)));
        }
        // The stored y is shifted up by one page per previous page; on page 3 with 8 items per
        // page, 16 is subtracted before the margin is added.
        if (mProperties.getCoords() != Coordinator.AUTO_COORDS) {
            setX(mProperties.getX() + Coordinator.convertDpToPixel(MARGIN));
            setY(mProperties.getY() - ((PrefUtils.getPaginationPage() - 1) * PrefUtils.getPaginationItemCount()) + Coordinator.convertDpToPixel(MARGIN));
        }
        mDrawable.setColor(mProperties.getBackgroundColor());
        // The 1 dp stroke uses the lighter shade of the background colour.
        mDrawable.setStroke(Coordinator.convertDpToPixel(1), mProperties.getBackgroundColorRAW().getLighterColor());
        // Types not listed here leave the drawable's current shape unchanged.
        switch (mProperties.getType()) {
            case TABLE_RECTANCLE_VER:
            case TABLE_RECTCLE_HOR:
            case TABLE_SQUARE:
                mDrawable.setShape(GradientDrawable.RECTANGLE);
                mDrawable.setCornerRadius(Coordinator.convertDpToPixel(2));
                break;
            case TABLE_ROUND:
                mDrawable.setShape(GradientDrawable.OVAL);
                break;
        }


        // In GASTRO mode tiles are recoloured from their bill total.
        if (PrefUtils.getAppType().equals(AppType.GASTRO)) {
            boolean neobsahuje = false;
            // neobsahuje becomes true only when the configured image id fails to resolve as a
            // drawable; a valid id or -1 leaves it false.
            if (mProperties.getImage() != -1) {
                try {
                    getResources().getDrawable(mProperties.getImage());
                } catch (Exception e) {
                    neobsahuje = true;
                }
            }
            PexesoButtonProperties pbp = getStyle();
            // The total is summed for the bill linked through the describing property id.
            BigDecimal totalPrice = BillingUtils.sumOfBill(pbp.getDescribingPropertyId());
            if (PrefUtils.isWhiteTableEnabled() && neobsahuje == false) {
                if (pbp.getButtonVisualType() == 7) {
                    // BigDecimal.equals also compares scale, so only a total whose scale is two,
                    // such as 0.00, counts as empty here; 0 or 0.0 would take the coloured branch.
                    if (totalPrice.equals(new BigDecimal("0.00"))) {
                        pbp.setBackgroundColor(ColorPalette.WHITE);
                        pbp.setTextColor(ColorPalette.BLACK);
                    } else {
                        pbp.setTextColor(ColorPalette.WHITE);
                        // The random colour is stored in the properties, so it stays the same on
                        // later redraws.
                        pbp.setBackgroundColor(ColorPalette.randomBillColor());
                    }
                    // For bill tiles (visual type 7) the formatted total replaces the description
                    // in both branches.
                    pbp.setDescription(BillingUtils.convert3(totalPrice, false));
                }
            } else {
                // Outside white-table mode a white tile never stays white. Because mDrawable was
                // already coloured above, a background colour changed here reaches the drawable
                // only on the next drawDefault or onTouch, while the text colour is applied
                // further down in this call.
                if (pbp.getBackgroundColor() == ColorPalette.WHITE.getColor()) {
                    pbp.setTextColor(ColorPalette.WHITE);
                    pbp.setBackgroundColor(ColorPalette.randomBillColor());
                }
                if (pbp.getButtonVisualType() == 7) {
                    if (neobsahuje == false) {
                        pbp.setDescription(BillingUtils.convert3(totalPrice, false));
                    }
                }
            }
        }
        mLayout.setGravity(Gravity.CENTER);

        // All sizes derive from the shorter side, with integer division before the float factor:
        // for a shorter side of 130, imgSize = 37, text = 43 / 2.2 ≈ 19.5 px and description = 43
        // / 2.6 ≈ 16.5 px.
        int imgSize = (int) (Math.min(mProperties.getHeight(), mProperties.getWidth()) / 3.5);
        float textSize = (float) ((Math.min(mProperties.getHeight(), mProperties.getWidth()) / 3) / 2.2);
        float descriptionSize = (float) ((Math.min(mProperties.getHeight(), mProperties.getWidth()) / 3) / 2.6);


        // With neither text nor description, the image gets the whole shorter side.
        if (hasText == false && hasDescription == false) {
            imgSize = Math.min(mProperties.getHeight(), mProperties.getWidth());
        }
        // A lone single-character label with no image is drawn at half the shorter side, e.g. 65
        // px for 130.
        if (hasText && !hasDescription && !hasImage) {
            if (mProperties.getText().length() == 1) {
                textSize = Math.min(mProperties.getHeight(), mProperties.getWidth()) / 2;
            }

        }
        // Image plus label without description: image takes half the shorter side.
        if (hasImage && hasText && !hasDescription) {
            imgSize = (int) (Math.min(mProperties.getHeight(), mProperties.getWidth()) / 2.0);
        }
        // Tall tiles override every earlier choice with half the width.
        if (mProperties.getHeight() > mProperties.getWidth()) {
            imgSize = (int) (mProperties.getWidth() / 2.0);
        }
        // Removed unconditionally so toggling selection never adds the overlay twice.
        removeView(mLinedView);
        if (mSelected) {
            addView(mLinedView);
        }

        mLayout.removeView(mImage);
        if (mProperties.getImage() != -1) {
            mImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mImage.setPadding(Coordinator.convertDpToPixel(8), 0, Coordinator.convertDpToPixel(8), 0);
            Drawable imageDrawable;
            try {
                // An id that does not resolve falls back to the default pexeso120 drawable instead
                // of leaving the image empty.
                imageDrawable = getResources().getDrawable(mProperties.getImage());
            } catch (Resources.NotFoundException e) {
                imageDrawable = getResources().getDrawable(R.drawable.pexeso120);
            }
            imageDrawable.clearColorFilter();
            mImage.setImageDrawable(imageDrawable);
            mImage.setAdjustViewBounds(true);
            // The image box is 70% of (width minus 2 dp) by 70% of imgSize.
            mImage.setLayoutParams(new FrameLayout.LayoutParams((int) ((mProperties.getWidth() - Coordinator.convertDpToPixel(2)) * 0.7f), (int) (imgSize * 0.7f)));
            Logger.log("imgSize = " + imgSize + " mProperties.height = " + mProperties.getHeight() + " mProperties.width = " + mProperties.getWidth() + " raster.y = " + Coordinator.i().getRaster().y + " raster.x = " + Coordinator.i().getRaster().x + " layout.width = " + mImage.getLayoutParams().width + " layout.height = " + mImage.getLayoutParams().height);

            // The pexeso drawable alone gets the full width minus 2 dp and the full imgSize.
            if (mProperties.getImage() == R.drawable.pexeso) {
                mImage.setLayoutParams(new FrameLayout.LayoutParams(mProperties.getWidth() - Coordinator.convertDpToPixel(2), imgSize));

            }
            mLayout.addView(mImage);
        }

        mLayout.removeView(mText);
        if (!"".equals(mProperties.getText())) {
            mText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mText.setText(mProperties.getText());
            float textX = mTextSize;
            // A fixed size goes through the sp overload; the derived size is already in pixels.
            if (textX != 0) {
                mText.setTextSize(textX);
            } else {
                mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            mText.setGravity(Gravity.CENTER);
            // Single line with marquee ellipsis keeps the label from wrapping and changing the
            // tile layout.
            mText.setSingleLine();
            mText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mText.setTextColor(mProperties.getTextColor().getColor());
            // addView throws IllegalStateException when the view already has a parent; the retry
            // detaches it from mLayout and adds it once more.
            try {
                mLayout.addView(mText);
            } catch (IllegalStateException e) {
                mLayout.removeView(mText);
                mLayout.addView(mText);
            }
        }

        mLayout.removeView(mDescription);
        if (!"".equals(mProperties.getDescription())) {
            mDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionSize);
            mDescription.setText(mProperties.getDescription());
            mDescription.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mDescription.setGravity(Gravity.CENTER);
            mDescription.setSingleLine();
            mDescription.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mDescription.setTextColor(mProperties.getTextColor().getColor());
            mLayout.addView(mDescription);
        }
        removeView(mRelativeText);
        if (!"".equals(mProperties.getRelativeText())) {
            mRelativeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionSize);
            // Price-list tiles (visual type 6) show the current cached item price and fall back to
            // the stored text, formatted the same way, when the lookup or formatting throws.
            if (isPriceListItemButton()) {
                try {
                    mRelativeText.setPadding(0, Coordinator.convertDpToPixel(2), Coordinator.convertDpToPixel(4),
                            Coordinator.convertDpToPixel(2));
                    PriceListItem item = AppCache.PriceListItemHandler.getItem(mProperties.getDescribingPropertyId());
                    mRelativeText.setText(BillingUtils.convert2(item.getPrice()));
                } catch (Exception e) {
                    mRelativeText.setText(BillingUtils.convert2(mProperties.getRelativeText()));
                }
            } else if (isGroupButton()) {
                mRelativeText.setPadding(Coordinator.convertDpToPixel(4), Coordinator.convertDpToPixel(2),
                        Coordinator.convertDpToPixel(4), Coordinator.convertDpToPixel(2));
                try {
                    mRelativeText.setText(BillingUtils.convert2(mProperties.getRelativeText()));
                } catch (Exception e) {
                    mRelativeText.setText(mProperties.getRelativeText());
                }
            } else {
                mRelativeText.setText(mProperties.getRelativeText());
            }
            mRelativeText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            mRelativeText.setSingleLine();
            mRelativeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mRelativeText.setTextColor(mProperties.getTextColor().getColor());
            // Added without layout rules, so RelativeLayout places it at the top-left.
            addView(mRelativeText);
        }

        try {
            addView(mLayout);
        } catch (IllegalStateException e) {
            removeView(mLayout);
            addView(mLayout);
        }
        // Alpha in the properties is a 0 to 1 fraction scaled to 0 to 255; 0.5 gives 127.
        mDrawable.setAlpha((int) (mProperties.getAlpha() * 255.0));


    }

    /**
     * Called after drawDefault; each case rearranges or replaces parts of the default content for
     * one visual type, and any type without a case keeps drawDefault's result.
     */
    public void redrawByVisualType() {

        switch (mProperties.getButtonVisualType()) {
            // Bill tile: bill name centred at the top, description with sub-bill count and
            // reservation icon below, and the next reservation time in a bottom strip.
            case 7:
                //BillButton
                removeView(mRelativeText);
                // For a shorter side of 120 this is (120 / 3) / 2.4 ≈ 16.7 px; the centred name
                // below uses 120 / 6 = 20 px.
                float buttonDescriptionTextSize = (float) ((Math.min(mProperties.getHeight(), mProperties.getWidth()) / 3) / 2.4);
                mLayout.removeView(mDescription);
                mRelativeText.setPadding(0, Coordinator.convertDpToPixel(3), 0, 0);
                mRelativeText.setTypeface(null, Typeface.BOLD);

                mRelativeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(mProperties.getHeight(), mProperties.getWidth()) / 6.0f);


                RelativeLayout.LayoutParams params = new LayoutParams(-2, -2);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);

                addView(mRelativeText, params);
                // When no name is stored yet, the bill from the action's "bill_id" supplies it,
                // and the properties are saved to storage and cache so later redraws skip this
                // lookup.
                if (mProperties.getRelativeText() == null || mProperties.getRelativeText().isEmpty()) {
                    Bill actualBill = AppStorage.BillHandler.getBill(mProperties.getAction().getInt("bill_id"));
                    if (actualBill != null) {
                        mRelativeText.setText(actualBill.getName());
                        mProperties.setRelativeText(actualBill.getName());
                        mProperties.setDescribingPropertyId(actualBill.getBillID());
                        AppStorage.ScreenConfigHandler.updateButtonProperties(mProperties);
                        MyCache.ScreenConfigHandler.updateButtonPropertiesBill(mProperties);
                    }
                }


                // Permanent bills get a triangle marker; any Error thrown while creating it is
                // swallowed and the tile is drawn without it.
                if (mProperties.ismPermanet()) {
                    try {
                        TriangleShapeView triangleShapeView = new TriangleShapeView(getContext(), -1);
                        addView(triangleShapeView);
                    } catch (Error error) {
                    }
                }
                if (BillingUtils.existJACBillInSubBills(mProperties.getAction().getInt("bill_id"))) {
                    showJacIconOnThisButton();


                }
                LinearLayout ll = new LinearLayout(getContext());
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.setGravity(Gravity.CENTER);

                LinearLayout ll2 = new LinearLayout(getContext());
                ll2.setOrientation(LinearLayout.HORIZONTAL);
                ll2.setGravity(Gravity.CENTER);

                TextView name = new TextView(getContext());
                name.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonDescriptionTextSize);
                name.setGravity(RelativeLayout.CENTER_VERTICAL);
                name.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                name.setText(mProperties.getDescription());
                name.setGravity(Gravity.CENTER);
                name.setSingleLine();
                name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                name.setTextColor(mProperties.getTextColor().getColor());

                ll.addView(name);

                // The count and split icon appear only when the bill has more than one sub-bill.
                if (MyCache.getSubBills(mProperties.getAction().getInt("bill_id")) != null && MyCache.getSubBills(mProperties.getAction().getInt("bill_id")).size() > 1) {
                    TextView count = new TextView(getContext());
                    count.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonDescriptionTextSize);
                    count.setGravity(RelativeLayout.CENTER_VERTICAL);
                    count.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    count.setText(MyCache.getSubBills(mProperties.getAction().getInt("bill_id")).size() + "");
                    count.setGravity(Gravity.CENTER);
                    count.setSingleLine();
                    count.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    count.setTextColor(mProperties.getTextColor().getColor());

                    ll2.addView(count);


                    ImageView divided = new ImageView(getContext());
                    divided.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    divided.setPadding(Coordinator.convertDpToPixel(2), 0, Coordinator.convertDpToPixel(2), 0);
                    Drawable clock = getResources().getDrawable(R.drawable.split);
                    clock.clearColorFilter();
                    divided.setImageDrawable(clock);
                    divided.setLayoutParams(new FrameLayout.LayoutParams(mProperties.getWidth() / 5, mProperties.getHeight() / 5));

                    ll2.addView(divided);
                }

                // Stays an empty array when no reservation is found; the timer text below relies
                // on that to fail and stay blank.
                String i[] = new String[0];
                boolean found = false;
                List<Reservation> reservationList = AppCache.ReservationHandler.getReservationByPropertiesIdActive(mProperties.getId());
                if (reservationList != null && !reservationList.isEmpty()) {

                    Reservation nextReservation = new Reservation();
                    Calendar actual = Calendar.getInstance();
                    // In reservation mode the reference day is the one chosen in PexesoActivity;
                    // its month is one-based, hence the minus one for Calendar's zero-based
                    // months.
                    if (PexesoActivity.isReservation()) {

                        actual.set(PexesoActivity.mYear, PexesoActivity.mMonth - 1, PexesoActivity.mDay,
                                PexesoActivity.mHour, PexesoActivity.mMinute);

                    }


                    nextReservation = setNextReservation(reservationList, actual);
                    if (nextReservation != null) {
                        found = true;
                        // Reservation times are colon-separated fields read as year, month, day,
                        // hour and minute, so indexes 3 and 4 are hour and minute.
                        i = nextReservation.getTime().split(":");
                        ImageView clockview = new ImageView(getContext());
                        clockview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        clockview.setPadding(Coordinator.convertDpToPixel(2), 0, Coordinator.convertDpToPixel(2), 0);
                        Drawable clock = getResources().getDrawable(R.drawable.reserved);
                        clock.clearColorFilter();
                        clockview.setImageDrawable(clock);
                        clockview.setLayoutParams(new FrameLayout.LayoutParams(mProperties.getWidth() / 4, mProperties.getHeight() / 5));

                        ll2.addView(clockview);

                    }
                }


                ll.addView(ll2);
                mLayout.addView(ll);

                //REZ
                LinearLayout ll3 = new LinearLayout(getContext());
                ll3.setOrientation(LinearLayout.VERTICAL);
                ll3.setGravity(Gravity.CENTER);

                LinearLayout ll4 = new LinearLayout(getContext());
                ll4.setOrientation(LinearLayout.HORIZONTAL);
                ll4.setGravity(Gravity.CENTER);
                ll4.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                TextView timer = new TextView(getContext());
                timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonDescriptionTextSize - 1);
                timer.setGravity(RelativeLayout.CENTER_VERTICAL);
                timer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                // With no reservation, i[3] throws and is ignored, leaving the timer empty.
                try {
                    timer.setText("" + i[3] + ":" + i[4]);
                } catch (Exception e) {

                }
                timer.setPadding(0, 0, 0, Coordinator.convertDpToPixel(2));
                timer.setGravity(Gravity.CENTER);
                timer.setSingleLine();
                timer.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                timer.setTextColor(mProperties.getTextColor().getColor());
                if (found) {
                    timer.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the strip's height the same with or without
                    // a reservation.
                    timer.setVisibility(View.INVISIBLE);
                }

                ll4.addView(timer);
                ll3.addView(ll4);

                // The bottom strip is a quarter of the tile height.
                RelativeLayout.LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (mProperties.getHeight() / 4f));
                params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                addView(ll3, params2);

                break;
            case 6:
                // Price-list tile: the price label moves to the bottom-right corner.
                removeView(mRelativeText);
                RelativeLayout.LayoutParams otherParams = new LayoutParams(-2, -2);
                otherParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                otherParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                try {
                    PriceListItem item = AppCache.PriceListItemHandler.getItem(mProperties.getDescribingPropertyId());
                    if (item == null) {
                        // Without a cached item, a stored text containing the digits of
                        // Integer.MAX_VALUE (2147483647) is blanked; any exception in this block
                        // leaves the label as set by drawDefault.
                        if (mProperties.getRelativeText().contains(new BigDecimal(String.valueOf(Integer.MAX_VALUE)).toString())) {
                            mRelativeText.setText("");
                        }
                    }
                    if (item != null) {
                        if (item.isPriceOnDemand()) {
                            mRelativeText.setVisibility(View.GONE);
                        }
                        // The "(!)" marker is added without rules, so it sits at the top-left.
                        if (item.isSpecialPriceOn()) {
                            TextView ss = new TextView(getContext());
                            ss.setText("(!)");
                            ss.setTextSize(Coordinator.i().convertDpToPixel2(10));
                            ss.setTextColor(App.getColors(R.color.white));
                            addView(ss);
                        }
                    }
                } catch (Exception e) {

                }
                addView(mRelativeText, otherParams);
                break;
            case 8:
                // Group tile: image height becomes a third of the tile width, with failures only
                // logged.
                try {
                    if (mImage != null) {
                        if (mImage.getLayoutParams() != null) {
                            mImage.getLayoutParams().height = (int) (mProperties.getWidth() / 3.0);
                        }
                    }
                } catch (Exception e) {
                    Logger.logE(e);
                }
                break;
            case 18:
                // The image is removed and re-added so it is last in mLayout and fills the whole
                // tile with centre-crop.
                mLayout.removeView(mImage);
                mImage.getLayoutParams().height = mProperties.getHeight();
                mImage.getLayoutParams().width = mProperties.getWidth();

                mImage.setAdjustViewBounds(true);
                mImage.setPadding(1, 1, 1, 1);
                mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mLayout.addView(mImage);
                break;
            case 11:
                // Fixed icon height: 33 dp on tablets, 24 dp otherwise.
                mImage.getLayoutParams().height = Coordinator.convertDpToPixel(DeviceConfig.isTablet() ? 33f : 24f);

                break;
            case 19:
                // No visible stroke, and the image fills the tile without padding.
                mDrawable.setStroke(0, App.getColors(R.color.transpert));
                mImage.getLayoutParams().height = LayoutParams.MATCH_PARENT;
                mImage.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                mImage.setPadding(0, 0, 0, 0);
                mLayout.setPadding(0, 0, 0, 0);

                mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case 16:
                // Small icon tiles: thinner padding and a 24 or 16 dp icon, bold text resized to
                // the raster.
                int padding = DeviceConfig.isTablet() ? 2 : 1;
                mImage.getLayoutParams().height = Coordinator.convertDpToPixel(DeviceConfig.isTablet() ? 24 : 16);
                mImage.setPadding(Coordinator.convertDpToPixel(padding), Coordinator.convertDpToPixel(padding), Coordinator.convertDpToPixel(padding), 0);
                // For these two images the text view gets this fixed id, so it can be found
                // through that id.
                if (mProperties.getImage() == R.drawable.new_0014 || mProperties.getImage() == R.drawable.new_0006) {
                    mText.setId(R.id.perm_settings_edit_users_check);
                }
                mText.setPadding(Coordinator.convertDpToPixel(padding), Coordinator.convertDpToPixel(padding), Coordinator.convertDpToPixel(padding), 0);
                mText.setTypeface(null, Typeface.BOLD);
                Coordinator.resizeToRasterSize(mText);
                break;
            case 15:
                // Same layout as type 16 with an 18 or 12 dp icon.
                padding = DeviceConfig.isTablet() ? 2 : 1;
                mImage.getLayoutParams().height = Coordinator.convertDpToPixel(DeviceConfig.isTablet() ? 18 : 12);
                mImage.setPadding(Coordinator.convertDpToPixel(padding), Coordinator.convertDpToPixel(padding), Coordinator.convertDpToPixel(padding), 0);
                if (mProperties.getImage() == R.drawable.new_0014 || mProperties.getImage() == R.drawable.new_0006) {
                    mText.setId(R.id.perm_settings_edit_users_check);
                }
                mText.setPadding(Coordinator.convertDpToPixel(padding), Coordinator.convertDpToPixel(padding), Coordinator.convertDpToPixel(padding), 0);
                mText.setTypeface(null, Typeface.BOLD);
                Coordinator.resizeToRasterSize(mText);
                break;
            case 17:
                // Same as type 15, and additionally shows the number of parked bills in the
                // description at 12 sp; a failed count leaves the description unchanged.
                padding = DeviceConfig.isTablet() ? 2 : 1;
                mImage.getLayoutParams().height = Coordinator.convertDpToPixel(DeviceConfig.isTablet() ? 18 : 12);
                mImage.setPadding(Coordinator.convertDpToPixel(padding), Coordinator.convertDpToPixel(padding), Coordinator.convertDpToPixel(padding), 0);
                if (mProperties.getImage() == R.drawable.new_0014 || mProperties.getImage() == R.drawable.new_0006) {
                    mText.setId(R.id.perm_settings_edit_users_check);
                }
                mText.setPadding(Coordinator.convertDpToPixel(padding), Coordinator.convertDpToPixel(padding), Coordinator.convertDpToPixel(padding), 0);
                mText.setTypeface(null, Typeface.BOLD);
                Coordinator.resizeToRasterSize(mText);

                try {
                    int size = AppStorage.BillHandler.allParkedBills().size();
                    mDescription.setText("" + size);
                    mDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                } catch (Exception e) {

                }
                break;
            case 9:
                // Text goes into the top-left label and the description is drawn below it, padded
                // down by half the tile height.
                float descTextSize = (float) ((Math.min(mProperties.getHeight(), mProperties.getWidth()) / 3) / 2.0);
                removeView(mRelativeText);
                mLayout.removeView(mText);
                mLayout.removeView(mDescription);
                mRelativeText.setText(mProperties.getText());
                mRelativeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, descTextSize);
                mRelativeText.setPadding(Coordinator.convertDpToPixel(4), Coordinator.convertDpToPixel(4), Coordinator.convertDpToPixel(4), Coordinator.convertDpToPixel(4));
                mLayout.setGravity(Gravity.START);

                RelativeLayout.LayoutParams params3 = new LayoutParams(-2, -2);
                params3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                addView(mRelativeText, params3);
                name = new TextView(getContext());
                name.setTextSize(TypedValue.COMPLEX_UNIT_PX, descTextSize);
                name.setText(mProperties.getDescription());
                name.setGravity(Gravity.CENTER);
                name.setSingleLine();
                name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                name.setTextColor(mProperties.getTextColor().getColor());
                mRelativeText.setTextColor(mProperties.getTextColor().getColor());
                name.setPadding(Coordinator.convertDpToPixel(4), mProperties.getHeight() / 2, Coordinator.convertDpToPixel(4), Coordinator.convertDpToPixel(4));
                params3 = new LayoutParams(-2, -2);
                params3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                addView(name, params3);
                break;
            case 10:
                // The description moves to a top-left label and the main text grows to the shorter
                // side divided by 3.3, e.g. about 39 px for 130.
                mLayout.removeView(mDescription);
                removeView(mRelativeText);
                mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (Math.min(mProperties.getHeight(), mProperties.getWidth()) / 3.3));
                mRelativeText.setText(mProperties.getDescription());
                mRelativeText.setTextColor(mText.getTextColors());
                mRelativeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((Math.min(mProperties.getHeight(), mProperties.getWidth()) / 3) / 2.0));
                mRelativeText.setPadding(Coordinator.convertDpToPixel(4), Coordinator.convertDpToPixel(2), Coordinator.convertDpToPixel(4), Coordinator.convertDpToPixel(4));
                params3 = new LayoutParams(-2, -2);
                params3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                addView(mRelativeText, params3);
                break;
            case 12:
                // Content is replaced by an inflated checkbox that mirrors the new-bill permanent
                // flag, followed by the description.
                mLayout.removeAllViews();
                    LayoutInflater inflaterNewBillCheckButton = LayoutInflater.from(getContext());
                    View newBillCheckButton = inflaterNewBillCheckButton.inflate(R.layout.layout_checkbox_button, null);
                    CheckBox cb = (CheckBox) newBillCheckButton.findViewById(R.id.check_permanent);

                if (NewBillFragment.isNewBillIsPermanent()) {
                    cb.setChecked(true);
                } else {
                    cb.setChecked(false);
                }
                    mLayout.addView(newBillCheckButton);

                    mDescription.setText(mProperties.getDescription());

                    mLayout.addView(mDescription);

                break;
            case 13:
                // The radio is checked when the current section matches the action bundle's
                // "section_id"; a checked tile uses the lighter background shade.
                mLayout.removeAllViews();
                    LayoutInflater inflaterRadioButton = LayoutInflater.from(getContext());
                    View ar = inflaterRadioButton.inflate(R.layout.layout_radio_button, null);

                    RadioButton cb2 = (RadioButton) ar.findViewById(R.id.radio_button_new_bill);
                    boolean isChecked = (NewBillFragment.getCurrentSectionId() == (mProperties.getAction().getBundle().getInt("section_id")) ? true : false);
                    cb2.setChecked(isChecked);
                    mDrawable.setColor(isChecked ? mProperties.getBackgroundColorRAW().getLighterColor() : mProperties.getBackgroundColor());
                    mDrawable.setStroke(Coordinator.convertDpToPixel(1), mProperties.getBackgroundColorRAW().getLighterColor());
                    mLayout.addView(ar);
                    mDescription.setText(mProperties.getDescription());

                    mLayout.addView(mDescription);

                break;
            case 14:
                // Content becomes an inflated edit-text layout.
                mLayout.removeAllViews();
                LayoutInflater inflaterPinCode = LayoutInflater.from(getContext());
                View layouPinCode = inflaterPinCode.inflate(R.layout.pexeso_button_edit_text, null);
                mLayout.addView(layouPinCode);

                InputMethodManager imm = (InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // toggleSoftInput flips keyboard visibility, so each redraw of this type flips
                    // it rather than forcing it open.
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
                break;
            case 1:
                mImage.setPadding(0, 0, 0, 0);
                mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case 2:
                // Forces full opacity, overriding the alpha from the properties, with a 30 or 20
                // dp icon.
                mDrawable.setAlpha(255);
                mLayout.setAlpha(1.0f);
                padding = DeviceConfig.isTablet() ? 4 : 3;
                mImage.getLayoutParams().height = Coordinator.convertDpToPixel(DeviceConfig.isTablet() ? 30 : 20);
                mImage.setPadding(Coordinator.convertDpToPixel(padding), Coordinator.convertDpToPixel(padding), Coordinator.convertDpToPixel(padding), 0);
                if (mProperties.getImage() == R.drawable.new_0014 || mProperties.getImage() == R.drawable.new_0006) {
                    mText.setId(R.id.perm_settings_edit_users_check);
                }
                mText.setPadding(Coordinator.convertDpToPixel(padding), Coordinator.convertDpToPixel(padding), Coordinator.convertDpToPixel(padding), 0);
                mText.setTypeface(null, Typeface.BOLD);
                Coordinator.resizeToRasterSize(mText);
                break;
            case 3:
            case 4:
            case 5:
                // Doubles the size drawDefault just set, e.g. 19.5 px becomes 39 px; because
                // drawDefault resets it on each call when there is a label, repeated redraws do
                // not compound it.
                mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mText.getTextSize() * 2.0f);
                break;
        }
    }

    /**
     * Adds a rotated icon a quarter of the tile size at the top-left, pulled 5 dp outward by
     * negative margins so it overhangs the corner.
     */
    private void showJacIconOnThisButton() {
        ImageView clock = new ImageView(getContext());
        clock.setScaleType(ImageView.ScaleType.FIT_START);
        clock.setPadding(Coordinator.convertDpToPixel(2), 0, Coordinator.convertDpToPixel(2), 0);
        clock.setRotation(135f);
        Drawable clockResource = getResources().getDrawable(R.drawable.ic_jac_red);
        clockResource.clearColorFilter();
        clock.setImageDrawable(clockResource);
        RelativeLayout.LayoutParams relativeLayout = new LayoutParams(mProperties.getWidth() / 4, mProperties.getHeight() / 4);
        relativeLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeLayout.setMargins(Coordinator.convertDpToPixel(-5), Coordinator.convertDpToPixel(-5), 0, 0);
        clock.setLayoutParams(relativeLayout);
        addView(clock);
    }

    /**
     * Returns the reservation on the same calendar day as actual with the earliest hour and
     * minute, or null when none matches that day. Earlier times of the day are not skipped.
     * Example: 14:05, 09:30 and 09:10 on that day: 14:05 is taken first, 09:30 replaces it by
     * hour, 09:10 replaces it by minute. Equal times keep the first one seen. Non-numeric fields
     * throw NumberFormatException to the caller.
     */
    private Reservation setNextReservation(List<Reservation> reservationList, Calendar actual) {
        String i[] = new String[0];
        // The placeholder counts as nothing chosen while its time is null or empty.
        Reservation nextReservation = new Reservation();
        for (Reservation reservation : reservationList) {
            String values[] = reservation.getTime().split(":");
            // Calendar months are zero-based, so one is added before comparing with the stored
            // month.
            if ((actual.get(Calendar.YEAR) == Integer.parseInt(values[0])) && ((actual.get(Calendar.MONTH) + 1) == Integer.parseInt(values[1]))
                    && (actual.get(Calendar.DAY_OF_MONTH) == Integer.parseInt(values[2]))) {
                if (nextReservation.getTime() == null || nextReservation.getTime().isEmpty()) {
                    nextReservation = reservation;
                    i = values;
                } else {
                    int newHours = Integer.parseInt(values[3]);
                    int actualHours = Integer.parseInt(i[3]);
                    if (newHours <= actualHours) {
                        if (newHours == actualHours) {
                            int newMinutes = Integer.parseInt(values[4]);
                            int actualMinutes = Integer.parseInt(i[4]);
                            if (newMinutes >= actualMinutes) {

                            } else {
                                nextReservation = reservation;
                                i = values;
                            }
                        } else {
                            nextReservation = reservation;
                            i = values;
                        }
                    }
                }

            }

        }

        if (nextReservation.getTime() == null || nextReservation.getTime().isEmpty()) {
            return null;
        } else {
            return nextReservation;
        }
    }

    /**
     * Hidden tiles keep their previous content and background.
     */
    public void redraw() {
        if (mProperties.isVisible()) {
            drawDefault();
            redrawByVisualType();
            AndroidApiUtils.setBackground(this, mDrawable);
        }
    }

    /**
     * Same as redraw but ignores the visibility flag.
     */
    public void redrawNew() {
        drawDefault();
        redrawByVisualType();
        AndroidApiUtils.setBackground(this, mDrawable);

    }


    @Override
    public void updateState(PexesoScreenConfig newConfig) {
        // do nothing
    }

    /**
     * Redraws at once so the lined overlay is added or removed.
     */
    @Override
    public void setSelected(boolean selected) {
        mSelected = selected;
        redraw();
    }

    @Override
    public boolean isSelected() {
        return mSelected;
    }


    /**
     * White tiles darken while touched and others lighten; the colour is not stored, so the next
     * drawDefault restores the normal background.
     */
    public void onTouch(boolean touch) {
        mTouch = touch;
        if (mProperties.getBackgroundColorRAW() == ColorPalette.WHITE) {
            mDrawable.setColor(touch ? mProperties.getBackgroundColorRAW().getDarkerColor() : mProperties.getBackgroundColor());
        } else {
            mDrawable.setColor(touch ? mProperties.getBackgroundColorRAW().getLighterColor() : mProperties.getBackgroundColor());
        }
        AndroidApiUtils.setBackground(this, mDrawable);
    }

    public boolean isHover() {
        return mTouch;
    }

    /**
     * Treats dx and dy both as offsets added to the current right and bottom and as absolute left
     * and top positions, with the raw MARGIN as slack. On non-phones the status bar height is
     * taken off the usable bottom.
     */
    public boolean overScreenEdgeShop(int dx, int dy, View parent) {
        return ((getRight() + dx) - MARGIN) > parent.getRight()
                || ((getBottom() + dy) + MARGIN) > (parent.getBottom() - (DeviceConfig.isPhone() ? 0 : AndroidApiUtils.getStatusBarHeight()))
                || (dx - MARGIN) < parent.getLeft()
                || (dy - MARGIN) < parent.getTop();
    }


    /**
     * Same test as overScreenEdgeShop(int, int, View) without the margin slack.
     */
    public boolean overScreenEdge(int dx, int dy, View parent) {
        return ((getRight() + dx)) > parent.getRight()
                || ((getBottom() + dy)) > (parent.getBottom() - (DeviceConfig.isPhone() ? 0 : AndroidApiUtils.getStatusBarHeight()))
                || (dx) < parent.getLeft()
                || (dy) < parent.getTop();
    }

    /**
     * Compares stored property rectangles, not the current on-screen positions.
     */
    public boolean intersectWith(PexesoButton anotherButton) {
        return intersectWithRect(anotherButton.getStyle().getX(), anotherButton.getStyle().getY(),
                anotherButton.getStyle().getWidth(), anotherButton.getStyle().getHeight());
    }

    /**
     * Strict comparisons mean edges that only touch do not count: A at x 0 width 100 and B at x
     * 100 give 100 > 100, false.
     */
    public boolean intersectWithRect(int x, int y, int width, int height) {
        boolean intersects;
        if (mProperties.getX() + mProperties.getWidth() > x && x + width > mProperties.getX()
                && mProperties.getY() + mProperties.getHeight() > y && y + height > mProperties.getY()) {
            intersects = true;
        } else {
            intersects = false;
        }
        return intersects;
    }

    /**
     * Dragged tiles are drawn at 75% opacity.
     */
    public void setDragging(boolean dragging) {
        setAlpha(dragging ? 0.75f : 1.0f);
    }

    /**
     * Converts the drop point to raster cells by integer division, e.g. (130, 95) on a 40 by 40
     * raster gives cell (3, 2). Since fillAfter is false, the view springs back after the 500 ms
     * slide and redraw then moves it to the new cell.
     */
    public void drop(int x, int y, boolean animate) {
        mProperties.setCoords(new Point(x / Coordinator.i().getRaster().x, y / Coordinator.i().getRaster().y));
        if (animate) {
            TranslateAnimation animation = new TranslateAnimation(
                    0.0f,
                    (mProperties.getX() + Coordinator.convertDpToPixel(MARGIN)) - getX(),
                    0.0f,
                    (mProperties.getY() + Coordinator.convertDpToPixel(MARGIN)) - getY()
            );
            animation.setDuration(500);
            animation.setFillAfter(false);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    startAnimationDraw();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Tick errors are ignored so redraw still runs at the end of the slide.
                    try {
                        stopAnimationDraw();
                    } catch (Exception e) {
                    }
                    redraw();
                }
            });
            startAnimation(animation);
        } else {
            redraw();
        }
    }


    long mAnimStartTime;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates this view.
     */
    Handler mHandler = new Handler();

    private void startAnimationDraw() {
        mAnimStartTime = SystemClock.uptimeMillis();
        // Removing pending ticks first keeps a single tick chain running if a new drop starts
        // mid-animation.
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }

    private void stopAnimationDraw() {
        mHandler.removeCallbacks(mTick);
    }

    /**
     * Every 20 ms invalidates and relays out the parent while the slide runs; it reposts itself
     * until stopAnimationDraw removes it, and an exception (for instance with no parent) is logged
     * and ends the chain because the repost is skipped.
     */
    Runnable mTick = new Runnable() {
        public void run() {
            try {
                ((View) getParent()).invalidate();
                ((View) getParent()).requestLayout();
                mHandler.postDelayed(mTick, 20);
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    };

    /**
     * Two tiles are equal when their properties are equal, or both have none; hashCode follows the
     * same rule.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PexesoButton that = (PexesoButton) o;

        return !(mProperties != null ? !mProperties.equals(that.mProperties) : that.mProperties != null);

    }

    @Override
    public int hashCode() {
        return mProperties != null ? mProperties.hashCode() : 0;
    }

    /**
     * Returns the stored x cell index from the properties coords.
     */
    public int dpX() {
        return (int) (getStyle().getCoords().x);
    }

    public int dpY() {
        return (int) (getStyle().getCoords().y);
    }

    /**
     * Checks the top-left cell and the bottom-right cell widened by two columns, both in pixels.
     * Example with raster 40, cell (3, 2), size (5, 5): first (120, 80), then ((3 + 5 + 2) * 40,
     * (2 + 5) * 40) = (400, 280).
     */
    public boolean overScreenEdge(ViewGroup parent) {
        Point raster = Coordinator.i().getRaster();
        boolean b1 = overScreenEdge((dpX() * raster.x), (dpY() * raster.y), parent);
        boolean b2 = overScreenEdge(((dpX() + mProperties.getSize().x + 2) * raster.x), ((dpY() + mProperties.getSize().y) * raster.y), parent);
        return b1 || b2;
    }

    /**
     * Computes the same two checks as overScreenEdge(ViewGroup), through the margin-free
     * overScreenEdge(int, int, View).
     */
    public boolean overScreenEdgeShop(ViewGroup parent) {
        Point raster = Coordinator.i().getRaster();
        boolean b1 = overScreenEdge((dpX() * raster.x), (dpY() * raster.y), parent);
        boolean b2 = overScreenEdge(((dpX() + mProperties.getSize().x + 2) * raster.x), ((dpY() + mProperties.getSize().y) * raster.y), parent);
        return b1 || b2;
    }

    public static Point getButtonSizeNormal() {
        return new Point(DEFAULT_SIZE_NORMAL, DEFAULT_SIZE_NORMAL);
    }

    public static Point getButtonSizeSmall() {
        return new Point(DEFAULT_SIZE_SMALL, DEFAULT_SIZE_SMALL);
    }

    /**
     * nextInt(2) yields 0 or 1, so the modulo leaves it unchanged: 1 gives the normal size, 0 the
     * small one.
     */
    public static Point getRandomButtonSize() {
        return (RANDOM_SIZE.nextInt(2) % 2 == 1) ? getButtonSizeNormal() : getButtonSizeSmall();
    }

    /**
     * Same coin flip as getRandomButtonSize: 1 gives a round table, 0 a square one.
     */
    public static ButtonType randomButtonType() {
        return (RANDOM_SIZE.nextInt(2) % 2 == 1) ? ButtonType.TABLE_ROUND : ButtonType.TABLE_SQUARE;
    }


    /**
     * Visual type 8 marks group tiles, which drawDefault formats as prices in the corner label.
     */
    public boolean isGroupButton() {
        return getStyle().getButtonVisualType() == 8;
    }

    /**
     * Visual type 7 is the bill layout handled in redrawByVisualType.
     */
    public boolean isBillButton() {
        return getStyle().getButtonVisualType() == 7;

    }

    /**
     * Visual type 6 tiles show a cached price-list price in the corner label.
     */
    private boolean isPriceListItemButton() {
        return mProperties.getButtonVisualType() == 6;
    }


    /**
     * Returns the live background drawable; changes made to it show once it is set as background
     * again, as redraw and onTouch do.
     */
    public GradientDrawable getDrawable() {
        return mDrawable;
    }

    @Override
    public String toString() {
        return "PexesoButton{" +
                "mProperties=" + mProperties +
                '}';
    }
}
