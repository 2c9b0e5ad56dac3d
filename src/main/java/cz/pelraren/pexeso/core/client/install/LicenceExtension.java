/*
 * Describes one licensed module from licence JSON: module name, active and trial flags and extra
 * numbers, all marked @Expose so the LicenceApiCalls parser keeps them. getModule turns the
 * server's module name into an AppModule and setModule goes the other way for a smaller set. The
 * last three checks combine the two flags into full, trial or active states.
 */
package cz.pelraren.pexeso.core.client.install;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LicenceExtension {

    @SerializedName("name")
    @Expose
    private String mModule;

    @SerializedName("active")
    @Expose
    private Integer mIsActive;

    @SerializedName("trial")
    @Expose
    private Integer mIsTrial;

    @SerializedName("id_eshop")
    @Expose
    private Integer idEshop;

    /**
     * A primitive double, so it stays 0.0 when the key is absent, unlike the Integer fields, which
     * stay null.
     */
    @SerializedName("value")
    @Expose
    private double value;

    @SerializedName("poradi")
    @Expose
    private Integer poradi;

    /**
     * Unboxes mIsActive, so a missing "active" value throws NullPointerException here and in the
     * three checks at the end.
     */
    public int getIsActive() {
        return mIsActive;
    }

    public void setIsActive(int isActive) {
        mIsActive = isActive;
    }

    public int getIsTrial() {
        return mIsTrial;
    }

    public void setIsTrial(int isTirial) {
        mIsTrial = isTirial;
    }

    public LicenceResponse.AppModule getModule() {
        // A switch on a String throws NullPointerException when the "name" key was missing.
        switch (mModule) {

            case "mGastro":
                return LicenceResponse.AppModule.GASTRO;
            case "mStorage":
                return LicenceResponse.AppModule.STORAGE;
            case "mFaktura":
                return LicenceResponse.AppModule.FAKTURACE;
            case "mPersonal":
                return LicenceResponse.AppModule.PERSONAL;
            case "mUnlimited":
                return LicenceResponse.AppModule.UNLIMITED;
            case "mShop":
                return LicenceResponse.AppModule.SHOP;
            case "mCP":
                return LicenceResponse.AppModule.CENTRALNI_POKLADNA;
            case "mClients":
                return LicenceResponse.AppModule.CUSTOMERS;
            case "mKalkulacka":
                return LicenceResponse.AppModule.BASIC;
            case "mBackup":
                return LicenceResponse.AppModule.BACKUP;
            case "mWaiter":
                return LicenceResponse.AppModule.MC;
            case "mSto":
                return LicenceResponse.AppModule.DO_STO;
            case "mAirport":
                return LicenceResponse.AppModule.AIRPORT;
            case "mReklUvyp":
                return LicenceResponse.AppModule.BILL;
            case "mReklDvyp":
                return LicenceResponse.AppModule.DISPLEJ;

            // Any name not listed above is reported as GASTRO.
            default:
                return LicenceResponse.AppModule.GASTRO;
        }
    }

    /**
     * Only six modules keep their own name; every other one, and null, is stored as "mStorage". So
     * setModule(UNLIMITED) followed by getModule returns STORAGE, not UNLIMITED.
     */
    public void setModule(LicenceResponse.AppModule appModule) {
        if (appModule == LicenceResponse.AppModule.GASTRO) {
            this.mModule = "mGastro";
        } else if (appModule == LicenceResponse.AppModule.SHOP) {
            this.mModule = "mShop";
        } else if (appModule == LicenceResponse.AppModule.MC) {
            this.mModule = "mWaiter";
        } else if (appModule == LicenceResponse.AppModule.CENTRALNI_POKLADNA) {
            this.mModule = "mCP";
        } else if (appModule == LicenceResponse.AppModule.PERSONAL) {
            this.mModule = "mPersonal";
        } else if (appModule == LicenceResponse.AppModule.BACKUP) {
            this.mModule = "mBackup";
        } else {
            this.mModule = "mStorage";
        }
    }

    public Integer getIdEshop() {
        return idEshop;
    }

    public void setIdEshop(Integer idEshop) {
        this.idEshop = idEshop;
    }

    public Integer getPoradi() {
        return poradi;
    }

    public void setPoradi(Integer poradi) {
        this.poradi = poradi;
    }

    @Override
    public String toString() {
        return "LicenceExtension{" +
                "mModule='" + mModule + '\'' +
                ", mIsActive=" + mIsActive +
                ", mIsTrial=" + mIsTrial +
                '}';
    }

    /**
     * Example: active 1 and trial 0 is full; active 1 and trial 1 is trial; active 0 makes all
     * three checks false whatever the trial flag.
     */
    public boolean isFullVersion() {
        return mIsActive == 1 && mIsTrial == 0;
    }

    public boolean isTrialVersion() {
        return mIsActive == 1 && mIsTrial == 1;
    }

    public boolean isActiveVersion() {
        return mIsActive == 1;
    }
}
