/*
 * Plain holder that pairs a key and a class name with a raw byte-array value, with no logic beyond
 * getters and setters.
 */
package cz.pelraren.pexeso.core.database.serializer;

public class BundleItemSerializer {
    private String mClassName;
    private String mKey;
    private byte[] mValue;

    public String getClassName() {
        return mClassName;
    }

    public void setClassName(String className) {
        this.mClassName = className;
    }


    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        this.mKey = key;
    }


    public byte[] getValue() {
        return mValue;
    }

    public void setValue(byte[] value) {
        this.mValue = value;
    }
}
