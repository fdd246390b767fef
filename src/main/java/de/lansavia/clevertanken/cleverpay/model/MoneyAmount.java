/*
 * Represents one choice of payment amount for fueling: a fixed euro amount, a full tank, or an
 * amount the user entered. Each kind has its own constructor that sets the matching flags and
 * title. The fixed ids name the preset options, and Parcelable support passes the choice between
 * components.
 */
package de.lansavia.clevertanken.cleverpay.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class MoneyAmount implements Parcelable {

    /**
     * Allowed range for amounts in euros; this class does not enforce it, and a full tank uses the
     * maximum.
     */
    public static final int MIN_AMOUNT = 2;
    public static final int MAX_AMOUNT = 200;

    /**
     * Ids of the five preset options, 1 to 5, stored in id.
     */
    public static final Long ID_10_EURO = 1L;
    public static final Long ID_25_EURO = 2L;
    public static final Long ID_50_EURO = 3L;
    public static final Long ID_FULL_TANK = 4L;
    public static final Long ID_OWN_AMOUNT = 5L;

    private static final String EURO_SUFFIX = " \u20ac";
    public static final Creator<MoneyAmount> CREATOR = new Creator<MoneyAmount>() {
        @Override
        public MoneyAmount createFromParcel(Parcel in) {
            return new MoneyAmount(in);
        }

        @Override
        public MoneyAmount[] newArray(int size) {
            return new MoneyAmount[size];
        }
    };
    private Long id;
    private int amount;
    /**
     * Defaults to empty strings, so constructors that skip a title or subtitle never leave them
     * null.
     */
    private String title = "";
    private String subTitle = "";
    private boolean fullTank = false;
    private boolean ownAmount = false;

    /**
     * Fixed amount with a caller-supplied title; both flags stay false.
     */
    public MoneyAmount(Long id, int amount, String title) {
        this.id = id;
        this.amount = amount;
        this.title = title;
    }

    /**
     * Full-tank option: no amount is given, so the amount is set to MAX_AMOUNT, 200.
     */
    public MoneyAmount(Long id, String title, String subTitle) {
        this.id = id;
        this.title = title;
        this.subTitle = subTitle;
        this.fullTank = true;
        this.amount = MAX_AMOUNT;
    }

    /**
     * User-entered amount; the title is built from the number, so 30 gives "30 €".
     */
    public MoneyAmount(Long id, int amount) {
        this.id = id;
        this.title = amount + EURO_SUFFIX;
        this.amount = amount;
        this.ownAmount = true;
    }

    public int getAmount() {
        return amount;
    }

    public Long getId() {
        return id;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFullTank() {
        return fullTank;
    }

    public boolean isOwnAmount() {
        return ownAmount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setFullTank(boolean fullTank) {
        this.fullTank = fullTank;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOwnAmount(boolean ownAmount) {
        this.ownAmount = ownAmount;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Reads in the order writeToParcel writes; id is unboxed on writing, so it must be non-null
     * before parcelling.
     */
    protected MoneyAmount(Parcel in) {
        id = in.readLong();
        amount = in.readInt();
        title = in.readString();
        subTitle = in.readString();
        fullTank = in.readByte() != 0;
        ownAmount = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(amount);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeByte((byte) (fullTank ? 1 : 0));
        dest.writeByte((byte) (ownAmount ? 1 : 0));
    }

    @Override
    public String toString() {
        return "MoneyAmount{" +
                "amount=" + amount +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", fullTank=" + fullTank +
                ", ownAmount=" + ownAmount +
                '}';
    }
}
