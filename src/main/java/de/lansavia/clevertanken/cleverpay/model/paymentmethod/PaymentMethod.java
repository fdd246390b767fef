/*
 * Describes one stored payment method as Gson maps it from JSON: an id, a type, a state with its
 * time, a favorite flag, nested SepaDirectDebit and CreditCard details, a callback URL and a
 * Checkout. getCardNumber and hasCardNumber pick the number from the detail object that matches
 * type. When parceled, the enums are written by name, the Joda DateTime as a Serializable, the
 * flag as one byte and the nested objects with writeParcelable. The Parcel constructor reads them
 * back in that same order, using each nested class's loader.
 */
package de.lansavia.clevertanken.cleverpay.model.paymentmethod;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import app.resid.StringIds;

import org.joda.time.DateTime;

public class PaymentMethod implements Parcelable {

    public enum StateType {
        CHECKOUT, AUTHORIZATION, ACTIVE, BLOCKED, DISABLED, DELETED, GUEST
    }

    public enum PaymentMethodType {
        /**
         * Each type carries an int from StringIds, read through firebaseKey(). SEPA_DIRECT_DEBIT
         * and CREDIT_CARD hold the same value, so that key does not tell those two apart.
         */
        SEPA_DIRECT_DEBIT(StringIds.CARD_FIREBASE_KEY), CREDIT_CARD(StringIds.CARD_FIREBASE_KEY), PAYDIREKT(StringIds.PAYDIREKT_FIREBASE_KEY);

        private final int firebaseKey;

        PaymentMethodType(final int firebaseKey) {
            this.firebaseKey = firebaseKey;
        }

        public int firebaseKey() {
            return firebaseKey;
        }
    }

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private PaymentMethodType type;

    @SerializedName("stateType")
    private StateType stateType;

    @SerializedName("stateTime")
    private DateTime stateTime;

    @SerializedName("favorite")
    private boolean favorite;

    @SerializedName("sepaDirectDebit")
    private SepaDirectDebit sepaDirectDebit;

    @SerializedName("creditCard")
    private CreditCard creditCard;

    @SerializedName("callbackUrl")
    private String callbackUrl;

    @SerializedName("checkout")
    private Checkout checkout;

    /**
     * No-argument constructor for Gson; favorite starts as false and every reference field starts
     * as null.
     */
    public PaymentMethod() {
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    /**
     * Returns the pan for CREDIT_CARD, the IBAN for SEPA_DIRECT_DEBIT, and an empty string for
     * PAYDIREKT or a null type. The matching detail object is dereferenced without a null check,
     * so it must be set whenever type selects it.
     */
    public String getCardNumber() {

        if (type == PaymentMethodType.CREDIT_CARD) {
            return creditCard.getPan();

        } else if (type == PaymentMethodType.SEPA_DIRECT_DEBIT) {
            return sepaDirectDebit.getIban();
        }

        return "";

    }

    public Checkout getCheckout() {
        return checkout;
    }

    public CreditCard getCreditCard() {
        return creditCard;
    }

    public String getId() {
        return id;
    }

    public SepaDirectDebit getSepaDirectDebit() {
        return sepaDirectDebit;
    }

    public DateTime getStateTime() {
        return stateTime;
    }

    public StateType getStateType() {
        return stateType;
    }

    public PaymentMethodType getType() {
        return type;
    }

    /**
     * True for exactly the two types for which getCardNumber reads a detail object, so callers can
     * test this before showing a number.
     */
    public boolean hasCardNumber() {
        return type == PaymentMethodType.CREDIT_CARD
                || type == PaymentMethodType.SEPA_DIRECT_DEBIT;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setCheckout(Checkout checkout) {
        this.checkout = checkout;
    }

    public void setCreditCard(CreditCard creditCard) {
        this.creditCard = creditCard;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSepaDirectDebit(SepaDirectDebit sepaDirectDebit) {
        this.sepaDirectDebit = sepaDirectDebit;
    }

    public void setStateTime(DateTime stateTime) {
        this.stateTime = stateTime;
    }

    public void setStateType(StateType stateType) {
        this.stateType = stateType;
    }

    public void setType(PaymentMethodType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "PaymentMethod{" +
                "id='" + id + '\'' +
                ", type=" + type +
                ", stateType=" + stateType +
                ", stateTime=" + stateTime +
                ", favorite=" + favorite +
                ", sepaDirectDebit=" + sepaDirectDebit +
                ", creditCard=" + creditCard +
                ", callbackUrl='" + callbackUrl + '\'' +
                ", checkout=" + checkout +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeString(this.type.name());
        parcel.writeString(this.stateType.name());
        parcel.writeSerializable(this.stateTime);
        // favorite travels as byte 1 or 0; the reader treats any non-zero byte as true.
        parcel.writeByte(this.favorite ? (byte) 1 : (byte) 0);
        // writeParcelable writes the class name before the object's own fields, which lets
        // readParcelable pick the right Creator.
        parcel.writeParcelable(this.sepaDirectDebit, i);
        parcel.writeParcelable(this.creditCard, i);
        parcel.writeString(this.callbackUrl);
        parcel.writeParcelable(this.checkout, i);
    }

    public PaymentMethod(String id, PaymentMethodType type, StateType stateType,
                         DateTime stateTime,
                         boolean favorite, SepaDirectDebit sepaDirectDebit, CreditCard creditCard,
                         String callbackUrl, Checkout checkout) {
        this.id = id;
        this.type = type;
        this.stateType = stateType;
        this.stateTime = stateTime;
        this.favorite = favorite;
        this.sepaDirectDebit = sepaDirectDebit;
        this.creditCard = creditCard;
        this.callbackUrl = callbackUrl;
        this.checkout = checkout;
    }

    /**
     * Reads in the exact order writeToParcel wrote. Swapping two lines would feed one field's
     * bytes to another, for example the type name into stateType.
     */
    protected PaymentMethod(Parcel parcel) {
        this.id = parcel.readString();
        // valueOf turns the stored name back into a constant and accepts only a declared constant
        // name.
        this.type = PaymentMethodType.valueOf(parcel.readString());
        this.stateType = StateType.valueOf(parcel.readString());
        // The cast holds because stateTime was written with writeSerializable; a null time comes
        // back as null.
        this.stateTime = (DateTime) parcel.readSerializable();
        this.favorite = parcel.readByte() != 0;
        // Each nested object is read with its own class's loader, so Parcel can load the class
        // named in the stream.
        this.sepaDirectDebit = parcel.readParcelable(SepaDirectDebit.class.getClassLoader());
        this.creditCard = parcel.readParcelable(CreditCard.class.getClassLoader());
        this.callbackUrl = parcel.readString();
        this.checkout = parcel.readParcelable(Checkout.class.getClassLoader());
    }

    public static final Parcelable.Creator<PaymentMethod> CREATOR = new Parcelable.Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel source) {
            return new PaymentMethod(source);
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };

}
