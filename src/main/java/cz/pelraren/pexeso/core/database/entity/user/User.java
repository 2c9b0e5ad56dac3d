/*
 * Holds one user account as an ORMLite table row that can also be passed between Android
 * components as a Parcelable, serialized by Gson and flattened into a map by getHashFB.
 * Permissions are a boolean array whose indices are the PERM_ constants; its length is counted by
 * reflection when the class loads, so arrays made later all share that size. The static
 * hasPermission checks either a given user or the logged user from PrefUtils, and returns false
 * when there is none. Instances are built with the constructor or UserBuilder. writeToParcel and
 * the private Parcel constructor must keep the same field order.
 */
package cz.pelraren.pexeso.core.database.entity.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.DBTable;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.shared.AppType;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@DatabaseTable
public class User extends DBTable implements Parcelable {

    /**
     * Public default credentials for built-in accounts; nothing in this class reads them.
     */
    public static final String DEFAULT_ADMIN_PASSWORD = "123";
    public static final String DEFAULT_SERVICE_PASSWORD = "SERVICE_PASSWORD_PLACEHOLDER";

    /**
     * Column names for queries; COLUMN_PASSWORD and COLUMN_NAME must match the columnName values
     * on mEncryptedPassword and name below.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PASSWORD = "password";
    public static final String COLUMN_PERMISSION = "permissionId";
    public static final String COLUMN_ROLE = "mRole";

    public static final String COLUMN_ICO = "ico";

    /**
     * Used both as column names and as map keys in getHashFB.
     */
    public static final String LAST_CLICK = "mLastClick";
    public static final String AVARAGE_TIME = "mAvarageTime";
    public static final String CLICKS = "mClicks";

    @Expose
    @DatabaseField
    private boolean vatPayer;

    /**
     * The string defaultValue is the column default that the database applies to rows inserted
     * without this column, for example rows that existed before the column was added.
     */
    @Expose
    @DatabaseField(defaultValue = "0")
    private int numberLine;

    @Expose
    @DatabaseField(defaultValue = "1")
    private boolean tutorial;

    @Expose
    @DatabaseField(defaultValue = "0")
    private int mWaiterStyle;

    @Expose
    @DatabaseField(defaultValue = "0")
    private int mWaiterTheme;

    @Expose
    @DatabaseField
    private String dic;

    @Expose
    @DatabaseField
    private String dicPov;

    @Expose
    @DatabaseField
    private String way;

    @Expose
    @DatabaseField
    private String heslo;

    /**
     * Column name is fixed explicitly, so renaming the field does not move the data.
     */
    @Deprecated
    @DatabaseField(columnName = "accessEET", defaultValue = "true")
    @Expose
    private boolean accessEET;
    @Expose
    @DatabaseField

    private boolean proved;

    @Expose
    @DatabaseField
    private String accessCode;

    @Expose
    @DatabaseField
    private boolean personal;

    @Expose
    @DatabaseField(defaultValue = "0")
    private boolean useHints;

    @Expose
    @DatabaseField
    private boolean storage = false;

    @DatabaseField(columnName = "storno", defaultValue = "true")
    @Expose
    private boolean storno;

    /**
     * One value, three names: the field mEncryptedPassword, the column "password" and the JSON key
     * "password"; getHashFB uses yet another key, "mEncryptedPassword".
     */
    @DatabaseField(columnName = "password")
    @Expose
    @SerializedName("password")
    private String mEncryptedPassword;

    /**
     * Stored as a serialized blob, so a row keeps the array length it was saved with, which can
     * differ from USER_PERMISSION_COUNT.
     */
    @DatabaseField(columnName = COLUMN_PERMISSION, dataType = DataType.SERIALIZABLE)
    private boolean[] mPermission;

    /**
     * ORMLite stores enums by constant name by default, so renaming a UserRole constant leaves
     * existing rows unreadable as that role.
     */
    @DatabaseField(columnName = COLUMN_ROLE)
    private UserRole mRole;

    @DatabaseField(columnName = "mLastClick", defaultValue = "0")
    private long mLastClick;

    @DatabaseField(columnName = "mAvarageTime", defaultValue = "0")
    private long mAvarageTime;

    @DatabaseField(columnName = "mClicks", defaultValue = "0")
    private long mClicks;

    /**
     * generatedId lets the database assign the id on insert, and allowGeneratedIdInsert keeps a
     * nonzero id that was set explicitly, such as one received from elsewhere.
     */
    @Expose
    @DatabaseField(columnName = "id", generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    /**
     * Column "name" but JSON key "login".
     */
    @Expose
    @SerializedName("login")
    @DatabaseField(columnName = "name", defaultValue = "")
    private String name;

    @DatabaseField(defaultValue = "")
    private String mAddress;

    @DatabaseField(defaultValue = "")
    private String mGsm;

    @DatabaseField(defaultValue = "")
    private String mEmail;

    @DatabaseField(defaultValue = "")
    private String mNote;

    @DatabaseField(defaultValue = "")
    private String ico;

    @Expose
    @DatabaseField(dataType = DataType.BOOLEAN)
    @Deprecated
    private boolean bezEET;


    // Number of public PERM_ constants, counted by reflection
    public static final int USER_PERMISSION_COUNT;
    /**
     * Each constant is an index into mPermission, so values must run from 0 without gaps. The
     * reflection count below only sees the number of constants, not their values, so a new one
     * must take the next free index.
     */
    public static final int PERM_EDIT_UI = 0;
    public static final int PERM_PRICE_LIST_AND_GROUP_SHOW = 1;
    public static final int PERM_PRICE_LIST_AND_GROUP_EDIT =2;
    public static final int PERM_SHIFT_START=3;
    public static final int PERM_SHIFT_END = 4;
    public static final int PERM_STATS_CURRENT = 5;
    public static final int PERM_STATS_ALL = 6;
    public static final int PERM_PRINTER_CHOOSE = 7;
    public static final int PERM_PRINT_LAST = 8;
    public static final int PERM_DISCOUNT_PAY = 9;
    public static final int PERM_EDIT_USERS = 10;
    public static final int PERM_DELETE_ALL_DATA = 11;


    static {
        // Counts every public field, including inherited ones, whose name starts with PERM_. With
        // the twelve constants declared here (indices 0 to 11) the count is 12, so no other public
        // field may use that prefix.
        int count = 0;
        Field[] fields = User.class.getFields();
        for (Field field : fields) {
            if (field.getName().startsWith("PERM_")) {
                count++;
            }
        }
        USER_PERMISSION_COUNT = count;
    }

    /**
     * A new user starts with every permission false, one slot per PERM_ constant.
     */
    public User() {
        mPermission = new boolean[USER_PERMISSION_COUNT];
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one must be
     * mirrored in the other.
     */
    private User(Parcel in) {
        mPermission = new boolean[USER_PERMISSION_COUNT];

        id = in.readInt();
        name = in.readString();
        mEncryptedPassword = in.readString();
        // Takes the length from the parcel, so the array keeps the sender's size.
        mPermission = in.createBooleanArray();
        mDeleted = in.readByte() != 0;
        mAddress = in.readString();
        mGsm = in.readString();
        mEmail = in.readString();
        mNote = in.readString();
        // -1 marks a null app type; any other value is an ordinal, for example 2 becomes
        // AppType.values()[2], so reordering AppType constants changes what parcels decode to.
        int readAppTypeId = in.readInt();
        mAppType = readAppTypeId == -1 ? null : AppType.values()[readAppTypeId];
        mButtonPropertiesId = in.readInt();

        mLastClick = in.readLong();
        mAvarageTime = in.readLong();
        mClicks = in.readLong();
        ico = in.readString();
        useHints = in.readBoolean();
    }

    public int getmWaiterTheme() {
        return mWaiterTheme;
    }

    public void setmWaiterTheme(int mWaiterTheme) {
        this.mWaiterTheme = mWaiterTheme;
    }

    public boolean isVatPayer() {
        try {
            return vatPayer;
        } catch (Exception e) {
            return PrefUtils.isVatPayer();
        }
    }

    public void setVatPayer(boolean vatPayer) {
        this.vatPayer = vatPayer;
    }

    public int getNumberLine() {
        return numberLine;
    }

    public void setNumberLine(int numberLine) {
        this.numberLine = numberLine;
    }

    /**
     * On an exception while reading, sets the flag to true and saves the user through AppStorage
     * before returning it.
     */
    public boolean isTutorial() {
        try {
            return tutorial;
        } catch (Exception ignored) {
            tutorial = true;
            AppStorage.UserHandler.updateUser(this);
            return tutorial;
        }

    }

    public void setTutorial(boolean tutorial) {
        // Only a change from true to false clears the first-shown tutorial flag in preferences;
        // setting the same value or turning it on leaves the preference alone.
        if (this.tutorial && !tutorial) {
            PrefUtils.setIsFirstShownTutorial(false);
        }
        this.tutorial = tutorial;
    }

    public boolean useHints() {
        try {
            return useHints;
        } catch (Exception ignored) {
            useHints = true;
            AppStorage.UserHandler.updateUser(this);
            return useHints;
        }
    }

    public void setUseHints(boolean useHints) {
        // Shares the same preference flag as setTutorial, so turning hints off also clears the
        // first-shown tutorial flag.
        if (this.useHints && !useHints) {
            PrefUtils.setIsFirstShownTutorial(false);
        }
        this.useHints = useHints;
    }

    /**
     * On an exception while reading, stores false and saves the user through AppStorage.
     */
    public boolean isProved() {
        try {
            return proved;
        } catch (Exception ignored) {
            proved = false;
            AppStorage.UserHandler.updateUser(this);
            return proved;
        }

    }

    public void setProved(boolean proved) {
        this.proved = proved;
    }

    public String getHeslo() {
        return heslo;
    }

    public void setHeslo(String heslo) {
        this.heslo = heslo;
    }

    public String getWay() {
        return way;
    }

    public void setWay(String way) {
        this.way = way;
    }

    public String getDicPov() {
        return dicPov;
    }

    public void setDicPov(String dicPov) {
        this.dicPov = dicPov;
    }

    public String getDic() {
        return dic;
    }

    public void setDic(String dic) {
        this.dic = dic;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    /**
     * Returns false unless the field read succeeds; on an exception it writes false back and
     * updates the cached user through AppCache instead of the database.
     */
    public boolean isPersonal() {
        boolean per = false;
        try {
            per = personal;
        } catch (Exception ignored) {
            personal = per;
            AppCache.UserHandler.update(this);
        }
        return per;
    }

    public void setPersonal(boolean personal) {
        this.personal = personal;
    }

    /**
     * Permission group for user (waiter, administrator, ...)
     *
     * @return permission group
     */
    public UserRole getRole() {
        return mRole;
    }

    public void setRole(UserRole role) {
        mRole = role;
    }

    /**
     * Id number of user
     *
     * @return id
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Name of user
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Encrypted login password of the user
     *
     * @return encrypted password
     */
    public String getEncryptedPassword() {
        return mEncryptedPassword;
    }

    public void setEncryptedPassword(String encryptedPassword) {
        mEncryptedPassword = encryptedPassword;
    }

    /**
     * Whether the user has the given permission
     *
     * @param perm permission index (one of the PERM_ constants)
     *
     * @return true if the permission is granted
     */
    public boolean getPerm(int perm) {
        // perm must lie between 0 and the array length minus one, otherwise
        // ArrayIndexOutOfBoundsException; a stored row with a shorter array throws for newer
        // indices.
        return mPermission[perm];
    }


    public boolean[] getPermission() {
        return mPermission;
    }

    /**
     * Replaces the array reference as given, with no length check; UserBuilder.withPermission
     * resizes its copy first.
     */
    public void setPermission(boolean[] permission) {
        mPermission = permission;
    }

    /**
     * Sets the given permission of the user
     *
     * @param key permission index (one of the PERM_ constants)
     * @param flag whether the permission is granted
     */
    public void setPermission(int key, boolean flag) {
        // Writes into the current array, so the same index range rule as getPerm applies.
        mPermission[key] = flag;
    }

    public void setPermission(int key) {
        setPermission(key, true);
    }

    public void unsetPermission(int key) {
        setPermission(key, false);
    }

    /**
     * Fills the array at its current length, which may not be USER_PERMISSION_COUNT after
     * setPermission(boolean[]) or unparceling.
     */
    public void setFullPermissions() {
        Arrays.fill(mPermission, true);
    }

    public void resetPermissions() {
        Arrays.fill(mPermission, false);
    }

    /**
     * A fresh array, so callers can change it without touching any user.
     */
    public static boolean[] getFullPermission() {
        boolean[] result = new boolean[USER_PERMISSION_COUNT];
        Arrays.fill(result, true);
        return result;
    }

    @Override
    public boolean isDeleted() {
        return mDeleted;
    }

    /**
     * Changes the deleted status
     * @param deleted new status deleted
     */
    @Override
    public void setDeleted(boolean deleted) {
        mDeleted = deleted;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getGsm() {
        return mGsm;
    }

    public void setGsm(String gsm) {
        mGsm = gsm;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public long getClicks() {
        return mClicks;
    }

    public void setClicks(long clicks) {
        mClicks = clicks;
    }

    public long getLastClick() {
        return mLastClick;
    }

    public void setLastClick(long lastClick) {
        mLastClick = lastClick;
    }

    public long getAvarageTime() {
        return mAvarageTime;
    }

    public void setAvarageTime(long avarageTime) {
        mAvarageTime = avarageTime;
    }

    public boolean isStorno() {
        boolean per = false;
        try {
            per = storno;
        } catch (Exception ignored) {
        }
        return per;
    }

    public void setStorno(boolean storno) {
        this.storno = storno;
    }

    @Override
    public boolean equals(Object obj) {
        // Users are equal when their ids match, because hashCode returns id; two unsaved users
        // that both have id 0 compare equal even if every other field differs.
        boolean result = false;
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }

        if (obj.getClass() != getClass()) {
            return false;
        } else {
            User rhs = (User) obj;
            if (hashCode() == rhs.hashCode()) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    public boolean isStorage() {
        return storage;
    }

    public void setStorage(boolean storage) {
        this.storage = storage;
    }

    @Override
    public int hashCode() {
        // The id alone is the hash, so changing the id of a user held in a HashSet or used as a
        // HashMap key leaves it in the wrong bucket.
        return id;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Order here is the wire format read back by the private constructor. Only part of the state
     * is written; fields such as role, dic, accessCode, tutorial and storno are not carried in the
     * parcel.
     */
    public void writeToParcel(Parcel out, int flag) {
        out.writeInt(id);
        out.writeString(name);
        out.writeString(mEncryptedPassword);
        out.writeBooleanArray(mPermission);
        out.writeByte((byte) (mDeleted ? 1 : 0));
        out.writeString(mAddress);
        out.writeString(mGsm);
        out.writeString(mEmail);
        out.writeString(mNote);
        // Null is encoded as -1 because ordinals start at 0.
        out.writeInt(mAppType == null ? -1 : mAppType.ordinal());
        out.writeInt(mButtonPropertiesId);
        out.writeLong(mLastClick);
        out.writeLong(mAvarageTime);
        out.writeLong(mClicks);
        out.writeString(ico);
        out.writeBoolean(useHints);
    }

    /**
     * Android uses CREATOR to rebuild users and user arrays from a Parcel.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Roles for users
     */
    public enum UserRole {
        WAITER,
        SHIFT_LEADER,
        OWNER,
        SERVICE
    }

    /**
     * Whether the given user has the given permission
     *
     * @param perm permission index (one of the PERM_ constants)
     *
     * @return false if the user is null or lacks the permission
     */

    public static boolean hasPermission(int perm, User user) {
        // Null-safe: returns false without indexing when there is no user.
        return user != null && user.getPerm(perm);
    }

    public static boolean hasPermission(int perm) {
        // Checks the user that PrefUtils reports as logged in, so with nobody logged in every
        // permission check is false.
        return hasPermission(perm, PrefUtils.getLoggedUser());

    }

    public int getmWaiterStyle() {
        return mWaiterStyle;
    }

    public void setmWaiterStyle(int mWaiterStyle) {
        this.mWaiterStyle = mWaiterStyle;
    }

    /**
     * Collects values with chained with... calls and copies them onto a new User in build();
     * fields without a setter call in build() do not reach the result.
     */
    public static class UserBuilder {

        private int id;

        private String password;

        private String name;

        private boolean deleted;

        private String address;

        private String note;

        private UserRole role;

        private boolean[] permission;

        private String email;
        protected AppType mAppType;
        protected int mButtonPropertiesId;
        private long mLastTime;
        private long mAvarageTime;
        private long mClicks;
        private boolean tutorial;
        private boolean useHints;

        /**
         * Private so that instances come only from newBuilder().
         */
        private UserBuilder() {
        }

        public static UserBuilder newBuilder() {
            return new UserBuilder();
        }

        public UserBuilder withId(int id) {
            this.id = id;
            return this;
        }

        public UserBuilder withPassword(String password) {
            this.password = password;
            return this;
        }

        public UserBuilder withRole(UserRole role) {
            this.role = role;
            return this;
        }

        public UserBuilder withDeleted(boolean deleted) {
            this.deleted = deleted;
            return this;
        }

        public UserBuilder withAddress(String address) {
            this.address = address;
            return this;
        }

        public UserBuilder withPermission(boolean[] permission) {
            // Copies to exactly USER_PERMISSION_COUNT slots, padding with false or cutting off
            // extras; with 12 constants a 5-element input gives 5 copied values and 7 false. A
            // null argument throws NullPointerException.
            this.permission = Arrays.copyOf(permission, USER_PERMISSION_COUNT);
            return this;
        }

        public UserBuilder withNote(String note) {
            this.note = note;
            return this;
        }

        public UserBuilder withName(String name) {
            this.name = name;
            return this;
        }

        public UserBuilder withEmail(String email) {
            this.email = email;
            return this;
        }

        public UserBuilder withTutorial(boolean tutorial) {
            this.tutorial = tutorial;
            return this;
        }

        public UserBuilder withUseHints(boolean useHints) {
            this.useHints = useHints;
            return this;
        }

        public UserBuilder withAppType(AppType appType) {
            this.mAppType = appType;
            return this;
        }

        public UserBuilder withButtonPropertiesId(int buttonPropertiesId) {
            this.mButtonPropertiesId = buttonPropertiesId;
            return this;
        }

        /**
         * The password is stored as the encrypted password unchanged; this method does no
         * encryption.
         */
        public User build() {
            User param = new User();
            param.setId(id);
            param.setEncryptedPassword(password);
            param.setName(name);
            param.setDeleted(deleted);
            param.setAddress(address);
            param.setNote(note);
            // Without withPermission the user keeps the all-false array from the User constructor.
            if (permission != null) {
                param.setPermission(permission);
            }
            param.setRole(role);
            param.setEmail(email);
            param.setAppType(mAppType);
            param.setButtonPropertiesId(mButtonPropertiesId);
            param.setLastClick(mLastTime);
            param.setAvarageTime(mAvarageTime);
            param.setClicks(mClicks);
            // Goes through setUseHints, but a fresh User starts with useHints false, so the
            // preference side effect never runs here.
            param.setUseHints(useHints);

            Log.d("LANG","LANG = "+PrefUtils.getAppLanguage());
            return param;
        }

    }


    // Converts the user's fields into a map keyed by field name
    public Map<String, Object> getHashFB() {
        // Builds a plain map of field values for storing or sending elsewhere; keys mix column
        // constants with field names.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put(User.COLUMN_ID, id);
        hashMap.put(User.COLUMN_NAME, name);
        hashMap.put("mEncryptedPassword", mEncryptedPassword);
        List<Boolean> hash = new ArrayList<>();
        // Boxes each permission into a List so the map holds only standard collection types
        // instead of a primitive array.
        for (boolean value : mPermission) {
            hash.add(value);
        }

        hashMap.put("mPermission", hash);

        hashMap.put("mAddress", mAddress);
        hashMap.put("mGsm", mGsm);
        hashMap.put("mEmail", mEmail);
        hashMap.put("mNote", mNote);
        // A null role makes toString throw, which is caught, so the "mRole" key is then missing
        // from the map rather than mapped to null.
        try {
            hashMap.put("mRole", mRole.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Click statistics are exported here even though Gson does not expose them.
        hashMap.put(User.LAST_CLICK, mLastClick);
        hashMap.put(User.AVARAGE_TIME, mAvarageTime);
        hashMap.put(User.CLICKS, mClicks);

        hashMap.put("personal", personal);
        hashMap.put("accessCode", accessCode);
        hashMap.put("storage", storage);
        hashMap.put("dic", dic);
        hashMap.put("dicPov", dicPov);
        hashMap.put("way", way);
        hashMap.put("heslo", heslo);
        hashMap.put("proved", proved);

        hashMap.put("tutorial", tutorial);
        hashMap.put("useHints", useHints);
        hashMap.put("numberLine", numberLine);
        hashMap.put("mWaiterStyle", mWaiterStyle);
        hashMap.put("mWaiterTheme", mWaiterTheme);
        hashMap.put("vatPayer", vatPayer);
        hashMap.put("bezEET", bezEET);
        hashMap.put(COLUMN_ICO, ico);

        return hashMap;
    }
}
