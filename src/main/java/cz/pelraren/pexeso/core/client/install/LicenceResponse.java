/*
 * Holds a licence-check reply that Gson fills from JSON keys such as response, date_end and
 * extenstions, and answers licence questions from it. The overall state comes from the response
 * string. Per-module answers come from the extension list: each query turns a module or AppType
 * into an AppModule code. It then scans mExtensions for the first LicenceExtension whose module
 * prints as that code, and asks that extension whether it is a full or trial version. Date fields
 * are kept as the raw strings received, with getters that build Date objects from them.
 */
package cz.pelraren.pexeso.core.client.install;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;
import cz.pelraren.shared.AppType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LicenceResponse extends BaseAPICallEntity {

    @SerializedName("fee")
    @Expose
    private String vivaWalletFee;

    @SerializedName("idVW")
    @Expose
    private String idVW;

    /**
     * Parses the stored fee text. Any failure, including a null or non-numeric value, returns the
     * constant 0.15 instead of throwing: "1.2" gives 1.2, while "abc" gives 0.15.
     */
    public BigDecimal getVivaWalletFee() {
        try {
            return new BigDecimal(vivaWalletFee);
        } catch (Exception e) {
            return new BigDecimal("0.15");
        }
    }

    /**
     * Returns the stored id when it has at least one character, otherwise the literal Default.
     */
    public String getVivaWalletID() {
        if (idVW.length() > 0){
            return idVW;
        }
        return "Default";
    }

    /**
     * Module codes used in the extension list and in every lookup here. toString returns the short
     * code, so GASTRO prints as mGastro. Lookups in this class compare against that code, not the
     * constant name.
     */
    public enum AppModule {
        GASTRO("mGastro"), SHOP("mShop"), MC("mWaiter"), PERSONAL("mPersonal"),
        BACKUP("mBackup"), STORAGE("mStorage"), CUSTOMERS("mClients"), BASIC("mKalkulacka"),
        UNLIMITED("mUnlimited"), DISPLEJ("mReklDvyp"), BILL("mReklUvyp"), FAKTURACE("mFaktura"),
        DO_STO("mSto"), AIRPORT("mAirport"), CENTRALNI_POKLADNA("mCP"),
        VIVA_WALLET("mVivaWallet");

        private final String mName;

        AppModule(String toStringName) {
            mName = toStringName;
        }

        @Override
        public String toString() {
            return mName;
        }

        /**
         * Accepts either the code or the constant name, so both "mGastro" and "GASTRO" give
         * GASTRO. Unknown or null input falls through the loop and returns null, so callers must
         * check the result.
         */
        public static AppModule recognize(String value) {
            for (AppModule module : values()) {
                if (module.toString().equals(value) || module.name().equals(value)) {
                    return module;
                }
            }
            return null;
        }
    }

    public static enum LicenceState {
        OK, fail
    }

    public LicenceResponse() {
    }

    @SerializedName("response")
    @Expose
    private String mResponse;

    /**
     * Declared as Object so any JSON shape under response_text can be held. getResponseText turns
     * it into text with String.valueOf, so a missing value reads back as the string "null".
     */
    @SerializedName("response_text")
    @Expose
    private Object mResponseText;

    @SerializedName("date_end")
    @Expose
    private String mDateEnd;

    @SerializedName("date_use")
    @Expose
    private String mDateUse;

    @Expose
    @SerializedName("date_check")
    private String mDateCheck;

    @Expose
    @SerializedName("app")
    private String mApp;

    /**
     * Starts as an empty list, so lookups on a new object find nothing instead of failing. Gson
     * fills it only from the key spelled exactly extenstions.
     */
    @Expose
    @SerializedName("extenstions")
    private List<LicenceExtension> mExtensions = new ArrayList<>();

    /**
     * Exact, case-sensitive match: only "OK" gives OK, so "ok" or any other text gives fail.
     */
    public LicenceState getResponse() {
        if (mResponse.equals("OK")) return LicenceState.OK;
        else return LicenceState.fail;
    }

    /**
     * Writes back the same two strings that getResponse and licenceIsOk test for, so a
     * set-then-get round trip keeps the state.
     */
    public void setResponse(LicenceState state) {
        if (state == LicenceState.OK) {
            mResponse = "OK";
        } else {
            mResponse = "fail";
        }
    }

    public String getResponseText() {
        return String.valueOf(mResponseText);
    }

    public void setResponseText(String text) {
        mResponseText = text;
    }

    public Date getDateEnd() {
        Date out = new Date();

        String[] a = mDateEnd.split("-");

        out.setYear(Integer.parseInt(a[0]));
        out.setMonth(Integer.parseInt(a[1]));
        out.setDate(Integer.parseInt(a[2]));

        return out;
    }

    /**
     * Raw date_end text exactly as received, with no parsing.
     */
    public String getDateEndString(){
        return mDateEnd;
    }

    public void setDateEnd(Date end) {

        mDateEnd = end.getYear() + "-" + end.getMonth() + "-" + end.getDate();
    }

    public Date getDateUse() {
        Date out = new Date();
        out.setYear(Integer.parseInt(mDateUse.substring(0, 3)));
        out.setMonth(Integer.parseInt(mDateUse.substring(5, 6)));
        out.setDate(Integer.parseInt(mDateUse.substring(8, 9)));
        return out;
    }

    public void setDateUse(Date use) {
        mDateUse = use.getYear() + "-" + use.getMonth() + "-" + use.getDate();
    }

    public String getDateCheck() {
        return mDateCheck;
    }

    public void setDateCheck(String usage) {
        mDateCheck = usage;
    }

    public String getApp() {
        return mApp;
    }

    public void setApp(String app) {
        mApp = app;
    }

    public List<LicenceExtension> getExtensions() {
        return mExtensions;
    }

    public void setExtensions(List<LicenceExtension> extensions) {
        mExtensions = extensions;
    }

    public boolean licenceIsOk() {
        return mResponse.equals("OK");
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    @SerializedName("date_from")
    @Expose
    private String dateFrom;

    /**
     * Lists the response, text, dates, app and extensions. dateFrom, fee and idVW are left out.
     */
    @Override
    public String toString() {
        return "LicenceResponse{" +
                "mResponse=" + mResponse +
                ", mResponseText='" + mResponseText + '\'' +
                ", mDateEnd=" + mDateEnd +
                ", mDateUse=" + mDateUse +
                ", mDateCheck='" + mDateCheck + '\'' +
                ", mApp='" + mApp + '\'' +
                ", mExtensions=" + mExtensions +
                '}';
    }


    /**
     * True only when an extension for the module exists and reports full version. A missing
     * extension counts as not full.
     */
    public boolean isModuleFullVersion(AppModule module) {

        LicenceExtension licenceExtension = getExtension(module);
        return licenceExtension != null && licenceExtension.isFullVersion();
    }

    /**
     * Maps the AppType first. Any type other than PERSONAL, GASTRO, SHOP or MC is checked against
     * the GASTRO extension.
     */
    public boolean isFullVersion(AppType type) {
        LicenceExtension licenceExtension = getExtension(convertAppType(type));
        return licenceExtension != null && licenceExtension.isFullVersion();
    }

    private LicenceExtension getExtension(AppModule module) {
        return getExtension(module.toString());
    }

    /**
     * Only PERSONAL, GASTRO, SHOP and MC can be active here. Every other AppType returns false
     * without looking at the extensions, unlike isFullVersion(AppType).
     */
    public boolean isModuleActive(AppType appType) {
        switch (appType) {
            case PERSONAL:
                return isFullVersion(AppModule.PERSONAL.toString());
            case GASTRO:
                return isFullVersion(AppModule.GASTRO.toString());
            case SHOP:
                return isFullVersion(AppModule.SHOP.toString());
            case MC:
                return isFullVersion(AppModule.MC.toString());
            default:
                return false;
        }
    }
    public boolean isModuleTrialVersion(AppType appType) {
        switch (appType) {
            case PERSONAL:
                return isFullVersion(AppModule.PERSONAL.toString());
            case GASTRO:
                return isFullVersion(AppModule.GASTRO.toString());
            case SHOP:
                return isFullVersion(AppModule.SHOP.toString());
            case MC:
                return isFullVersion(AppModule.MC.toString());
            default:
                return false;
        }
    }

    private AppModule convertAppType(AppType appType) {
        switch (appType) {
            case PERSONAL:
                return AppModule.PERSONAL;
            case GASTRO:
                return AppModule.GASTRO;
            case SHOP:
                return AppModule.SHOP;
            case MC:
                return AppModule.MC;
            default:
                return AppModule.GASTRO;
        }
    }

    private boolean isFullVersion(String module) {
        LicenceExtension licenceExtension = getExtension(module);
        return licenceExtension != null && licenceExtension.isFullVersion();
    }

    /**
     * Linear scan that returns the first extension whose module prints as the given code. Later
     * duplicates are ignored, and an empty list gives null.
     */
    private LicenceExtension getExtension(String module) {
        LicenceExtension extension;
        for (LicenceExtension e : mExtensions) {
            extension = e;
            if (module.equals(extension.getModule().toString())) {
                return extension;
            }
        }
        return null;
    }


    public boolean isTrialVersion(AppType appType) {
        LicenceExtension licenceExtension = getExtension(convertAppType(appType).toString());
        return licenceExtension != null && licenceExtension.isFullVersion();
    }

    public boolean isFullVersion(AppModule module) {
        return getExtension(module) != null && getExtension(module).isFullVersion();
    }

    /**
     * Same lookup as isFullVersion(AppModule), but it asks the extension for its trial flag.
     */
    public boolean isTrialVersion(AppModule module) {
        return getExtension(module) != null && getExtension(module).isTrialVersion();
    }
}
