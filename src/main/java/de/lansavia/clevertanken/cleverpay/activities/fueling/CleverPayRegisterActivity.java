/*
 * Shows a registration form prefilled from the user held by RegisterViewModel, lets the user edit
 * name, birth date, email, address and country, and submits it for registration. onCreate binds
 * all views through FormViews, wires the listeners and fills the form, and onResume refills it
 * whenever the login state turns true. A submit needs the acceptance checkbox and a login;
 * saveUser then compares the form with the stored user and either updates it first or goes
 * straight to the completeness check. A complete user leads to observeRegistration, whose results
 * handleRegisterResponse routes to fueling, to adding a payment method, or to error reporting.
 * Birth date and country are read from selectedBirthDate and selectedCountry, not from their text
 * fields, so those two fields must only be changed through setBirthDate and setCountry.
 */
package de.lansavia.clevertanken.cleverpay.activities.fueling;

import payres.AlertStrings;
import payres.ColorValues;
import payres.LayoutIds;
import payres.ViewIds;

import dialogs.MissingDataDialog;

import viewmodels.RegisterViewModel;

import app.resid.ColorIds;
import app.resid.StringIds;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.lifecycle.ViewModelProvider;

import de.lansavia.clevertanken.base.auth.User;
import de.lansavia.clevertanken.cleverpay.tools.CleverPayPreferences;
import de.lansavia.clevertanken.base.BaseCleverTankenApplication;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableButton;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableEditTextView;
import de.lansavia.clevertanken.base.stylable.widgets.StyleableTextView;
import de.lansavia.clevertanken.base.tools.BackType;
import de.lansavia.clevertanken.base.tools.NavigationHelper;
import de.lansavia.clevertanken.base.tools.SupportHelper;
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager;
import de.lansavia.clevertanken.base.views.AppBar;
import de.lansavia.clevertanken.cleverpay.activities.AddPaymentMethodActivity;
import de.lansavia.clevertanken.cleverpay.activities.BaseCleverPayActivity;
import de.lansavia.clevertanken.cleverpay.backend.CleverPayService;
import de.lansavia.clevertanken.cleverpay.backend.endpoints.response.RegisterLogPayResponse;
import de.lansavia.clevertanken.cleverpay.fragments.DataProtectionFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import charging.ChargingCallbacks;

import theme.AlertDialogs;

public class CleverPayRegisterActivity extends BaseCleverPayActivity {
    /**
     * Shared by setFormEnabled for the fields and by setSubmitAlpha for the submit button; they
     * are unboxed wherever the ternaries pick one.
     */
    private final static Float enabledAlpha = 1.0f;
    private final static Float disabledAlpha = 0.4f;

    /**
     * Holds every form view, looked up once from the current content view, so it must be built
     * after setContentView: before that each lookup yields null and the setMovementMethod calls at
     * the end of the constructor would throw.
     */
    private static class FormViews {
        ScrollView scrollView;
        TextView legalNoticeText;
        TextView privacyNoticeText;
        StyleableEditTextView firstNameField;
        StyleableTextView firstNameLabel;
        StyleableEditTextView lastNameField;
        StyleableTextView lastNameLabel;
        StyleableEditTextView birthDateField;
        StyleableTextView birthDateLabel;
        ImageView birthDateClearButton;
        StyleableEditTextView emailField;
        StyleableTextView emailLabel;
        StyleableEditTextView streetField;
        StyleableTextView streetLabel;
        StyleableEditTextView houseNumberField;
        StyleableTextView houseNumberLabel;
        StyleableEditTextView zipField;
        StyleableTextView zipLabel;
        StyleableEditTextView cityField;
        StyleableTextView cityLabel;
        StyleableEditTextView countryField;
        StyleableTextView countryLabel;
        ImageView countryClearButton;
        StyleableTextView missingDataHint;
        StyleableButton infoButton;
        StyleableButton backButton;
        StyleableButton submitButton;
        AppCompatCheckBox acceptCheckBox;
        TextView helpText;
        TextView acceptWarningText;

        public FormViews(AppCompatActivity activity) {
            scrollView = activity.findViewById(ViewIds.scrollView);
            legalNoticeText = activity.findViewById(ViewIds.legalNoticeText);
            privacyNoticeText = activity.findViewById(ViewIds.privacyNoticeText);
            firstNameField = activity.findViewById(ViewIds.firstNameField);
            firstNameLabel = activity.findViewById(ViewIds.firstNameLabel);
            lastNameField = activity.findViewById(ViewIds.lastNameField);
            lastNameLabel = activity.findViewById(ViewIds.lastNameLabel);
            birthDateField = activity.findViewById(ViewIds.birthDateField);
            birthDateLabel = activity.findViewById(ViewIds.birthDateLabel);
            birthDateClearButton = activity.findViewById(ViewIds.birthDateClearButton);
            emailField = activity.findViewById(ViewIds.emailField);
            emailLabel = activity.findViewById(ViewIds.emailLabel);
            streetField = activity.findViewById(ViewIds.streetField);
            streetLabel = activity.findViewById(ViewIds.streetLabel);
            houseNumberField = activity.findViewById(ViewIds.houseNumberField);
            houseNumberLabel = activity.findViewById(ViewIds.houseNumberLabel);
            zipField = activity.findViewById(ViewIds.zipField);
            zipLabel = activity.findViewById(ViewIds.zipLabel);
            cityField = activity.findViewById(ViewIds.cityField);
            cityLabel = activity.findViewById(ViewIds.cityLabel);
            countryField = activity.findViewById(ViewIds.countryField);
            countryLabel = activity.findViewById(ViewIds.countryLabel);
            countryClearButton = activity.findViewById(ViewIds.countryClearButton);
            missingDataHint = activity.findViewById(ViewIds.missingDataHint);
            infoButton = activity.findViewById(ViewIds.infoButton);
            backButton = activity.findViewById(ViewIds.backButton);
            submitButton = activity.findViewById(ViewIds.submitButton);
            acceptCheckBox = activity.findViewById(ViewIds.acceptCheckBox);
            helpText = activity.findViewById(ViewIds.helpText);
            acceptWarningText = activity.findViewById(ViewIds.acceptWarningText);

            // LinkMovementMethod makes links inside these three texts respond to taps instead of
            // being plain text.
            legalNoticeText.setMovementMethod(LinkMovementMethod.getInstance());
            privacyNoticeText.setMovementMethod(LinkMovementMethod.getInstance());
            helpText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Used only by setBirthDate, so a date picked in the dialog shows as day.month.year, e.g. 5
     * March 1990 becomes 05.03.1990; a date loaded from the user is formatted by
     * NavigationHelper.formatLongDate instead.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    private RegisterViewModel viewModel;
    private FormViews views;
    /**
     * These two are what saveUser sends; null means the value is not set, and the clear buttons
     * and field styles follow them.
     */
    private Date selectedBirthDate;
    private Locale selectedCountry;

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, as the
     * result API requires; onInfoClick launches through it and the result comes back in
     * onRegisterResult.
     */
    private final ActivityResultLauncher<Intent> activityLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onRegisterResult);
    /**
     * One listener shared by the seven typed fields; birth date and country are excluded because
     * they are filled by pickers, not by typing.
     */
    private final View.OnFocusChangeListener focusListener = this::onFieldFocusChanged;

    @Override
    protected Integer getTitleResId() {
        return StringIds.cleverPayRegisterTitle;
    }

    /**
     * Returns true after removing the fragment that showDataProtection placed over the content
     * root, and false when no such fragment is present.
     */
    @Override
    protected boolean handleBackNavigation() {
        // Remove the data protection fragment again, if available
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) != null) {
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentById(android.R.id.content)).commit();
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the feature switched off the activity closes before any layout is set or views are
        // bound; createIntent applies the same check and returns null then.
        if (!CleverPayPreferences.isCleverPayEnabled(this)) {
            finish();
            return;
        }

        setContentView(LayoutIds.cleverPayRegister);

        // ViewModelProvider keeps the same RegisterViewModel across configuration changes of this
        // activity, so acceptance and user state survive a rotation.
        viewModel = new ViewModelProvider(this).get(RegisterViewModel.class);
        views = new FormViews(this);

        AppBar appBar = findViewById(ViewIds.appBar);
        appBar.setup(this, this, BackType.CLOSE, null);

        appBar.setSubtitle(getString(AlertStrings.registerSubtitle));

        views.infoButton.setOnClickListener(this::onInfoClick);
        views.acceptCheckBox.setOnCheckedChangeListener(this::onAcceptChanged);
        views.backButton.setOnClickListener(this::onBackClick);
        views.submitButton.setOnClickListener(this::onSubmitClick);

        // Only changes the button's look; the button stays clickable and onSubmitClick checks the
        // checkbox itself.
        viewModel.acceptance.observe(this, this::setSubmitAlpha);

        views.firstNameField.setOnFocusChangeListener(focusListener);
        views.lastNameField.setOnFocusChangeListener(focusListener);
        views.emailField.setOnFocusChangeListener(focusListener);
        views.streetField.setOnFocusChangeListener(focusListener);
        views.houseNumberField.setOnFocusChangeListener(focusListener);
        views.zipField.setOnFocusChangeListener(focusListener);
        views.cityField.setOnFocusChangeListener(focusListener);

        // The form is filled before enabling, because setFormEnabled shows each clear button only
        // when selectedBirthDate or selectedCountry has been set by this fill.
        fillFormFromUser();
        setFormEnabled(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Intents without a scheme are dropped entirely and not passed to the superclass.
        if (intent.getScheme() == null) {
            return;
        }

        // The scheme is compared ignoring case; a match opens the data protection overlay, and any
        // other scheme goes to the default handling.
        if (intent.getScheme().equalsIgnoreCase("clever-tanken-data-protection")) {
            showDataProtection();
        } else {
            super.onNewIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each time the activity resumes, the form is refilled from the user as soon as the login
        // state reports true.
        viewModel.loggedInState().observe(this, this::onLoggedInChanged);
    }

    /**
     * Runs after updateUser has finished; the completeness check is made on the new user built by
     * saveUser, so a success with incomplete data opens the missing data dialog instead of
     * registering.
     */
    private void onUserUpdated(User user, ChargingCallbacks.ChargingError error, Void result) {
        if (error.isSuccess()) {
            if (user.hasDataForLogPayRegistration()) {
                observeRegistration();
            } else {
                showMissingDataDialog();
            }
        } else {
            showUpdateError();
        }
    }

    private void observeRegistration() {
        // Each registration result emitted for this activity's lifecycle is passed to
        // handleRegisterResponse.
        viewModel.registrationResult().observe(this, this::handleRegisterResponse);
    }

    /**
     * state true means the field has a value. The text colour is the same in both branches; only a
     * missing value recolours label and hint and reveals missingDataHint. Nothing here hides that
     * hint again, so only fillFormFromUser resets it.
     */
    private void setFieldState(StyleableEditTextView field, StyleableTextView label, boolean state) {
        field.setHint(getString(AlertStrings.fieldHint));
        if (state) {
            field.setTextColor(getResources().getColor(ColorValues.primaryText));
            field.setHintTextColor(getResources().getColor(ColorValues.primaryText));
            label.setTextColor(getResources().getColor(ColorIds.fieldLabel));
        } else {
            field.setTextColor(getResources().getColor(ColorValues.primaryText));
            label.setTextColor(getResources().getColor(ColorIds.fieldMissing));
            field.setHintTextColor(getResources().getColor(ColorIds.fieldMissing));
            views.missingDataHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds the label by the field's view id; birth date and country have no branch here, so an
     * unmatched id changes nothing.
     */
    private void updateFieldStyle(StyleableEditTextView field, boolean state) {
        if (field.getId() == ViewIds.firstNameField) {
            setFieldState(field, views.firstNameLabel, state);
        } else if (field.getId() == ViewIds.lastNameField) {
            setFieldState(field, views.lastNameLabel, state);
        } else if (field.getId() == ViewIds.emailField) {
            setFieldState(field, views.emailLabel, state);
        } else if (field.getId() == ViewIds.streetField) {
            setFieldState(field, views.streetLabel, state);
        } else if (field.getId() == ViewIds.houseNumberField) {
            setFieldState(field, views.houseNumberLabel, state);
        } else if (field.getId() == ViewIds.zipField) {
            setFieldState(field, views.zipLabel, state);
        } else if (field.getId() == ViewIds.cityField) {
            setFieldState(field, views.cityLabel, state);
        }
    }

    /**
     * The hint is hidden first and each missing field may show it again, so after this pass it is
     * visible only if some field was found missing. Empty user values leave whatever text a field
     * already holds, and the getters are expected to return non-null strings, since isEmpty is
     * called on them directly.
     */
    private void fillFormFromUser() {
        User user = viewModel.getUser();
        views.missingDataHint.setVisibility(View.GONE);

        if (!user.getFirstName().isEmpty()) {
            views.firstNameField.setText(viewModel.getUser().getFirstName());
        }

        setFieldState(views.firstNameField, views.firstNameLabel, !user.getFirstName().isEmpty());

        if (!user.getLastName().isEmpty()) {
            views.lastNameField.setText(viewModel.getUser().getLastName());
        }

        setFieldState(views.lastNameField, views.lastNameLabel, !user.getLastName().isEmpty());

        setupBirthDate(user);

        // setupBirthDate has just set selectedBirthDate to the user's date or to null, so this
        // reduces to whether the user has a birth date.
        setFieldState(views.birthDateField, views.birthDateLabel, user.getDateOfBirth() != null || selectedBirthDate != null);

        if (!user.getEmail().isEmpty()) {
            views.emailField.setText(user.getEmail());
        }

        setFieldState(views.emailField, views.emailLabel, !user.getEmail().isEmpty());

        if (!user.getStreet().isEmpty()) {
            views.streetField.setText(user.getStreet());
        }

        setFieldState(views.streetField, views.streetLabel, !user.getStreet().isEmpty());

        if (!user.getHouseNumber().isEmpty()) {
            views.houseNumberField.setText(user.getHouseNumber());
        }

        setFieldState(views.houseNumberField, views.houseNumberLabel, !user.getHouseNumber().isEmpty());

        if (!user.getZip().isEmpty()) {
            views.zipField.setText(user.getZip());
        }

        setFieldState(views.zipField, views.zipLabel, !user.getZip().isEmpty());

        if (!user.getCity().isEmpty()) {
            views.cityField.setText(user.getCity());
        }

        setFieldState(views.cityField, views.cityLabel, !user.getCity().isEmpty());

        setupCountry(user);

        setFieldState(views.countryField, views.countryLabel, !user.getCountry().isEmpty() || selectedCountry != null);
    }

    private void showDataProtection() {
        // The fragment is added on top of the form rather than replacing it, so the form keeps its
        // state underneath and handleBackNavigation can remove the overlay.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, DataProtectionFragment.newInstance()).commit();
    }

    private void showUpdateError() {
        Toast.makeText(this, "Die Benutzerdaten konnten nicht aktualisiert werden!", Toast.LENGTH_SHORT).show();
    }

    private void showMissingDataDialog() {
        MissingDataDialog
                .create(this::onMissingDataConfirmed)
                .show(getSupportFragmentManager(), "dialog.missing.data");
    }

    /**
     * Changes the birth date in one place: stored value, field text, clear button and field style.
     * Passing null empties the field, hides the button and marks the field missing.
     */
    private void setBirthDate(Date date) {
        selectedBirthDate = date;

        views.birthDateField.setText(date == null ? "" : dateFormat.format(date));
        views.birthDateClearButton.setVisibility(selectedBirthDate == null ? View.GONE : View.VISIBLE);
        setFieldState(views.birthDateField, views.birthDateLabel, selectedBirthDate != null);
    }

    private void setCountry(Locale country) {
        selectedCountry = country;

        // getDisplayName uses the default locale, e.g. Locale("", "DE") shows as Germany on an
        // English device.
        views.countryField.setText(country == null ? "" : country.getDisplayName());
        views.countryClearButton.setVisibility(selectedCountry == null ? View.GONE : View.VISIBLE);
        setFieldState(views.countryField, views.countryLabel, selectedCountry != null);
    }

    /**
     * Builds a new user from the old one's identity fields plus the form values. Country is stored
     * as its two-letter code, e.g. DE, or as an empty string when none is selected. If the result
     * equals the old user, no update is sent and the stored data goes straight to the completeness
     * check; otherwise the update runs first and onUserUpdated continues.
     */
    private void saveUser(User oldUser) {
        User user = new User();
        user.setId(oldUser.getId());
        user.setGenericLogins(oldUser.getGenericLogins());
        user.setUsername(oldUser.getUsername());
        user.setPreferredFueltypeId(oldUser.getPreferredFueltypeId());

        user.setFirstName(views.firstNameField.getText().toString().isEmpty() ? "" : views.firstNameField.getText().toString());
        user.setLastName(views.lastNameField.getText().toString().isEmpty() ? "" : views.lastNameField.getText().toString());
        user.setDateOfBirth(selectedBirthDate);
        user.setEmail(views.emailField.getText().toString().isEmpty() ? "" : views.emailField.getText().toString());
        user.setStreet(views.streetField.getText().toString().isEmpty() ? "" : views.streetField.getText().toString());
        user.setHouseNumber(views.houseNumberField.getText().toString().isEmpty() ? "" : views.houseNumberField.getText().toString());
        user.setZip(views.zipField.getText().toString().isEmpty() ? "" : views.zipField.getText().toString());
        user.setCity(views.cityField.getText().toString().isEmpty() ? "" : views.cityField.getText().toString());
        user.setCountry(selectedCountry != null ? selectedCountry.getCountry() : "");

        if (user.equals(oldUser)) {
            if (oldUser.hasDataForLogPayRegistration()) {
                observeRegistration();
            } else {
                showMissingDataDialog();
            }
        } else {
            // The untyped callback arguments are cast to the error and result types that
            // onUserUpdated expects.
            viewModel.updateUser(this, user, (error, result) -> onUserUpdated(user, (ChargingCallbacks.ChargingError) error, (Void) result));
        }
    }

    /**
     * Returns null when the feature is disabled, so callers must check the result; the flag is
     * read back by finishAfterDialog.
     */
    public static Intent createIntent(Context context, boolean closeAfterRegistration) {
        if (!CleverPayPreferences.isCleverPayEnabled(context)) {
            return null;
        }

        Intent intent = new Intent(context, CleverPayRegisterActivity.class);
        intent.putExtra("extra.close.after.registration", closeAfterRegistration);

        return intent;
    }

    /**
     * Alpha is 1.0 when enabled and 0.4 when disabled; the clear buttons are shown only when
     * enabled and a value is set.
     */
    private void setFormEnabled(boolean state) {
        // In this class it is only called with true, from onCreate.
        views.firstNameField.setEnabled(state);
        views.firstNameField.setAlpha(state ? enabledAlpha : disabledAlpha);
        views.lastNameField.setEnabled(state);
        views.lastNameField.setAlpha(state ? enabledAlpha : disabledAlpha);
        views.birthDateField.setEnabled(state);
        views.birthDateField.setAlpha(state ? enabledAlpha : disabledAlpha);
        views.birthDateClearButton.setVisibility(state && selectedBirthDate != null ? View.VISIBLE : View.GONE);
        views.emailField.setEnabled(state);
        views.emailField.setAlpha(state ? enabledAlpha : disabledAlpha);
        views.streetField.setEnabled(state);
        views.streetField.setAlpha(state ? enabledAlpha : disabledAlpha);
        views.houseNumberField.setEnabled(state);
        views.houseNumberField.setAlpha(state ? enabledAlpha : disabledAlpha);
        views.zipField.setEnabled(state);
        views.zipField.setAlpha(state ? enabledAlpha : disabledAlpha);
        views.cityField.setEnabled(state);
        views.cityField.setAlpha(state ? enabledAlpha : disabledAlpha);
        views.countryField.setEnabled(state);
        views.countryField.setAlpha(state ? enabledAlpha : disabledAlpha);
        views.countryClearButton.setVisibility(state && selectedCountry != null ? View.VISIBLE : View.GONE);
    }

    /**
     * A birth date loaded from the user is written to the field directly, bypassing setBirthDate,
     * so its clear button is left for setFormEnabled to show. The calendar is captured once here:
     * the picker opens on this date until setupBirthDate runs again, even after a different date
     * has been picked.
     */
    private void setupBirthDate(User user) {
        if (user.getDateOfBirth() != null) {
            views.birthDateField.setText(NavigationHelper.formatLongDate(user.getDateOfBirth()));
            selectedBirthDate = user.getDateOfBirth();
        } else {
            setBirthDate(null);
        }

        DatePickerDialog.OnDateSetListener dateSetListener = this::onDateSet;
        Calendar calendar = Calendar.getInstance();
        if (selectedBirthDate != null) {
            calendar.setTime(selectedBirthDate);
        }
        views.birthDateField.setOnClickListener((view) -> showDatePicker(calendar, dateSetListener, view));
        views.birthDateClearButton.setOnClickListener(this::clearBirthDate);
    }

    /**
     * setCountry updates the field text, clear button and style from the user's country locale.
     */
    private void setupCountry(User user) {
        if (user != null) {
            setCountry(user.getCountryLocale());
            selectedCountry = user.getCountryLocale();
        } else {
            setCountry(null);
        }

        views.countryField.setOnClickListener(this::showCountryPicker);
        views.countryClearButton.setOnClickListener(this::clearCountry);
    }

    /**
     * Rebuilt each time the picker opens: one language-less Locale per two-letter ISO country
     * code, sorted by the name shown in the list.
     */
    private List<Locale> loadCountries() {
        List<Locale> countries = new ArrayList<>();
        for (String countryCode : Locale.getISOCountries()) {
            countries.add(new Locale("", countryCode));
        }
        Collections.sort(countries, CleverPayRegisterActivity::compareCountryNames);

        return countries;
    }

    private List<String> getCountryNames(List<Locale> countries) {
        List<String> countryNames = new ArrayList<>();
        for (Locale country : countries) {
            countryNames.add(country.getDisplayName());
        }

        return countryNames;
    }

    /**
     * Falls back to index 0 when nothing is selected or nothing matches, so the first country is
     * then pre-checked. A match needs equal locales: Locale("", "DE") matches a list entry, but
     * Locale("de", "DE") does not.
     */
    private int findSelectedCountryIndex(List<Locale> countries) {
        if (selectedCountry == null) {
            return 0;
        }

        for (int i = 0; i < countries.size(); i++) {
            Locale country = countries.get(i);
            if (selectedCountry.equals(country)) {
                return i;
            }
        }

        return 0;
    }

    private void clearBirthDate(View ignored) {
        setBirthDate(null);
    }

    /**
     * monthOfYear is zero-based as the picker delivers it and goes into Calendar.set unchanged,
     * e.g. 1990, 2, 5 gives 5 March 1990; the time of day stays the current time from getInstance.
     */
    private void onDateSet(DatePicker ignored, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);

        setBirthDate(new Date(calendar.getTimeInMillis()));
    }

    private void showDatePicker(Calendar calendar, DatePickerDialog.OnDateSetListener listener, View ignored) {
        AlertDialogs.createDatePickerDialog(this, calendar, listener).show();
    }

    /**
     * The dialog always opens with an item checked, from findSelectedCountryIndex, so OK reads a
     * valid position from its list.
     */
    private void onCountrySelected(List<Locale> countries, DialogInterface dialog, int ignored) {
        setCountry(countries.get(((AlertDialog) dialog).getListView().getCheckedItemPosition()));
    }

    private void showCountryPicker(View ignored) {
        List<Locale> countries = loadCountries();
        List<String> countryNames = getCountryNames(countries);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(AlertStrings.selectCountry);
        ArrayAdapter<String> listAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);
        listAdapter.addAll(countryNames);
        // A null item listener means tapping only moves the check; the country is applied only on
        // OK, and cancel discards the choice.
        builder.setSingleChoiceItems(listAdapter, findSelectedCountryIndex(countries), null);
        builder.setNegativeButton(StringIds.cancel, null);
        builder.setPositiveButton(StringIds.ok, (dialog, ignoredAgain) -> onCountrySelected(countries, dialog, ignoredAgain));
        AlertDialog dialog = AlertDialogs.buildStyledDialog(this, builder);
        dialog.show();
    }

    private void clearCountry(View ignored) {
        setCountry(null);
    }

    /**
     * Plain String ordering of the display names, which is case-sensitive and not a locale-aware
     * collation.
     */
    private static int compareCountryNames(Locale first, Locale second) {
        return first.getDisplayName().compareTo(second.getDisplayName());
    }

    private void onRegisterResult(ActivityResult activityResult) {
        // Other result codes, such as a cancel, leave the form as it is.
        if (activityResult.getResultCode() == RESULT_OK) {
            fillFormFromUser();
        }
    }

    private void onFieldFocusChanged(View view, boolean hasFocus) {
        if (!hasFocus) {
            // The cast holds because focusListener is attached only to the seven
            // StyleableEditTextView fields in onCreate.
            StyleableEditTextView field = (StyleableEditTextView) view;
            updateFieldStyle(field, !field.getText().toString().isEmpty());
        }
    }

    private void onInfoClick(View view) {
        activityLauncher.launch(((BaseCleverTankenApplication) getApplication()).createStartIntent(this));
    }

    /**
     * Checking hides the warning, but unchecking does not show it again; only a submit without
     * acceptance shows it.
     */
    private void onAcceptChanged(CompoundButton view, boolean checked) {
        viewModel.acceptance.setValue(checked);
        if (checked) {
            views.acceptWarningText.setVisibility(View.GONE);
        }
    }

    private void onBackClick(View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    private void scrollToBottom() {
        views.scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Checked in order: acceptance first, then login. Without acceptance the warning is shown and
     * the view scrolls so the user can see it; without a login only a short toast appears.
     */
    private void onSubmitClick(View view) {
        if (views.acceptCheckBox.isChecked()) {
            if (viewModel.isLoggedIn()) {
                saveUser(viewModel.getUser());
            } else {
                Toast.makeText(this, "Bitte im SideMenu einloggen!", Toast.LENGTH_SHORT).show();
            }
        } else {
            views.acceptWarningText.setVisibility(View.VISIBLE);
            // Posting defers the scroll until the warning's visibility change has been laid out,
            // so fullScroll sees the new content height.
            views.scrollView.post(this::scrollToBottom);
        }
    }

    /**
     * The value is unboxed here, so the acceptance LiveData must never hold null.
     */
    private void setSubmitAlpha(Boolean acceptance) {
        views.submitButton.setAlpha(acceptance ? enabledAlpha : disabledAlpha);
    }

    private void onLoggedInChanged(Boolean loggedIn) {
        if (loggedIn) {
            fillFormFromUser();
        }
    }

    /**
     * Runs on any dismissal of the payment method dialog, including back and outside taps. Without
     * the close flag from createIntent the payment method screen opens next; in both cases this
     * activity finishes.
     */
    private void finishAfterDialog(Intent startIntent, DialogInterface dialog) {
        if (!getIntent().getBooleanExtra("extra.close.after.registration", false)) {
            startActivity(startIntent);
        }
        finish();
    }

    /**
     * A null response is ignored. On success, code 200 continues to fueling, code 201 records the
     * funnel step and asks for a payment method, and other codes do nothing. On failure, a known
     * error code from the body is shown once as an alert, then the error is handed to the shared
     * handler, flagged as unknown when there is no known code.
     */
    private void handleRegisterResponse(ChargingCallbacks.PaymentResult response) {
        if (response != null) {
            if (response.getError().isSuccess()) {
                if (response.getError().getErrorCode() == 200) {
                    Intent intent = new Intent(this, PrepareFuelingActivity.class);
                    // All incoming extras, including the close-after-registration flag, are passed
                    // on to the next screen.
                    if (getIntent().getExtras() != null) {
                        intent.putExtras(getIntent().getExtras());
                    }
                    startActivity(intent);
                    finish();
                } else if (response.getError().getErrorCode() == 201) {
                    AnalyticsManager.trackFunnelStep(getApplicationContext(), StringIds.funnelRegisterStart, StringIds.funnelRegisterStep, StringIds.funnelRegisterDone);
                    Intent startIntent = AddPaymentMethodActivity.newIntent(this, true);
                    if (getIntent().getExtras() != null) {
                        startIntent.putExtras(getIntent().getExtras());
                    }
                    AlertDialog dialog = AlertDialogs.create(this, new AlertDialog.Builder(this)
                            .setTitle(AlertStrings.paymentMethodTitle)
                            .setMessage(AlertStrings.paymentMethodMessage)
                            .setPositiveButton(StringIds.ok, null)
                            .setOnDismissListener((DialogInterface dismissedDialog) -> finishAfterDialog(startIntent, dismissedDialog))
                            .create());
                    dialog.show();
                }
            } else {
                if (response.getData() != null && ((RegisterLogPayResponse) response.getData()).getErrorCode() != RegisterLogPayResponse.ErrorCode.UNKNOWN) {
                    showAlertOnce("CLEVER_PAY_REGISTER_ERROR", getString(AlertStrings.errorTitle), ((RegisterLogPayResponse) response.getData()).getDescription());
                }

                // A missing response body is reported as an unknown error
                RegisterLogPayResponse.ErrorCode errorCode = response.getData() != null
                        ? ((RegisterLogPayResponse) response.getData()).getErrorCode()
                        : RegisterLogPayResponse.ErrorCode.UNKNOWN;

                CleverPayService.handleResponseError(
                        this,
                        SupportHelper.ApiError.UNKNOWN,
                        response.getError().getErrorCode(),
                        errorCode.toString(),
                        errorCode == RegisterLogPayResponse.ErrorCode.UNKNOWN);
            }
        }
    }

    /**
     * Opens the home screen from the application's intent; this activity is not finished here.
     */
    private void onMissingDataConfirmed() {
        startActivity(((BaseCleverTankenApplication) getApplication()).createHomeIntent(this));
    }
}
