/*
 * Payload for a service upload. Each value is a plain string stored under the JSON key given by
 * its @SerializedName: licence, file name, text, backup tag, a password, app and Android versions,
 * screen, device, hwid, type and description. uploadBackupAsync fills every field with a
 * URL-encoded value. The Java field names differ from the JSON keys, so renaming a field does not
 * change the JSON, but editing a @SerializedName value changes the keys.
 */
package cz.pelraren.pexeso.core.client.backup;

import com.google.gson.annotations.SerializedName;

public class UploadBackupEntity {

    @SerializedName("licence")
    private String mLicence;

    @SerializedName("filename")
    private String mFileName;

    @SerializedName("text")
    private String mUploadText;

    @SerializedName("backup")
    private String mBackup;

    /**
     * Filled from getAdminPassword, either with a generated password or with the literal string
     * "null".
     */
    @SerializedName("heslo")
    private String mHeslo;

    @SerializedName("pexeso")
    private String mPexesoVersion;

    @SerializedName("android")
    private String mAndroidVersion;

    /**
     * Serialized as "screen" but reached through getScreenSize and setScreenSize. If setting it
     * fails in uploadBackupAsync, it stays null and the key is left out.
     */
    @SerializedName("screen")
    private String mScreen;

    /**
     * Set from Build.BRAND and Build.MODEL joined by "/", through setDeviceName.
     */
    @SerializedName("device")
    private String mDevice;

    @SerializedName("hwid")
    private String mHwid;

    @SerializedName("type")
    private String mType;

    @SerializedName("description")
    private String mDescription;

    public String getHeslo() {
        return mHeslo;
    }

    public void setHeslo(String heslo) {
        mHeslo = heslo;
    }

    public String getLicence() {
        return mLicence;
    }

    public void setLicence(String licence) {
        mLicence = licence;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public String getUploadText() {
        return mUploadText;
    }

    public void setUploadText(String uploadText) {
        mUploadText = uploadText;
    }

    public String getBackup() {
        return mBackup;
    }

    public void setBackup(String backup) {
        mBackup = backup;
    }

    public String getPexesoVersion() {
        return mPexesoVersion;
    }

    public void setPexesoVersion(String pexesoVersion) {
        mPexesoVersion = pexesoVersion;
    }

    public String getAndroidVersion() {
        return mAndroidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        mAndroidVersion = androidVersion;
    }

    public String getScreenSize() {
        return mScreen;
    }

    public void setScreenSize(String screenSize) {
        mScreen = screenSize;
    }

    public String getDeviceName() {
        return mDevice;
    }

    public void setDeviceName(String deviceName) {
        mDevice = deviceName;
    }

    public String getHwid() {
        return mHwid;
    }

    public void setHwid(String hwid) {
        mHwid = hwid;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }
}
