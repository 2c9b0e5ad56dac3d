package cz.pelraren.pexeso.core.database.entity;

import com.j256.ormlite.field.DatabaseField;

/**
 * Table kept in the schema (created on every start, listed in the config) that no screen reads or
 * writes; it holds only its row id.
 */
public class Snop extends DBTable {

    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    public int getId() {
        return id;
    }
}
