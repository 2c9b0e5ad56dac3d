/*
 * Table id and name; ResponseHandler fills these from a bill's id and name.
 */
package cz.pelraren.pexeso.core.client.qerko.model;

public class QerkoTable {
    public String id;
    public String name;

    public QerkoTable(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
