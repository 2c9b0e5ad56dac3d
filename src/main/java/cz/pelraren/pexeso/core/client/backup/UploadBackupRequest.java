/*
 * Smaller payload for a plain, non-service upload. Its four fields use the same JSON keys as the
 * first four fields of UploadBackupEntity. Unlike that class, the values are stored without URL
 * encoding, and the serialized JSON is then wrapped once more as a JSON string before it is sent.
 */
package cz.pelraren.pexeso.core.client.backup;

import com.google.gson.annotations.SerializedName;

public class UploadBackupRequest {

    @SerializedName("licence")
    private String mLicence;

    @SerializedName("filename")
    private String mFileName;

    @SerializedName("text")
    private String mUploadText;

    @SerializedName("backup")
    private String mBackup;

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

}
