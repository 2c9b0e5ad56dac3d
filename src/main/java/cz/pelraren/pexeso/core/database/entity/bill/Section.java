/*
 * Holds a named section row for ORMLite, marked for Gson export, and passes it between Android
 * components as a Parcelable or Serializable; toString returns the name.
 */
package cz.pelraren.pexeso.core.database.entity.bill;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.pelraren.pexeso.core.database.entity.DBTable;

import java.io.Serializable;

/**
 * A room of tables (gastro); its screen id is its id + 10000.
 */
@DatabaseTable
public class Section extends DBTable implements Serializable, Parcelable {

    public static final String ID = "id";
    public static final String NAME = "name";

    /**
     * This is an indexed key. A non-zero id set before insert is kept because
     * allowGeneratedIdInsert is on; with 0 the database generates the id.
     */
    @Expose
    @DatabaseField(columnName = ID, generatedId = true, allowGeneratedIdInsert = true, index = true)
    private int id;

    @Expose
    @DatabaseField(columnName = NAME)
    private String name;

    public Section() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order is id, then name. createFromParcel reads them in that same order, so
        // both must change together.
        dest.writeInt(id);
        dest.writeString(name);
    }

    public static final Creator<Section> CREATOR = new Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel in) {
            // The object is built through the public no-arg constructor with its fields set
            // directly, because Section has no constructor that takes a Parcel.
            Section section = new Section();
            section.id = in.readInt();
            section.name = in.readString();
            return section;
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };
}
