/*
 * Holds a prepared note text as an ORMLite row, a Gson-exposed object and an Android Parcelable.
 * toString returns the text itself, so a note appears as its text wherever it is turned into a
 * string.
 */
package cz.pelraren.pexeso.core.database.entity.bill;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.pelraren.pexeso.core.database.entity.DBTable;

/**
 * A prepared note text that can be put on a bill item with one button.
 */
@DatabaseTable
public class Note extends DBTable implements Parcelable {

    public static final String ID = "id";
    public static final String NOTE = "note";

    /**
     * This is an indexed key. allowGeneratedIdInsert lets an object with a non-zero id be inserted
     * under that id; with id 0 the database assigns one.
     */
    @Expose
    @DatabaseField(columnName = ID, generatedId = true, allowGeneratedIdInsert = true, index = true)
    private int id;

    @Expose
    @DatabaseField(columnName = NOTE)
    private String note;

    public Note() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public String toString() {
        return note;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id first, then note. The private constructor below must read them back in the
        // same order, or the values are misread.
        dest.writeInt(this.id);
        dest.writeString(this.note);
    }

    private Note(Parcel in) {
        this.id = in.readInt();
        this.note = in.readString();
    }

    /**
     * Android looks this static field up by name to rebuild Note objects from a Parcel.
     */
    public static final Parcelable.Creator<Note> CREATOR = new Parcelable.Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel source) {
            return new Note(source);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };
}
