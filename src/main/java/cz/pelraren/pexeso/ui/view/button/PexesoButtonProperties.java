/*
 * Holds the stored look and behaviour of one on-screen button: colours, grid position and size,
 * text, image, the linked Action and the owning PexesoScreenConfig, mapped to a table through
 * ORMLite annotations. Point fields are not columns themselves; they travel as Gson JSON strings
 * that the constructors, setters and onSave write and that onRestore parses back after a load.
 * Pixel geometry is grid units multiplied by the raster that Coordinator returns. Visibility can
 * be limited to flagged weekdays and per-day time windows, which isVisible checks on every call,
 * and getHashFB flattens the fields into a map.
 */
package cz.pelraren.pexeso.ui.view.button;

import android.graphics.Point;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.pelraren.pexeso.core.database.OrmLiteWorkaround;
import cz.pelraren.pexeso.core.database.entity.DBTable;
import cz.pelraren.pexeso.core.database.entity.style.PexesoScreenConfig;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Mapping for PEXESO button write props to this table.
 */
@DatabaseTable
public class PexesoButtonProperties extends DBTable implements OrmLiteWorkaround, Serializable {


    /**
     * Column names; every one of these is reused as a columnName in the annotations below, so
     * queries can name a column through the constant.
     */
    public static final String ID = "id";
    public static final String BUTTON_VISUAL_TYPE = "buttonVisualType";
    public static final String CONFIG = "mConfig";
    public static final String DESCRIBING_PROPERTY_ID = "describingPropId";
    public static final String VISIBLE = "visible";

    /**
     * Values for mButtonVisualType; in this class only ITEM, BILL and GROUP are tested, through
     * the is...Button methods.
     */
    public static final int NORMAL = 0;
    public static final int PEXESO_BUTTON = 1;
    public static final int PAY_IN_LEFT_PANEL = 2;
    public static final int YES = 3;
    public static final int NO = 4;
    public static final int REMOVE = 5;
    public static final int ITEM = 6;
    public static final int BILL = 7;
    public static final int GROUP = 8;
    public static final int REMINDER = 9;
    public static final int TEXT_IN_PAY = 10;

    public static final int TRANSFER_BUTTON = 11;
    public static final int PERMANENT_BILL_BUTTON = 12;
    public static final int PICK_SECTION_BUTTON = 13;
    public static final int EDIT_TEXT = 14;
    public static final int PAY_IN_LEFT_PANEL_SHORT = 15;
    public static final int BACK_BUTTON_LEFT_PANEL_SHORT = 16;

    public static final int PARK_BUTTON = 17;
    public static final int PEXESO_BUTTON_LEFT_PANEL = 18;
    public static final int LOGO = 19;

    /**
     * One Gson instance shared by all buttons, used to turn Points into JSON column values and
     * back.
     */
    private static final Gson sSerializer;
    /**
     * Not a column; onRestore fills it from mCoordsVerticalJson, and the coordinate getters fall
     * back to it when mCoords is null.
     */
    private Point mCoordsVertical;

    static {
        sSerializer = new Gson();
    }

    /**
     * The constructors seed this with the same JSON as mCoordsJson; setCoordsVertical leaves it
     * alone, and only onSave rewrites it, from mCoordsVertical.
     */
    @DatabaseField
    private String mCoordsVerticalJson;

    @DatabaseField
    private String mSizeJson;

    /**
     * Not stored; only the first constructor sets it, and only getHashFB reads it.
     */
    private int mTextSize;

    @DatabaseField
    private int favourite;

    @DatabaseField
    private boolean mSerializable;

    public int getFavourite() {
        return favourite;
    }

    public void setFavourite(int favourite) {
        this.favourite = favourite;
    }

    /**
     * Button is visible only in concrete day groups and startTime and endTime.
     */
    @DatabaseField(columnName = "mOnlyInDays", defaultValue = "0")
    private boolean mOnlyInDays;

    /**
     * Read by isVisible only when mOnlyInDays is set: split on ':' with Monday at index 0, and a
     * day counts only when its entry equals "1", e.g. "1:1:1:1:1:0:0" for Monday to Friday; an
     * entry is needed at each index a weekday reaches.
     */
    @DatabaseField
    private String mDny;

    /**
     * Comma-separated start times as hour:minute, one per day in the same Monday-first order as
     * mDny, e.g. "08:00,08:00,08:00,08:00,08:00,10:00,10:00".
     */
    @DatabaseField
    private String mTimeFrom;

    /**
     * Comma-separated end times in the same layout as mTimeFrom; paired with it by day index in
     * amIInTime.
     */
    @DatabaseField
    private String mTimeTo;

    @DatabaseField
    private String reservation;

    public boolean ismOnlyInDays() {
        return mOnlyInDays;
    }

    public void setmOnlyInDays(boolean mOnlyInDays) {
        this.mOnlyInDays = mOnlyInDays;
    }

    public String getmDny() {
        return mDny;
    }

    public void setmDny(String mDny) {
        this.mDny = mDny;
    }

    public String getmTimeFrom() {
        return mTimeFrom;
    }

    public void setmTimeFrom(String mTimeFrom) {
        this.mTimeFrom = mTimeFrom;
    }

    public String getmTimeTo() {
        return mTimeTo;
    }

    public void setmTimeTo(String mTimeTo) {
        this.mTimeTo = mTimeTo;
    }

    public String getReservation() {
        return reservation;
    }

    public void setReservation(String reservation) {
        this.reservation = reservation;
    }

    public boolean ismPermanet() {
        return mPermanet;
    }

    public void setmPermanet(boolean mPermanet) {
        this.mPermanet = mPermanet;
    }

    /**
     * Set only by the constructor whose boolean is named serializable; that constructor leaves
     * mSerializable false.
     */
    @DatabaseField
    private boolean mPermanet;

    /**
     * allowGeneratedIdInsert lets a row be inserted with a preset id. hashCode and equals rely on
     * this value alone, so every instance not yet given an id has 0 and compares equal.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, index = true, columnName = ID)
    private int mId;

    @DatabaseField(columnName = DESCRIBING_PROPERTY_ID, defaultValue = "0")
    private int mDescribingPropertyId;

    /**
     * The field starts true to match the column default "1"; when a day restriction is active,
     * isVisible returns it only inside an allowed window.
     */
    @DatabaseField(columnName = VISIBLE, defaultValue = "1")
    private boolean mVisible = true;

    @DatabaseField(columnName = BUTTON_VISUAL_TYPE, defaultValue = "0")
    private int mButtonVisualType = 0;

    /**
     * Not stored; kept for the running view and exported by getHashFB.
     */
    private double mAlpha = 1;

    @DatabaseField
    private ColorPalette mBackgroundColor;

    @DatabaseField
    private ColorPalette mTextColor;

    @DatabaseField
    private String mCoordsJson;
    /**
     * Runtime Points in grid units, not pixels; each is rebuilt from its JSON column by onRestore
     * unless it is already set.
     */
    private Point mCoords;
    private Point mSize;

    @DatabaseField
    private int mImage;

    @DatabaseField
    private String mText;

    @DatabaseField
    private String mDescription;

    @DatabaseField
    private String mRelativeText;

    /**
     * foreignAutoRefresh loads the referenced Action row whenever this row is read, so mAction
     * arrives filled in rather than holding only an id.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Action mAction;

    @DatabaseField
    private ButtonType mType;

    /**
     * Indexed foreign key, stored in the column named by CONFIG, that ties the button to its
     * screen configuration.
     */
    @DatabaseField(columnName = CONFIG, foreign = true, foreignAutoRefresh = true, index = true)
    private PexesoScreenConfig mConfig;

    @DatabaseField
    private boolean mCanDrag;

    public PexesoButtonProperties() {
    }

    /**
     * The only overload that stores a text size. The coordinates are written into both coordinate
     * JSON columns, so a new button's horizontal and vertical positions start out equal, while
     * mCoordsVertical itself stays null until onRestore.
     */
    public PexesoButtonProperties(ColorPalette backgroundColor, ColorPalette textColor, Point coords, Point size, int image, String text, int textSize, String descriptiopn, ButtonType type, Action action) {
        mBackgroundColor = backgroundColor;
        mTextColor = textColor;

        mCoords = coords;
        mSize = size;

        mCoordsJson = sSerializer.toJson(mCoords);

        mCoordsVerticalJson = sSerializer.toJson(mCoords);

        mSizeJson = sSerializer.toJson(mSize);

        mText = text;
        mTextSize = textSize;

        mImage = image;

        mAction = action;
        mType = type;
        mDescription = descriptiopn;
        mCanDrag = true;
        mRelativeText = "";

    }

    /**
     * Same as the overload above but without a text size, so mTextSize stays 0.
     */
    public PexesoButtonProperties(ColorPalette backgroundColor, ColorPalette textColor, Point coords, Point size, int image, String text, String descriptiopn, ButtonType type, Action action) {
        mBackgroundColor = backgroundColor;
        mTextColor = textColor;

        mCoords = coords;
        mSize = size;

        mCoordsJson = sSerializer.toJson(mCoords);

        mCoordsVerticalJson = sSerializer.toJson(mCoords);

        mSizeJson = sSerializer.toJson(mSize);

        mText = text;

        mImage = image;

        mAction = action;
        mType = type;
        mDescription = descriptiopn;
        mCanDrag = true;
        mRelativeText = "";
    }

    /**
     * The boolean goes into mPermanet; mSerializable keeps its default false.
     */
    public PexesoButtonProperties(ColorPalette backgroundColor, ColorPalette textColor, Point coords, Point size, int image, String text, String descriptiopn, ButtonType type, boolean serializable, Action action) {
        mBackgroundColor = backgroundColor;
        mTextColor = textColor;

        mCoords = coords;
        mSize = size;

        mCoordsJson = sSerializer.toJson(mCoords);

        mCoordsVerticalJson = sSerializer.toJson(mCoords);

        mSizeJson = sSerializer.toJson(mSize);

        mText = text;

        mImage = image;

        mAction = action;
        mType = type;
        mDescription = descriptiopn;
        mCanDrag = true;
        mPermanet = serializable;
        mRelativeText = "";
    }

    /**
     * The only overload that takes a relative text; all others set mRelativeText to an empty
     * string.
     */
    public PexesoButtonProperties(ColorPalette backgroundColor, ColorPalette textColor, Point coords, Point size, int image, String text, String descriptiopn, String textRelative, ButtonType type, Action action) {
        mBackgroundColor = backgroundColor;
        mTextColor = textColor;

        mCoords = coords;
        mSize = size;

        mCoordsJson = sSerializer.toJson(mCoords);

        mCoordsVerticalJson = sSerializer.toJson(mCoords);

        mSizeJson = sSerializer.toJson(mSize);

        mText = text;

        mImage = image;

        mAction = action;
        mType = type;
        mDescription = descriptiopn;
        mCanDrag = true;
        mRelativeText = textRelative;

    }

    /**
     * Delegates, then overrides the mCanDrag value that the delegate set to true.
     */
    public PexesoButtonProperties(ColorPalette backgroundColor, ColorPalette textColor, Point coords, Point size, int image, String text, String descripion, ButtonType type, Action action, boolean canDrag) {
        this(backgroundColor, textColor, coords, size, image, text, descripion, type, action);
        mCanDrag = canDrag;
    }

    /**
     * Rebuilds through the canDrag constructor with a cloned Action, but the colours and Points
     * are the same objects the original holds. Id, config, visual type, visibility, day limits,
     * text size and the mPermanet flag are not carried over, so the copy has id 0. Any exception,
     * including one from a null mAction, returns null.
     */
    @Override
    public PexesoButtonProperties clone() {
        try {
            return new PexesoButtonProperties(mBackgroundColor, mTextColor, mCoords, mSize, mImage, mText, mDescription, mType, mAction.clone(), mCanDrag);
        } catch (Exception e) {
            return null;
        }
    }

    public int getButtonVisualType() {
        return mButtonVisualType;
    }

    public void setButtonVisualType(int buttonVisualType) {
        mButtonVisualType = buttonVisualType;
    }

    public int getDescribingPropertyId() {
        return mDescribingPropertyId;
    }

    public void setDescribingPropertyId(int describingPropertyId) {
        mDescribingPropertyId = describingPropertyId;
    }

    public String getRelativeText() {
        return mRelativeText;
    }

    public void setRelativeText(String relativeText) {
        mRelativeText = relativeText;
    }

    /**
     * With no day limit this returns mVisible. Otherwise it returns mVisible only when today's
     * flag in mDny is "1" and the current time falls inside that day's window, and false in every
     * other case. Example: on a Wednesday with mDny "0:0:1:0:0:0:0" and a window of 10:00 to
     * 12:00, it is false at 09:30 and returns mVisible at 11:00.
     */
    public boolean isVisible() {
        if (!ismOnlyInDays())
            return mVisible;
        // Locale.ENGLISH keeps the formatted day name matching the English case labels, whatever
        // language the device uses.
        SimpleDateFormat sdfDate = new SimpleDateFormat("EEEE", Locale.ENGLISH);

        Calendar calendar = Calendar.getInstance();

        Date today = calendar.getTime();
        String currentDate = sdfDate.format(today);

        // one flag per day, Monday first
        String[] dayes = getmDny().split(":");

        // The flags start on Monday, so each case maps its day to its index by hand: Monday 0
        // through Saturday 5, and Sunday 6.
        switch (currentDate) {
            case "Sunday":
                if (dayes[6].equals("1")) {
                    if (amIInTime(getTimeForThisDay(getmTimeFrom(), 6), getTimeForThisDay(getmTimeTo(), 6))) {
                        return mVisible;
                    }
                }
                break;
            case "Monday":
                if (dayes[0].equals("1")) {
                    if (amIInTime(getTimeForThisDay(getmTimeFrom(), 0), getTimeForThisDay(getmTimeTo(), 0))) {
                        return mVisible;
                    }
                }
                break;
            case "Tuesday":
                if (dayes[1].equals("1")) {
                    if (amIInTime(getTimeForThisDay(getmTimeFrom(), 1), getTimeForThisDay(getmTimeTo(), 1))) {
                        return mVisible;
                    }
                }
                break;
            case "Wednesday":
                if (dayes[2].equals("1")) {
                    if (amIInTime(getTimeForThisDay(getmTimeFrom(), 2), getTimeForThisDay(getmTimeTo(), 2))) {
                        return mVisible;
                    }
                }
                break;
            case "Thursday":
                if (dayes[3].equals("1")) {
                    if (amIInTime(getTimeForThisDay(getmTimeFrom(), 3), getTimeForThisDay(getmTimeTo(), 3))) {
                        return mVisible;
                    }
                }
                break;
            case "Friday":
                if (dayes[4].equals("1")) {
                    if (amIInTime(getTimeForThisDay(getmTimeFrom(), 4), getTimeForThisDay(getmTimeTo(), 4))) {
                        return mVisible;
                    }
                }
                break;
            case "Saturday":
                if (dayes[5].equals("1")) {
                    if (amIInTime(getTimeForThisDay(getmTimeFrom(), 5), getTimeForThisDay(getmTimeTo(), 5))) {
                        return mVisible;
                    }
                }
                break;
        }

        // Reached when today's flag is off or the current time lies outside the day's window, even
        // if mVisible is true.
        return false;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public double getAlpha() {
        return mAlpha;
    }

    public void setAlpha(double alpha) {
        mAlpha = alpha;
    }

    /**
     * Returns the palette entry itself; getBackgroundColor instead resolves it to an int colour
     * through getColor.
     */
    public ColorPalette getBackgroundColorRAW() {
        return mBackgroundColor;
    }

    public boolean canDrag() {
        return mCanDrag;
    }


    public boolean isSerializable() {
        return mSerializable;
    }

    public void setSerializable(boolean serializable) {
        mSerializable = serializable;
    }

    public void setCanDrag(boolean canDrag) {
        this.mCanDrag = canDrag;
    }

    public String getDescription() {
        return mDescription;
    }

    public ButtonType getType() {
        return mType;
    }

    public Action getAction() {
        return mAction;
    }

    public int getBackgroundColor() {
        return mBackgroundColor.getColor();
    }

    public void setBackgroundColor(ColorPalette backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }

    public ColorPalette getTextColor() {
        return mTextColor;
    }

    public void setTextColor(ColorPalette textColor) {
        this.mTextColor = textColor;
    }

    /**
     * When mCoords is null, the vertical coordinates are copied into mCoords, so later calls
     * return that same object.
     */
    public Point getCoords() {
        if (mCoords == null) {
            mCoords = mCoordsVertical;
        }

        return mCoords;
    }

    /**
     * Same body as getCoords: it returns mCoords and falls back to mCoordsVertical only when
     * mCoords is null.
     */
    public Point getCoordsVertical() {
        if (mCoords == null) {
            mCoords = mCoordsVertical;
        }

        return mCoords;
    }

    /**
     * Grid column times raster width, e.g. mCoords.x 3 with a raster x of 40 gives 120 pixels;
     * this throws if both mCoords and mCoordsVertical are null.
     */
    public int getX() {
        if (mCoords == null) {
            mCoords = mCoordsVertical;
        }

        return mCoords.x * Coordinator.i().getRaster().x;
    }

    public int getY() {
        if (mCoords == null) {
            mCoords = mCoordsVertical;
        }

        return mCoords.y * Coordinator.i().getRaster().y;
    }

    /**
     * Has no fallback, so mSize must already be set by a constructor, setSize or onRestore; e.g. a
     * size x of 4 with a raster x of 40 gives 160.
     */
    public int getWidth() {
        return mSize.x * Coordinator.i().getRaster().x;
    }

    public int getHeight() {
        return mSize.y * Coordinator.i().getRaster().y;
    }

    /**
     * Rewrites the JSON straight away, so the column stays current even if onSave is never called.
     */
    public void setCoords(Point coords) {
        mCoords = coords;
        mCoordsJson = sSerializer.toJson(mCoords);

    }

    /**
     * Writes exactly the same fields as setCoords, mCoords and mCoordsJson; neither
     * mCoordsVertical nor its JSON changes.
     */
    public void setCoordsVertical(Point coords) {
        mCoords = coords;
        mCoordsJson = sSerializer.toJson(mCoords);
    }

    public Point getSize() {
        return mSize;
    }

    /**
     * The size is in grid units; its JSON is rewritten at once, as in setCoords.
     */
    public void setSize(Point coords) {
        mSize = coords;
        mSizeJson = sSerializer.toJson(mSize);
    }

    public int getImage() {
        return mImage;
    }

    public void setImage(int image) {
        mImage = image;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setAction(Action action) {
        mAction = action;
    }

    public void setType(ButtonType type) {
        mType = type;
    }

    public PexesoScreenConfig getConfig() {
        return mConfig;
    }

    public void setConfig(PexesoScreenConfig config) {
        mConfig = config;
    }

    /**
     * Two objects are equal exactly when their ids match, whatever their other fields hold.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PexesoButtonProperties)) return false;

        PexesoButtonProperties that = (PexesoButtonProperties) o;

        return hashCode() == that.hashCode();
    }

    @Override
    public int hashCode() {
        return getId();
    }

    /**
     * Call after a load from the database. Size, coordinates and the Action are restored in that
     * order. Malformed JSON falls back to a 4x4 size and (0,0) positions. mCoordsVertical is
     * parsed only when mCoords was still null. Any Exception or Error is swallowed, so a failure
     * part way, such as a null mAction, silently skips the remaining steps.
     */
    @Override
    public void onRestore() {
        try {

            if (mSize == null) {
                try {
                    mSize = sSerializer.fromJson(mSizeJson, Point.class);
                } catch (JsonSyntaxException e) {
                    mSize = new Point(4, 4);
                }
            }

            if (mCoords == null) {
                try {
                    mCoords = sSerializer.fromJson(mCoordsJson, Point.class);
                } catch (JsonSyntaxException e) {
                    mCoords = new Point(0, 0);
                }

                try {

                    mCoordsVertical = sSerializer.fromJson(mCoordsVerticalJson, Point.class);
                } catch (JsonSyntaxException e) {
                    mCoordsVertical = new Point(0, 0);
                }
            }

            mAction.onRestore();

        } catch (Exception | Error e) {

        }
    }

    /**
     * Call before writing the row. It fills the inherited mAppType from PrefUtils if unset,
     * re-serializes all three Points so their columns match the runtime values, then saves the
     * Action; an exception ends the sequence silently.
     */
    @Override
    public void onSave() {
        try {

            if (mAppType == null) {
                mAppType = PrefUtils.getAppType();
            }

            mSizeJson = sSerializer.toJson(mSize);
            mCoordsJson = sSerializer.toJson(mCoords);
            mCoordsVerticalJson = sSerializer.toJson(mCoordsVertical);

            mAction.onSave();
        } catch (Exception e) {

        }
    }

    /**
     * True only when the visual type is ITEM; the two checks below follow the same pattern with
     * BILL and GROUP.
     */
    public boolean isPriceListItemButton() {
        return mButtonVisualType == ITEM;
    }

    public boolean isBillButton() {
        return mButtonVisualType == BILL;
    }

    public boolean isGroupButton() {
        return mButtonVisualType == GROUP;
    }

    /**
     * Debug text; the day-limit fields, reservation, favourite, mPermanet and mTextSize are left
     * out.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PexesoButtonProperties{");
        sb.append("mId=").append(mId);
        sb.append(", mBackgroundColor=").append(mBackgroundColor);
        sb.append(", mTextColor=").append(mTextColor);
        sb.append(", mCoordsJson='").append(mCoordsJson).append('\'');
        sb.append(", mCoordsVertcalJson='").append(mCoordsVerticalJson).append('\'');
        sb.append(", mSizeJson='").append(mSizeJson).append('\'');
        sb.append(", mCoords=").append(mCoords);
        sb.append(", mSize=").append(mSize);
        sb.append(", mImage=").append(mImage);
        sb.append(", mText='").append(mText).append('\'');
        sb.append(", mDescription='").append(mDescription).append('\'');
        sb.append(", mRelativeText='").append(mRelativeText).append('\'');
        sb.append(", mAction=").append(mAction);
        sb.append(", mType=").append(mType);
        sb.append(", mConfig=").append(mConfig);
        sb.append(", mCanDrag=").append(mCanDrag);
        sb.append(", mVisible=").append(mVisible);
        sb.append(", mButtonVisualType=").append(mButtonVisualType);
        sb.append(", mDescribingPropertyId=").append(mDescribingPropertyId);
        sb.append(", mAlpha=").append(mAlpha);
        sb.append(", mSerializable=").append(mSerializable);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Builds both bounds on today's local date at the given hour and minute, with zero seconds,
     * and accepts times strictly between them or exactly equal to either one. Example: for "08:00"
     * and "17:30", 12:15 is true, but 17:30:20 is false, because the current time keeps its
     * seconds. A window that passes midnight, such as "22:00" to "02:00", never matches. Text that
     * is not a number throws out of isVisible.
     */
    private boolean amIInTime(String tFrom, String tTo) {
        String[] parsedTFrom = tFrom.split(":");
        String[] parsedTTo = tTo.split(":");

        Date currentTime = new Date();
        Date timeFrom = new Date(currentTime.getYear(), currentTime.getMonth(), currentTime.getDate(),
                Integer.parseInt(parsedTFrom[0]), Integer.parseInt(parsedTFrom[1]));
        Date timeTo = new Date(currentTime.getYear(), currentTime.getMonth(), currentTime.getDate(),
                Integer.parseInt(parsedTTo[0]), Integer.parseInt(parsedTTo[1]));

        if ((currentTime.after(timeFrom) && currentTime.before(timeTo)) ||
                (currentTime.equals(timeFrom)) || (currentTime.equals(timeTo))) {
            return true;
        }
        return false;
    }

    /**
     * Picks one day's entry from a comma list; e.g. with
     * "08:00,08:00,08:00,08:00,08:00,10:00,10:00" and day 5 it returns "10:00".
     */
    private String getTimeForThisDay(String hours, int day) {
        String[] parsedHours = hours.split(",");
        return parsedHours[day];
    }

    /**
     * Flattens the fields into a map keyed by field names, including values that are not stored,
     * such as mTextSize and mAlpha. Each value reached through a nested object sits in its own
     * try, so a null colour, Point, Action or type only leaves out that key and the rest of the
     * map is still built.
     */
    public Map<String, Object> getHashFB() {
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        Map<String, Object> result = new HashMap<>();
        result.put("mId", mId);
        try {
            result.put("mBackgroundColor", mBackgroundColor.getColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            result.put("mTextColor", mTextColor.getColor());
        } catch (Exception f) {
            f.printStackTrace();
        }
        result.put("mCoordsJson", mCoordsJson);

        try {
            result.put("mCoordsx", mCoords.x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            result.put("mCoordsy", mCoords.y);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            result.put("mSizex", mSize.x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            result.put("mSizey", mSize.y);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            result.put("mCoordsVerticalx", mCoordsVertical.x);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            result.put("mCoordsVerticaly", mCoordsVertical.y);
        } catch (Exception e) {
        }

        try {
            result.put("mCoordsVerticalJson", mCoordsVerticalJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        result.put("mImage", mImage);
        result.put("mTextSize", mTextSize);
        result.put("mText", mText);
        result.put("mDescription", mDescription);
        result.put("mRelativeText", mRelativeText);
        try {
            result.put("mAction", mAction.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            result.put("mType", mType.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.put("mCanDrag", mCanDrag);
        result.put("mVisible", mVisible);
        result.put("mButtonVisualType", mButtonVisualType);
        result.put("mDescribingPropertyId", mDescribingPropertyId);
        result.put("mAlpha", mAlpha);
        result.put("mSerializable", mSerializable);
        result.put("mPermanet", mPermanet);
        result.put("reservation", reservation);
        result.put("mOnlyInDays", mOnlyInDays);
        result.put("mDny", mDny);
        result.put("mTimeFrom", mTimeFrom);
        result.put("mTimeTo", mTimeTo);
        result.put("favourite", favourite);

        return result;
    }

    /**
     * Gson fills the fields straight from the JSON, so none of the JSON syncing the other
     * constructors do takes place; the Points hold whatever the JSON gives.
     */
    public static PexesoButtonProperties fromJSON(String jsonData) {
        Gson gson = new Gson();
        return gson.fromJson(jsonData, PexesoButtonProperties.class);
    }

    /**
     * Serializes the non-static fields by reflection, including the runtime Points and the nested
     * Action and config objects.
     */
    public String toJSON () {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Always returns true; the stored value is available through getFavourite.
     */
    public boolean isFavourite() {

        return true;
    }
}
