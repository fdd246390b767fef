/*
 * Holds the state of one fueling order: the station, pump, fuel type group, chosen money amount,
 * payment method, timing and the amount fueled afterwards. It moves between Android components as
 * a Parcelable and is also mapped by Gson. Only station and fuelTypeGroup carry explicit JSON
 * names; Gson maps the other fields by their field names. isDataComplete checks whether an order
 * has everything it needs.
 */
package de.lansavia.clevertanken.cleverpay.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import de.lansavia.clevertanken.cleverpay.model.paymentmethod.PaymentMethod;

public class FuelingData implements Parcelable {

    /**
     * Valid pump numbers run from 1 to 99 inclusive; isDataComplete rejects 0 or 100.
     */
    private static final int FUEL_PUMP_RANGE_START = 1;
    private static final int FUEL_PUMP_RANGE_END = 99;
    public static final Creator<FuelingData> CREATOR = new Creator<FuelingData>() {
        @Override
        public FuelingData createFromParcel(Parcel in) {
            return new FuelingData(in);
        }

        @Override
        public FuelingData[] newArray(int size) {
            return new FuelingData[size];
        }
    };
    @SerializedName("station")
    private FuelingStation station;
    private long mStartTime;
    private long mEndTime;
    private float fuelingAmount;
    private int pumpNumber;
    private MoneyAmount moneyAmount;
    private PaymentMethod paymentMethod;
    private int fuelObjectId;
    @SerializedName("fuelTypeGroup")
    private int fuelTypeGroup;

    public FuelingData() {
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public int getFuelObjectId() {
        return fuelObjectId;
    }

    public int getFuelTypeGroup() {
        return fuelTypeGroup;
    }

    public float getFuelingAmount() {
        return fuelingAmount;
    }

    /**
     * Builds "address, postal code city" from the station; the station must be set, as in every
     * station getter here.
     */
    public String getGasStationAddress() {
        return String.format("%s, %s %s", station.getAddress(), station.getPlz(), station.getCity());
    }

    public String getGasStationName() {
        return station.getName();
    }

    public MoneyAmount getMoneyAmount() {
        return moneyAmount;
    }

    public void setMoneyAmount(MoneyAmount moneyAmount) {
        this.moneyAmount = moneyAmount;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public int getPumpNumber() {
        return pumpNumber;
    }

    public void setPumpNumber(int pumpNumber) {
        this.pumpNumber = pumpNumber;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    /**
     * Sets only the station and fuel type group; pump, amount and payment method stay at 0 or
     * null, so isDataComplete is false until they are set.
     */
    public FuelingData(FuelingStation station, int fuelTypeGroup) {
        this.station = station;
        this.fuelTypeGroup = fuelTypeGroup;
    }

    /**
     * Stores the quantity fueled, which is known only once fueling has finished.
     */
    public void setAfterFuelingAmount(float fuelingAmount) {
        this.fuelingAmount = fuelingAmount;
    }

    public FuelingStation getStation() {
        return station;
    }

    public void setStation(FuelingStation station) {
        this.station = station;
    }

    public void setFuelObjectId(int fuelObjectId) {
        this.fuelObjectId = fuelObjectId;
    }

    public int getStationId() {
        return this.station.getId();
    }

    public double getStationLatitude() {
        return this.station.getLatitude();
    }

    public double getStationLongitude() {
        return this.station.getLongitude();
    }

    /**
     * True only when all five parts are present. Pump number must lie in 1..99, and a
     * fuelTypeGroup of 0 counts as missing. For example, pump 5 with all other parts set passes;
     * pump 0 fails.
     */
    public boolean isDataComplete() {
        boolean hasStation = station != null;
        boolean validPump = pumpNumber >= FUEL_PUMP_RANGE_START && pumpNumber <= FUEL_PUMP_RANGE_END;
        boolean hasMoneyAmount = moneyAmount != null;
        boolean hasPaymentMethod = paymentMethod != null;
        boolean hasFuelTypeGroup = fuelTypeGroup != 0;

        return hasStation && validPump && hasMoneyAmount && hasPaymentMethod && hasFuelTypeGroup;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other corrupts every field after the change.
     */
    protected FuelingData(Parcel in) {
        mStartTime = in.readLong();
        mEndTime = in.readLong();
        fuelingAmount = in.readFloat();
        pumpNumber = in.readInt();
        // Null objects written with writeParcelable come back as null here.
        moneyAmount = in.readParcelable(MoneyAmount.class.getClassLoader());
        paymentMethod = in.readParcelable(PaymentMethod.class.getClassLoader());
        fuelObjectId = in.readInt();
        fuelTypeGroup = in.readInt();
        station = in.readParcelable(FuelingStation.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(mStartTime);
        dest.writeLong(mEndTime);
        dest.writeFloat(fuelingAmount);
        dest.writeInt(pumpNumber);
        dest.writeParcelable(moneyAmount, flags);
        dest.writeParcelable(paymentMethod, flags);
        dest.writeInt(fuelObjectId);
        dest.writeInt(fuelTypeGroup);
        dest.writeParcelable(station, flags);
    }
}
