/*
 * Stores one VAT rate as a database row, keeping a derived coefficient (rate / (100 + rate), four
 * decimals) in step with the rate through setVat. The Builder, the remote-map reader getObjectFB
 * and the plain setter all go through setVat, so the coefficient is recomputed whenever the rate
 * changes there. The same fields are also carried through a Parcel and written to a string-valued
 * map for the remote store. Static helpers compute the VAT share of a gross amount from a
 * percentage rate.
 */
package cz.pelraren.pexeso.core.database.entity.vat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.DBTable;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.Logger;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * DPH
 */
@DatabaseTable
public class VAT extends DBTable implements Parcelable{

	/**
	 * Column name for mId.
	 */
	public static final String ID = "mVatID";
	/**
	 * Column name for mVat.
	 */
	public static final String VAT_2 = "mVat";;

	/**
	 * Generated id, but allowGeneratedIdInsert lets a row keep an id that was set explicitly, such
	 * as one found by getObjectFB.
	 */
	@Expose
	@SerializedName("mID")
	@DatabaseField (columnName = ID, generatedId = true, allowGeneratedIdInsert = true)
	private int mId;
	@Expose
	@DatabaseField
	private String mName;
	@Expose
	@DatabaseField (columnName = VAT_2,dataType = DataType.BIG_DECIMAL)
	private BigDecimal mVat;
	/**
	 * Derived value, assigned by setVat and restored as-is by the Parcel constructor; e.g. a rate
	 * of 21 gives 21/121 = 0.1736.
	 */
	@Expose
	@DatabaseField (dataType = DataType.BIG_DECIMAL)
	private BigDecimal mCoefficient;
	/**
	 * Not carried by the Builder, the Parcel or the remote map.
	 */
	@Expose
	@DatabaseField
	private int idTax;

	/**
	 * Indexed because local rows are looked up by it; getHashFB writes it and getObjectFB reads it
	 * under the remote key "mId", separate from the local mId.
	 */
	@Expose
	@DatabaseField(index = true,columnName = "firebaseId")
	private String firebaseId;

	public String getFirebaseId() {
		return firebaseId;
	}

	public void setFirebaseId(String firebaseId) {
		this.firebaseId = firebaseId;
	}

	/**
	 * Routes the rate through setVat so mCoefficient is filled; idTax and firebaseId keep their
	 * defaults.
	 */
	private VAT(Builder builder) {
		setId(builder.mId);
		setName(builder.mName);
		setVat(builder.mVat);
	}

	public int getId() {
		return mId;
	}

	public void setId(int mId) {
		this.mId = mId;
	}

	/**
	 * Always throws, so code holding a DBTable must not ask a VAT for its app type.
	 */
	@Override
	public AppType getAppType() {
		throw new IllegalStateException(VAT.class.getName() + " can't get appType");
	}

	@Override
	public void setAppType(AppType appType) {
		throw new IllegalStateException(VAT.class.getName() + " can't set appType");
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public BigDecimal getVat() {
		return mVat;
	}

	public int getIdTax() {
		return idTax;
	}

	public void setIdTax(int idTax) {
		this.idTax = idTax;
	}

	/**
	 * Share of VAT inside a gross amount, rounded half-up to four places: 21 gives 21/121 =
	 * 0.173553… = 0.1736. A rate of -100 divides by zero and throws ArithmeticException.
	 */
	public static BigDecimal calculateCoefficient(BigDecimal vat) {
		return vat.divide(new BigDecimal("100").add(vat), 4, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * Uses the four-place coefficient, so the scale is the amount's scale plus four: 121.00 ×
	 * 0.1736 = 21.005600.
	 */
	public static BigDecimal calculateVat (BigDecimal vat,BigDecimal jCastka){
		return jCastka.multiply(vat.divide(new BigDecimal("100").add(vat), 4,BigDecimal.ROUND_HALF_UP));
	}

	/**
	 * Keeps eight places before multiplying, then floors to cents: 21/121 = 0.17355372, × 121.00 =
	 * 21.00000012, floored to 21.00. ROUND_FLOOR rounds toward negative infinity, so negative
	 * amounts move away from zero.
	 */
	public static BigDecimal calculateVatNew (BigDecimal vat,BigDecimal jCastka){
		return vat.divide(new BigDecimal(100).add(vat),8,BigDecimal.ROUND_HALF_UP).multiply(jCastka).setScale(2,BigDecimal.ROUND_FLOOR);
	}

	/**
	 * The rate is stored first. If the division then fails (for example at -100), the error is
	 * logged and mCoefficient keeps its previous value, so it can disagree with mVat.
	 */
	public void setVat(BigDecimal vat) {
		this.mVat = vat;
		try {
			mCoefficient = calculateCoefficient(vat);
		}catch (Exception e){
			Logger.log(vat.toString());
			Logger.log(this.toString());
			Logger.log(e);
		}
	}

	public BigDecimal getCoefficient() {
		return mCoefficient;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the Parcel constructor: id, name, rate, coefficient. firebaseId
	 * and idTax are not written, so they come back as defaults.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mId);
		dest.writeString(mName);
		dest.writeSerializable(mVat);
		dest.writeSerializable(mCoefficient);
	}

	/**
	 * No-argument constructor for ORMLite, which needs one to create rows.
	 */
	public VAT() {
	}

	private VAT(Parcel in) {
		mId = in.readInt();
		mName = in.readString();
		mVat = (BigDecimal) in.readSerializable();
		mCoefficient = (BigDecimal) in.readSerializable();
	}


	public static final Creator<VAT> CREATOR = new Creator<VAT>() {
		@Override
		public VAT createFromParcel(Parcel in) {
			return new VAT(in);
		}

		@Override
		public VAT[] newArray(int size) {
			return new VAT[size];
		}
	};


	/**
	 * Builds {@link VAT} instances.
	 */
	public static final class Builder {
		private int mId;
		private String mName;
		private BigDecimal mVat;
		private AppType mAppType;

		public Builder id(int id) {
			this.mId = id;
			return this;
		}

		public Builder name(String name) {
			this.mName = name;
			return this;
		}

		/**
		 * Going through String.valueOf keeps the short decimal text: 0.1 becomes 0.1, not the
		 * exact binary expansion that new BigDecimal(double) would give.
		 */
		public Builder vat(double vat) {
			this.mVat = new BigDecimal(String.valueOf(vat));
			return this;
		}

		public Builder vat(BigDecimal vat) {
			this.mVat = vat;
			return this;
		}

		public Builder appType(AppType appType) {
			throw new IllegalStateException(VAT.class.getName() + " can't set appType");
		}

		public VAT build() {
			return new VAT(this);
		}
	}

	/**
	 * Numbers are sent as strings, and "mId" carries firebaseId rather than the local id. Needs
	 * non-null mVat and mCoefficient, or toString throws.
	 */
	public Map<String, Object> getHashFB() {
		Map<String, Object> hash = new HashMap<>();
		hash.put("mId", firebaseId);
		hash.put("mName", mName);
		hash.put("mVat", mVat.toString());
		hash.put("mCoefficient", mCoefficient.toString());
		hash.put("delete", isDeleted());
		hash.put("AppType", getAppType().toString());
		return hash;
	}

	/**
	 * Each field sits in its own try block so one bad entry does not stop the others. The local id
	 * is found by firebaseId, and if that lookup fails mId stays unchanged. String.valueOf turns a
	 * missing key into the text "null", so firebaseId and mName can become "null", while a missing
	 * "mVat" fails parsing and leaves the rate unchanged.
	 */
	public void getObjectFB (Map<String, Object> hash){
		try {
			mId =  AppStorage.VATHandler.getByFirebaseId(String.valueOf(hash.get("mId"))).getId();
		}catch (Exception ex){
		}

		try {
			firebaseId =  String.valueOf(hash.get("mId"));
		}catch (Exception ex){
			firebaseId ="";
		}

		try {
			mName =  String.valueOf(hash.get("mName"));
		}catch (Exception ex){
		}

		try {
			setVat(new BigDecimal(String.valueOf(hash.get("mVat"))));
		}catch (Exception ex){
		}
	}

	/**
	 * Returns only the rate text and throws if mVat is null.
	 */
	@Override
	public String toString() {
		return getVat().toString();
	}

	/**
	 * The 62 digits and letters that randomString draws from.
	 */
	static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

	static SecureRandom rnd = new SecureRandom();

	/**
	 * Each of len characters is picked uniformly from ALPHABET by SecureRandom; len 0 gives an
	 * empty string, and a negative len makes the StringBuilder constructor throw.
	 */
	public static String randomString(int len) {
		StringBuilder sb = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			sb.append(ALPHABET.charAt(rnd.nextInt(ALPHABET.length())));
		}
		return sb.toString();
	}
}
