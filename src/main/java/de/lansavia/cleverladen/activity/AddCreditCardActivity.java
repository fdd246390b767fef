/*
 * Collects credit card details from a form, encrypts them off the main thread with the Adyen
 * client-side encryption library, and returns the encrypted string to the caller as the activity
 * result. A submit click runs buildCardFromForm, which either flags the first empty field or
 * yields a Card. startValidation then shows the progress view and runs CardValidationTask, whose
 * result comes back through onValidationResult. A non-null result finishes the activity with
 * RESULT_OK and the string under "extra.card"; null shows an error dialog and leaves the form open
 * for another try.
 */
package de.lansavia.cleverladen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import de.lansavia.clevertanken.base.stylable.StyleableActivity;

import java.util.Date;

import theme.AlertDialogs;

import app.log.DebugLog;

import res.Ids;
import res.Layouts;
import res.Strings;

public class AddCreditCardActivity extends StyleableActivity {

    private static final String TAG = AddCreditCardActivity.class.getSimpleName();

    /**
     * Immutable holder for the raw form values. Apart from the Parcel constructor, only
     * buildCardFromForm creates one, and only after every field has been checked as non-empty.
     */
    public static class Card implements Parcelable {
        public static final Creator<Card> CREATOR = new Creator<Card>(){
            @Override
            public Card createFromParcel(Parcel parcel){
                return new Card(parcel);
            }

            @Override
            public Card[] newArray(int i) {
                return new Card[i];
            }
        };



        private final String number;
        private final String expiryMonth;
        private final String expiryYear;
        private final String cvc;
        private final String holderName;

        /**
         * Writes the five fields in a fixed order that the Parcel constructor reads back in the
         * same order; changing one side without the other would shift values between fields.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(number);
            parcel.writeString(expiryMonth);
            parcel.writeString(expiryYear);
            parcel.writeString(cvc);
            parcel.writeString(holderName);
        }

        private Card(String number, String expiryMonth, String expiryYear, String cvc, String holderName) {
            this.number = number;
            this.expiryMonth = expiryMonth;
            this.expiryYear = expiryYear;
            this.cvc = cvc;
            this.holderName = holderName;
        }

        protected Card(Parcel parcel){
            this.number = parcel.readString();
            this.expiryMonth = parcel.readString();
            this.expiryYear = parcel.readString();
            this.cvc = parcel.readString();
            this.holderName = parcel.readString();
        }

        public String getCvc() {
            return cvc;
        }

        public String getHolderName() {
            return holderName;
        }

        public String getExpiryMonth() {
            return expiryMonth;
        }

        public String getNumber() {
            return number;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getExpiryYear() {
            return expiryYear;
        }
    }

    /**
     * Holds the form's views, looked up once in onCreate and reused by every click handler.
     */
    private CardFormViews views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_card_form);

        // Must follow setContentView, since CardFormViews looks up its views in the layout set
        // there.
        views = new CardFormViews(this);

        // Makes cancellation the default result, so closing or backing out reports
        // RESULT_CANCELED; only finishWithToken replaces it.
        setResult(RESULT_CANCELED);
        ((TextView) findViewById(Ids.title)).setText("Kreditkarte hinzufügen");

        views.submitButton.setOnClickListener(view -> onSubmitClick(view));
        views.closeButton.setOnClickListener(view -> onCancelClick(view));
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, AddCreditCardActivity.class);
    }


    private void onSubmitClick(View view) {
        submitCard();
    }

    private void onCancelClick(View view) {
        finish();
    }

    private void submitCard() {


        Card card = buildCardFromForm();

        // A null card means buildCardFromForm has already flagged a field, so no task starts for
        // incomplete input.
        if (card != null)
            startValidation(card);
    }

    /**
     * Clearing every error first removes messages left by an earlier attempt. Fields are checked
     * in the order number, holder, month, year, CVC, and the method returns at the first empty
     * one, so only that field gets an error. For example, with number and CVC both empty, only the
     * number field is flagged and null is returned.
     */
    private Card buildCardFromForm() {
        views.numberInput.setError(null);
        views.holderInput.setError(null);
        views.expiryMonthInput.setError(null);
        views.expiryYearInput.setError(null);
        views.cvcInput.setError(null);

        String number = views.numberInput.getText().toString();
        String holder = views.holderInput.getText().toString();
        String expiryMonth = views.expiryMonthInput.getText().toString();
        String expiryYear = views.expiryYearInput.getText().toString();
        String cvc = views.cvcInput.getText().toString();

        if (TextUtils.isEmpty(number)) {
            views.numberInput.setError(getString(Strings.please_enter_card_number));
            return null;
        }

        if (TextUtils.isEmpty(holder)) {
            views.holderInput.setError(getString(Strings.please_enter_card_holder));
            return null;
        }

        if (TextUtils.isEmpty(expiryMonth)) {
            views.expiryMonthInput.setError(getString(Strings.please_enter_expiration_date));
            return null;
        }

        if (TextUtils.isEmpty(expiryYear)) {
            views.expiryYearInput.setError(getString(Strings.please_enter_expiration_date));
            return null;
        }

        if (TextUtils.isEmpty(cvc)) {
            views.cvcInput.setError(getString(Strings.please_enter_cvc));
            return null;
        }

        // The constructor takes the holder last, unlike the order in which the local variables are
        // read above.
        return new Card(number, expiryMonth, expiryYear, cvc, holder);
    }

    /**
     * The progress view stays visible until onValidationResult hides it, whatever the outcome.
     */
    private void startValidation(Card card) {
        views.progress.setVisibility(View.VISIBLE);
        // A new task is created on each call because an AsyncTask instance can be executed only
        // once.
        new CardValidationTask(token -> onValidationResult(token)).execute(card);
    }

    /**
     * Called on the main thread from onPostExecute. Null stands for any failure in the task, with
     * no detail of the cause.
     */
    private void onValidationResult(String token) {
        views.progress.setVisibility(View.INVISIBLE);
        if (token != null) {
            finishWithToken(token);
        } else {
            // On failure the activity stays open with the form still filled in, so the user can
            // submit again.
            AlertDialogs.create(this,
                    new AlertDialog.Builder(this)
                            .setTitle(Strings.error)
                            .setMessage(Strings.please_try_again)
                            .setPositiveButton(Strings.ok, null)
                            .create()).show();

        }
    }

    /**
     * The caller reads the encrypted string from the result intent under this key; the raw card
     * values are not put into the intent.
     */
    private void finishWithToken(String token) {
        Intent intent = new Intent();
        intent.putExtra("extra.card", token);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected Integer getTitleResId() {
        return Strings.card_title;
    }


    /**
     * Static nested class, so it reaches the activity only through the listener passed in.
     */
    private static class CardValidationTask extends AsyncTask<Card, Void, String> {

        private interface OnValidatedListener {
            void onFinished(String token);
        }

        private final OnValidatedListener listener;

        private CardValidationTask(OnValidatedListener listener) {
            this.listener = listener;
        }

        /**
         * Runs on a worker thread. Only the first card in params is used, and a null or empty
         * params array yields null.
         */
        @Override
        protected String doInBackground(Card... params) {
            if (params == null || params.length == 0)
                return null;

            // Any exception from building or encrypting is caught below and turns into null. The
            // public key is read from the system property charging.provider.cse.key, with a fixed
            // fallback string when the property is unset. The current time is stamped as the
            // generation time.
            try {
                // Encrypts the card data client-side with the payment provider's public key
                String encryptedCard = new adyen.com.adyencse.pojo.Card.Builder()
                        .setNumber(params[0].getNumber())
                        .setExpiryMonth(params[0].getExpiryMonth())
                        .setExpiryYear(params[0].getExpiryYear())
                        .setCvc(params[0].getCvc())
                        .setHolderName(params[0].getHolderName())
                        .setGenerationTime(new Date())
                        .build().serialize(System.getProperty("charging.provider.cse.key", "YOUR_ADYEN_CSE_PUBLIC_KEY"));
                return encryptedCard;
            } catch (Exception e) {
                // Only the exception message is logged; the listener just receives null.
                DebugLog.error(TAG, "validate credit card: " + e.getMessage());
                return null;
            }
        }

        /**
         * Runs on the main thread, so the listener may touch views directly.
         */
        @Override
        protected void onPostExecute(String token) {
            listener.onFinished(token);
        }

    }


    /**
     * Looks up the form's views once. It must be built after the layout is set, otherwise every
     * lookup returns null.
     */
    public static class CardFormViews {
        private final EditText numberInput;
        private final EditText holderInput;
        private final EditText expiryMonthInput;
        private final EditText expiryYearInput;
        private final EditText cvcInput;
        private final Button submitButton;
        private final ImageButton closeButton;
        private final View progress;

        CardFormViews(Activity activity) {
            numberInput = (EditText) activity.findViewById(Ids.credit_card_number);
            holderInput = (EditText) activity.findViewById(Ids.credit_card_holder);
            expiryMonthInput = (EditText) activity.findViewById(Ids.credit_card_expiry_month);
            expiryYearInput = (EditText) activity.findViewById(Ids.credit_card_expiry_year);
            cvcInput = (EditText) activity.findViewById(Ids.credit_card_cvc);
            submitButton = (Button) activity.findViewById(Ids.submit);
            closeButton = (ImageButton) activity.findViewById(Ids.close);
            progress = activity.findViewById(Ids.progress);
        }

    }
}
