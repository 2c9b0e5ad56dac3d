/*
 * Represents one VAT rate that is stored in a local ORMLite table, read from JSON by Gson and
 * passed between Android components as a Parcelable. Setting the rate through setVat also derives
 * mCoefficient as vat/(vat+100), so the two stay paired, and the Builder route goes through setVat
 * as well. Gson, ORMLite and the Parcel constructor fill fields directly, so on those paths the
 * coefficient is the stored or sent value rather than a recomputed one.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import cz.pelraren.pexeso.core.database.entity.DBTable;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.Logger;

import java.math.BigDecimal;

@SuppressWarnings("UnusedDeclaration")
public class VATcm extends DBTable implements Parcelable {

    /**
     * Sent as JSON key "mID" and stored in the column named by ID, "mVatID".
     */
    @Expose
    @SerializedName("mID")
    @DatabaseField(columnName = ID)
    private int mId;
    
    @Expose
    @DatabaseField
    private String mName;
    
    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL)
    private BigDecimal mVat;
    
    /**
     * Written by setVat and the Parcel constructor in this class, but JSON and the database supply
     * it independently of mVat.
     */
    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL)
    private BigDecimal mCoefficient;
    
    public VATcm() {
    }
    
    /**
     * setVat computes the coefficient here, and a null app type falls back to the one from
     * PrefUtils.
     */
    private VATcm(final Builder builder) {
        setId(builder.mId);
        setName(builder.mName);
        setVat(builder.mVat);
        if (builder.mAppType == null) {
            setAppType(PrefUtils.getAppType());
        } else {
            setAppType(builder.mAppType);
        }
    }
    
    public int getId() {
        return mId;
    }
    
    public void setId(final int pId) {
        mId = pId;
    }
    
    public String getName() {
        return mName;
    }
    
    public void setName(final String pName) {
        mName = pName;
    }
    
    public BigDecimal getVat() {
        return mVat;
    }
    
    public void setVat(final BigDecimal pVat) {
        mVat = pVat;
        // mCoefficient is assigned only when the calculation succeeds, so a failure leaves the
        // earlier coefficient in place.
        try {
            mCoefficient = calculateCoefficient(pVat);

        } catch (Exception pE) {
            Logger.log(pVat.toString());
            Logger.log(this.toString());
            Logger.log(pE);
        }
    }
    
    public BigDecimal getCoefficient() {
        return mCoefficient;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(final Parcel pOut, final int pFlags) {
        // The write order must match the Parcel constructor field for field; the BigDecimal values
        // go as Serializable because Parcel has no decimal type.
        pOut.writeInt(mId);
        pOut.writeString(mName);
        pOut.writeSerializable(mVat);
        pOut.writeSerializable(mCoefficient);
    }
    
    /**
     * The Parcelable contract requires this static field; Android looks it up to rebuild instances
     * and arrays.
     */
    public static final Parcelable.Creator<VATcm> CREATOR =
            new Parcelable.Creator<VATcm>() {
                public VATcm createFromParcel(final Parcel pIn) {
                    return new VATcm(pIn);
                }
                
                public VATcm[] newArray(final int pSize) {
                    return new VATcm[pSize];
                }
            };
    
    /**
     * Reads in the same order writeToParcel wrote and bypasses setVat, so the coefficient is the
     * one that was sent, not recomputed.
     */
    private VATcm(final Parcel pInput) {
        mId = pInput.readInt();
        mName = pInput.readString();
        mVat = (BigDecimal) pInput.readSerializable();
        mCoefficient = (BigDecimal) pInput.readSerializable();
    }
    
    /**
     * Divides the rate by rate plus 100 to 4 decimals, rounding half up: 21 gives 21/121 =
     * 0.17355… → 0.1736, 0 gives 0.0000, and -100 makes the divisor zero and throws
     * ArithmeticException.
     */
    public static BigDecimal calculateCoefficient(final BigDecimal pVat) {
        return pVat.divide(pVat.add(new BigDecimal("100")), 4, BigDecimal.ROUND_HALF_UP);
    }
    
    @Override
    public String toString() {
        // Prints only the VAT value, which is how lists of rates render.
        return getVat().toString();
    }

    public final static String ID = "mVatID";
    
    public static final class Builder {
        private int mId;
        private String mName;
        private BigDecimal mVat;
        private AppType mAppType;
        
        public Builder id(final int pId) {
            mId = pId;
            return this;
        }
        
        public Builder name(final String pName) {
            this.mName = pName;
            return this;
        }
        
        /**
         * Going through String.valueOf keeps the short decimal form: 0.1 becomes 0.1 rather than
         * the long binary expansion new BigDecimal(double) gives, and 21 becomes 21.0 with scale
         * 1.
         */
        public Builder vat(final double pVat) {
            this.mVat = new BigDecimal(String.valueOf(pVat));
            return this;
        }
        
        public Builder vat(final BigDecimal pVat) {
            this.mVat = pVat;
            return this;
        }
        
        /**
         * Unset fields pass their defaults to the private constructor: id 0, name null, vat null,
         * and an app type resolved from PrefUtils.
         */
        public VATcm build() {return new VATcm(this);}

        public Builder appType(AppType pAppType) {
            mAppType = pAppType;
            return this;
        }
    }
}
