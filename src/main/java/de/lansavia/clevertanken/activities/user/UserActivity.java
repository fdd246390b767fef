/*
 * Runs a user-profile screen in one of two modes: registering a new account or editing an existing
 * one. onCreate reads the mode and a close-on-save flag from the intent, binds every view through
 * UserActivityViews, wires the clicks and fills the form from the held user. In update mode it
 * also loads the profile and the avatar through AuthRepository. Saving builds a fresh User from
 * the form, sends it to register or update, and the result callbacks hide the progress state and
 * then show a dialog or finish. The held user, birthDate, country and vehicleChanged are shared
 * state, and the back check compares the form against that user.
 */
package de.lansavia.clevertanken.activities.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import charging.ChargingCallbacks;

import de.lansavia.cleverladen.activity.EVehicleSelectionActivity;
import de.lansavia.clevertanken.CleverTankenApplication;
import de.lansavia.clevertanken.DrawableResourceIds;
import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.StringResourceIds;
import de.lansavia.clevertanken.ValueResources;
import de.lansavia.clevertanken.backend.BaseService;
import de.lansavia.clevertanken.backend.ServiceCallback;
import de.lansavia.clevertanken.base.auth.AuthProvider;
import de.lansavia.clevertanken.base.auth.User;
import de.lansavia.clevertanken.backend.tanken.model.EVehicle;
import de.lansavia.clevertanken.base.AppSettings;
import de.lansavia.clevertanken.base.Drive;
import de.lansavia.clevertanken.base.auth.AuthRepository;
import de.lansavia.clevertanken.base.stylable.StyleableActivity;
import de.lansavia.clevertanken.base.tools.BackType;
import de.lansavia.clevertanken.base.tools.SupportHelper;
import de.lansavia.clevertanken.base.tools.ToolBarAction;
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager;
import de.lansavia.clevertanken.base.views.AppBar;
import de.lansavia.clevertanken.tools.AppPreferences;

import theme.AlertDialogs;
import app.location.ElectroFilterManager;
import app.settings.FusedLocationProvider;
import app.log.DebugLog;
import app.resid.ColorIds;
import app.resid.DrawableIds;
import app.resid.StringIds;
import sharedres.AppIcons;
import sharedres.NotLoggedInStringRes;
import sharedres.ViewIds;
import vehicles.VehicleViews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Declared abstract, so the screen is always started as a subclass. Mode alone decides whether it
 * registers or updates.
 */
abstract class UserActivity extends StyleableActivity
{
    private static final String TAG = "UserActivity";

    /**
     * Read back by ordinal from the "extra.mode" intent extra in onCreate, so callers pass ordinal
     * integers. Reordering the constants would change what those integers mean, for example 1
     * would no longer be UPDATE.
     */
    public enum Mode
    {
        REGISTER,
        UPDATE
    }

    private Mode mode;
    /**
     * The false here is overwritten in onCreate, where a missing extra defaults to true.
     */
    private boolean closeOnSave = false;

    /**
     * Duration in milliseconds of the slide animations on the submit and delete buttons in
     * showProgress and hideProgress.
     */
    private final int animationDuration = 250;

    /**
     * Baseline of the last known profile. It starts as an empty User for registration. It is
     * replaced after a successful load or update and has its vehicle set in place by applyVehicle.
     * buildUserFromForm copies id, vehicle, logins and the logpay flag from it, and
     * checkUnsavedChanges compares the form against it.
     */
    private User user = new User();
    /**
     * Set by applyVehicle and cleared only after a successful register or update has passed the
     * vehicle to ElectroFilterManager. A separate flag is needed because buildUserFromForm copies
     * the vehicle from user, so equals never sees a vehicle change.
     */
    private boolean vehicleChanged = false;
    private AuthRepository authRepository;

    private UserActivityViews views;

    /**
     * Formats the birth date for display only, for example 5 March 1990 becomes "05.03.1990". The
     * date itself is kept in birthDate and never parsed back from the field.
     */
    private final SimpleDateFormat dateFormat =
            new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    /**
     * The form's birth date; null means none. The EditText only shows its formatted text, so
     * buildUserFromForm reads this field rather than the view.
     */
    private Date birthDate;

    /**
     * Selected country as a Locale with an empty language, such as new Locale("", "DE").
     * buildUserFromForm sends only its two-letter country code.
     */
    private Locale country;
    private VehicleViews.SelectedVehicleHolder vehicleSelector;

    /**
     * Registered in a field initializer so that registration happens before the activity reaches
     * STARTED, which the Activity Result API requires. The result is handled by onVehicleResult.
     */
    private final ActivityResultLauncher<Intent> vehicleLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onVehicleResult
    );

    /**
     * Applies a vehicle only for RESULT_OK with data, so cancelling the selection leaves the
     * user's vehicle and vehicleChanged untouched. If the "extra.evehicle" extra is absent,
     * getParcelableExtra yields null, and applyVehicle then clears the vehicle and still marks it
     * changed.
     */
    private void onVehicleResult(@NonNull ActivityResult result)
    {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null)
        {
            EVehicle vehicle =
                    result.getData().getParcelableExtra("extra.evehicle");
            applyVehicle(vehicle);
        }
    }

    /**
     * Tap callback of the selected-vehicle view. The passed vehicle is not used; it simply reopens
     * the selection screen.
     */
    private void onVehicleChosen(EVehicle vehicle)
    { selectVehicle(); }

    /**
     * Close handler of the app bar. When there are unsaved changes, checkUnsavedChanges has
     * already shown the save or discard dialog and returns true, so finishing is left to that
     * dialog's buttons. The null is returned where Kotlin expects Unit.
     */
    private Unit handleBack()
    {
        if (!checkUnsavedChanges())
        { finish(); }
        return null;
    }

    private void onDeleteClick(View v)
    { showDeleteDialog(); }

    private void onSaveClick(View v)
    { saveProfile(); }

    private void onVehicleClick(View v)
    { selectVehicle(); }

    /**
     * Only the "menu" action id has an effect: it opens the support menu anchored to the tapped
     * view, with the location provider passed along.
     */
    private Unit onMenuAction(String action, View anchor)
    {
        if (action.equals("menu"))
        { SupportHelper.showSupportMenu(this, anchor, FusedLocationProvider.getInstance(this)); }
        return null;
    }

    /**
     * Handler used in register mode, where the app bar shows no items, so it is never asked to
     * act.
     */
    private static Unit noMenuAction(String action, View anchor)
    { return null; }

    /**
     * Looks up each form view once in its constructor and exposes them through static getters that
     * take the holder explicitly. It must be built after setContentView, otherwise findViewById
     * returns null for every field.
     */
    static class UserActivityViews
    {
        private final AppBar appBar;
        private final EditText usernameField;
        private final EditText emailField;
        private final EditText passwordField;
        private final EditText passwordConfirmField;
        private final EditText firstNameField;
        private final EditText lastNameField;
        private final EditText streetField;
        private final EditText houseNumberField;
        private final EditText zipField;
        private final EditText cityField;
        private final EditText birthDateField;
        private final ImageView clearDateButton;
        private final EditText countryField;
        private final ImageView clearCountryButton;
        private final TextView vehicleHint;
        private final Button deleteButton;
        private final Button submitButton;
        private final ImageView avatarView;
        private final TextView emailText;
        private final TextView infoText;
        private final TextView displayNameText;
        private final TextView titleText;
        private final TextView subtitleText;
        private final TextView noticeText;
        private final Group updateGroup;
        private final Group registerGroup;
        private final Group logpayGroup;
        private final ProgressBar progressBar;

        UserActivityViews(@NonNull Activity activity)
        {
            appBar = activity.findViewById(IdResources.appBar);
            usernameField = activity.findViewById(IdResources.username);
            emailField = activity.findViewById(IdResources.email);
            passwordField = activity.findViewById(IdResources.password);
            passwordConfirmField = activity.findViewById(IdResources.passwordConfirm);
            firstNameField = activity.findViewById(IdResources.firstName);
            lastNameField = activity.findViewById(IdResources.lastName);
            streetField = activity.findViewById(IdResources.street);
            houseNumberField = activity.findViewById(IdResources.houseNumber);
            zipField = activity.findViewById(IdResources.zip);
            cityField = activity.findViewById(IdResources.city);
            birthDateField = activity.findViewById(IdResources.birthDate);
            clearDateButton = activity.findViewById(IdResources.clearBirthDate);
            countryField = activity.findViewById(IdResources.country);
            clearCountryButton = activity.findViewById(IdResources.clearCountry);
            vehicleHint = activity.findViewById(IdResources.vehicleHint);
            deleteButton = activity.findViewById(IdResources.deleteButton);
            submitButton = activity.findViewById(IdResources.submitButton);
            avatarView = activity.findViewById(IdResources.avatar);
            emailText = activity.findViewById(IdResources.emailText);
            infoText = activity.findViewById(IdResources.infoText);
            displayNameText = activity.findViewById(IdResources.displayName);
            updateGroup = activity.findViewById(IdResources.updateGroup);
            registerGroup = activity.findViewById(IdResources.registerGroup);
            logpayGroup = activity.findViewById(IdResources.logpayGroup);
            titleText = activity.findViewById(IdResources.title);
            subtitleText = activity.findViewById(IdResources.subtitle);
            noticeText = activity.findViewById(IdResources.notice);
            progressBar = activity.findViewById(IdResources.progress);
        }

        static AppBar getAppBar(UserActivityViews v)
        { return v.appBar; }
        static ImageView getClearDateButton(UserActivityViews v)
        { return v.clearDateButton; }
        static ImageView getClearCountryButton(UserActivityViews v)
        { return v.clearCountryButton; }
        static Button getDeleteButton(UserActivityViews v)
        { return v.deleteButton; }
        static Button getSubmitButton(UserActivityViews v)
        { return v.submitButton; }
        static EditText getBirthDateField(UserActivityViews v)
        { return v.birthDateField; }
        static EditText getCityField(UserActivityViews v)
        { return v.cityField; }
        static EditText getCountryField(UserActivityViews v)
        { return v.countryField; }
        static EditText getEmailField(UserActivityViews v)
        { return v.emailField; }
        static EditText getFirstNameField(UserActivityViews v)
        { return v.firstNameField; }
        static EditText getHouseNumberField(UserActivityViews v)
        { return v.houseNumberField; }
        static EditText getPasswordField(UserActivityViews v)
        { return v.passwordField; }
        static EditText getPasswordConfirmField(UserActivityViews v)
        { return v.passwordConfirmField; }
        static EditText getStreetField(UserActivityViews v)
        { return v.streetField; }
        static EditText getLastNameField(UserActivityViews v)
        { return v.lastNameField; }
        static EditText getUsernameField(UserActivityViews v)
        { return v.usernameField; }
        static EditText getZipField(UserActivityViews v)
        { return v.zipField; }
        static Group getRegisterGroup(UserActivityViews v)
        { return v.registerGroup; }
        static Group getLogpayGroup(UserActivityViews v)
        { return v.logpayGroup; }
        static Group getUpdateGroup(UserActivityViews v)
        { return v.updateGroup; }
        static ImageView getAvatarView(UserActivityViews v)
        { return v.avatarView; }
        static ProgressBar getProgressBar(UserActivityViews v)
        { return v.progressBar; }
        static TextView getEmailText(UserActivityViews v)
        { return v.emailText; }
        static TextView getDisplayNameText(UserActivityViews v)
        { return v.displayNameText; }
        static TextView getVehicleHint(UserActivityViews v)
        { return v.vehicleHint; }
        static TextView getInfoText(UserActivityViews v)
        { return v.infoText; }
    }

    /**
     * String resource used as the screen title by the styleable base activity.
     */
    @StringRes
    @Override protected Integer getTitleRes()
    { return StringIds.userScreenTitle; }

    /**
     * Reapplies the drive-dependent accent each time the base class reports a style change, after
     * the base handling has run.
     */
    @Override protected void onStyleChanged()
    { super.onStyleChanged(); applyDriveTheme(); }

    /**
     * Lets subclasses ask about unsaved changes. A true result also shows the save, discard or
     * keep-editing dialog as a side effect.
     */
    protected boolean hasUnsavedChanges()
    { return checkUnsavedChanges(); }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ValueResources.activityUser);
        // Defaults the result to cancelled, so closing, discarding or a registration success all
        // return RESULT_CANCELED. Only finishWithSuccess switches it to RESULT_OK.
        setResult(Activity.RESULT_CANCELED);
        // Missing extra means REGISTER. An integer outside 0..1 makes values() throw
        // ArrayIndexOutOfBoundsException.
        mode = Mode.values()[getIntent().getIntExtra("extra.mode",  Mode.REGISTER.ordinal())];
        closeOnSave = getIntent().getBooleanExtra("extra.close.on.save", true);

        // Must follow setContentView, because the holder resolves all views in its constructor.
        views = new UserActivityViews(this);

        // The selector is given the plugs currently selected in ElectroFilterManager and calls
        // onVehicleChosen when tapped.
        vehicleSelector = new VehicleViews.SelectedVehicleHolder(
                findViewById(ViewIds.vehicleSelector),
                this::onVehicleChosen,
                ElectroFilterManager.getInstance(getApplicationContext()).getSelectedPlugs()
        );

        UserActivityViews.getAppBar(views).setup(
                this, this,
                BackType.CLOSE, this::handleBack
        );

        UserActivityViews.getDeleteButton(views).setOnClickListener(this::onDeleteClick);
        UserActivityViews.getSubmitButton(views).setOnClickListener(this::onSaveClick);
        UserActivityViews.getVehicleHint(views).setOnClickListener(this::onVehicleClick);

        // Assigned before loadProfile, which uses it in update mode.
        authRepository = AuthRepository.getInstance(getApplicationContext());

        // updateVisibility and populateFields run against the empty User from the field
        // initializer. In update mode, loadProfile then fills the form again when data arrives.
        applyDriveTheme();
        updateVisibility();
        populateFields();

        if (mode == Mode.UPDATE)
        {
            var actions =
                java.util.List.of(
                    new ToolBarAction("menu", "", AppIcons.menu)
                );
            UserActivityViews.getAppBar(views).showItems(actions, this::onMenuAction);
            // Pushes the submit button down by twice its height while the profile loads.
            // hideProgress slides it back to zero when the fresh result arrives.
            UserActivityViews.getSubmitButton(views).setTranslationY(
                UserActivityViews.getSubmitButton(views).getHeight() * 2
            );
            loadProfile();
        }
        else
        { UserActivityViews.getAppBar(views).showItems(Collections.emptyList(), UserActivity::noMenuAction); }
    }

    /**
     * Callback for registerUser. created is the exact User that was sent, and the third argument
     * is ignored. A success tracks the funnel step and shows a dialog whose OK or cancel finishes
     * the screen, with the result left at RESULT_CANCELED. Error code 409 shows the conflict
     * message, 406 shows the not-acceptable message, and anything else shows the generic failure.
     */
    private void onRegisterResult(
        User created, ChargingCallbacks.ChargingError result, User ign
    )
    {
        // Runs before any branch, so the buttons are enabled again whether the call succeeded or
        // failed.
        hideProgress();

        if (result.isSuccessful())
        {
            // The vehicle is passed on only if the user picked one on this screen, and the flag is
            // reset so a later save does not apply it again.
            if (vehicleChanged)
            {
                ElectroFilterManager.getInstance(this)
                    .applyVehicle(created.getVehicle());
                vehicleChanged = false;
            }

            AnalyticsManager.trackFunnelStep(
                getApplicationContext(),
                StringIds.trackingCategory,
                StringIds.trackingAction,
                StringIds.trackingLabel
            );

            var dialog =
                AlertDialogs.create(
                    this,
                    new AlertDialog.Builder(this)
                        .setTitle(StringResourceIds.registrationSuccessTitle)
                        .setMessage(StringResourceIds.registrationSuccessMessage)
                        .setPositiveButton(StringIds.ok,
                            (d, w) -> onConfirmFinish(d, w))
                        .setCancelable(true)
                        .setOnCancelListener(d -> onCancelFinish(d))
                        .create()
                );
            dialog.show();

        }
        else if (result.getError() != null && ((ChargingCallbacks.ErrorInfo) result.getError()).getCode() == 409)
        { showMessage(StringResourceIds.registrationConflict); }
        else if (result.getError() != null && ((ChargingCallbacks.ErrorInfo) result.getError()).getCode() == 406)
        { showMessage(StringResourceIds.registrationNotAcceptable); }
        else
        { showMessage(StringResourceIds.registrationFailed); }
    }

    private void onConfirmFinish(DialogInterface dialog, int which)
    { finish(); }
    private void onCancelFinish(DialogInterface dialog)
    { finish(); }

    private void onConfirmDelete(DialogInterface dialog, int which)
    { deleteUser(); }

    private void onConfirmUpdate(DialogInterface dialog, int which)
    { updateProfile(); }

    private void onDismissFinish(DialogInterface dialog)
    { finish(); }

    private void finishOnNegative(DialogInterface dialog, int which)
    { finish(); }

    /**
     * Logs the user out locally after the account was deleted, then closes the screen.
     */
    private void onConfirmLogout(DialogInterface dialog, int which)
    {
        DebugLog.debug(TAG, "logout by user");
        authRepository.logout(this);
        finish();
    }

    /**
     * Opens a chooser for the support intent, built with no extra subject, -1 as the numeric
     * argument and the shared location provider.
     */
    private void onConfirmShare(DialogInterface dialog, int which)
    {
        startActivity(
            Intent.createChooser(
                SupportHelper.createSupportIntent(
                    this,
                    null, -1,
                    FusedLocationProvider.getInstance(this)
                ),
                getString(StringIds.supportChooserTitle)
            )
        );
    }

    private void onConfirmSuccess(DialogInterface dialog, int which)
    { finishWithSuccess(); }

    private void onDismissSuccess(DialogInterface dialog)
    { finishWithSuccess(); }

    /**
     * Sets RESULT_OK before finish so the caller receives it, then shows the saved toast.
     */
    private void finishWithSuccess()
    {
        setResult(Activity.RESULT_OK);
        finish();
        Toast.makeText(this, StringResourceIds.profileSaved, Toast.LENGTH_SHORT).show();
    }

    /**
     * Callback for updateUser; updated is the User that was sent. On success it becomes the new
     * baseline. With closeOnSave, code 200 finishes with success at once and 201 first shows a
     * notice, whose OK or cancel also finishes with success. Any other success code, or
     * closeOnSave false, keeps the screen open. Failures map 409 and 406 to their messages and
     * everything else to the generic failure.
     */
    private void onUpdateResult(
        User updated, ChargingCallbacks.ChargingError result, Void ign
    )
    {
        hideProgress();

        if (result.isSuccessful())
        {
            if (vehicleChanged)
            {
                ElectroFilterManager.getInstance(this)
                    .applyVehicle(updated.getVehicle());
                vehicleChanged = false;
            }

            // Adopting the sent User as baseline keeps a later back press from reporting the
            // values just saved as unsaved changes.
            user = updated;
            user.setPreferredFueltypeId(
                AppPreferences.loadSearchFilter(this).getFuelType()
            );

            if (closeOnSave)
            {
                // On a successful result getErrorCode carries the status, which decides between
                // closing now and showing a notice first.
                switch (result.getErrorCode())
                {
                    case 200:
                        finishWithSuccess();
                        break;

                    case 201:
                        AlertDialogs.create(
                            this,
                            new AlertDialog.Builder(this)
                                .setTitle(NotLoggedInStringRes.noticeTitle)
                                .setMessage(StringResourceIds.profileUpdateAccepted)
                                .setPositiveButton(StringIds.ok,
                                    (d, w) -> onConfirmSuccess(d, w))
                                .setOnCancelListener(d -> onDismissSuccess(d))
                                .create()
                        ).show();
                        break;

                    default:
                }
            }
        }
        else
        {
            // Stays 0 when the error is absent or not an ErrorInfo, which routes it to the generic
            // failure message.
            int errorCode = 0;
            if (result.getError() != null && result.getError() instanceof ChargingCallbacks.ErrorInfo)
            { errorCode = ((ChargingCallbacks.ErrorInfo) result.getError()).getCode(); }
            switch (errorCode)
            {
                case 409: showMessage(StringResourceIds.profileUpdateConflict);
                    break;

                case 406: showMessage(StringResourceIds.profileUpdateNotAcceptable);
                    break;

                default: showMessage(StringResourceIds.profileUpdateFailed);
            }
        }
    }

    /**
     * Shows the spinner, disables both buttons and slides them down by twice their height over
     * animationDuration, so no second request can start. The message argument is not shown. Each
     * async call site pairs this with hideProgress in its callback.
     */
    private void showProgress(String message)
    {
        UserActivityViews.getProgressBar(views).setVisibility(View.VISIBLE);
        UserActivityViews.getSubmitButton(views).setEnabled(false);
        UserActivityViews.getSubmitButton(views).animate()
            .translationY(UserActivityViews.getSubmitButton(views).getHeight() * 2)
            .setDuration(animationDuration);
        UserActivityViews.getDeleteButton(views).setEnabled(false);
        UserActivityViews.getDeleteButton(views).animate()
            .translationY(UserActivityViews.getDeleteButton(views).getHeight() * 2)
            .setDuration(animationDuration);
    }

    /**
     * Reverses showProgress by hiding the spinner (INVISIBLE keeps its layout space), enabling
     * both buttons and animating them back to translation zero.
     */
    private void hideProgress()
    {
        UserActivityViews.getProgressBar(views).setVisibility(View.INVISIBLE);
        UserActivityViews.getSubmitButton(views).setEnabled(true);
        UserActivityViews.getSubmitButton(views).animate()
            .translationY(0)
            .setDuration(animationDuration);
        UserActivityViews.getDeleteButton(views).setEnabled(true);
        UserActivityViews.getDeleteButton(views).animate()
            .translationY(0)
            .setDuration(animationDuration);
    }

    /**
     * Starts two independent requests. The user callback may arrive first with a cached result;
     * onUserLoaded keeps the spinner until a non-cached result comes. The avatar request does not
     * affect the spinner.
     */
    private void loadProfile()
    {
        showProgress(getString(StringResourceIds.loadingProfile));
        authRepository.loadUser(
            this, true,
            (result, loadedUser) ->
                onUserLoaded(result, loadedUser)
        );
        authRepository.loadAvatar(
            (result, url) -> onAvatarLoaded(result, url)
        );
    }

    /**
     * Blocks registration when the password or email is empty or the two password fields differ,
     * for example "abc" against "abd". It then shows the invalid-password notice and sends
     * nothing.
     */
    private void submitRegistration()
    {
        if (TextUtils.isEmpty(UserActivityViews.getPasswordField(views).getText().toString()) ||
            TextUtils.isEmpty(UserActivityViews.getEmailField(views).getText().toString()) ||
            !UserActivityViews.getPasswordField(views).getText().toString().equals(
                    UserActivityViews.getPasswordConfirmField(views).getText().toString()
            ))
        {
            AlertDialogs.create(
                    this,
                    new AlertDialog.Builder(this)
                            .setTitle(NotLoggedInStringRes.noticeTitle)
                            .setMessage(StringResourceIds.invalidPassword)
                            .setPositiveButton(StringIds.ok, null)
                            .setCancelable(true)
                            .create()
            ).show();
            return;
        }

        // Built before showProgress and captured in the lambda, so onRegisterResult gets exactly
        // the object that was submitted.
        var created = buildUserFromForm();
        showProgress(getString(StringIds.registering));
        authRepository.registerUser(
            created,
            (r, ign) -> onRegisterResult(created, r, ign)
        );
    }

    /**
     * Checks only that both password fields match. Two empty fields pass ("" equals ""), and the
     * update is then sent with an empty password string.
     */
    private void updateProfile()
    {
        if (!UserActivityViews.getPasswordField(views).getText().toString().equals(
                UserActivityViews.getPasswordConfirmField(views).getText().toString()
            ))
        {
            Toast.makeText(this, StringResourceIds.passwordsDoNotMatch, Toast.LENGTH_SHORT).show();
            return;
        }

        var updated = buildUserFromForm();
        showProgress(getString(StringResourceIds.savingProfile));
        authRepository.updateUser(
            this,
            updated,
            (r, ign) -> onUpdateResult(updated, r, ign)
        );
    }

    /**
     * A successful delete leads to the non-cancelable logout dialog. A failure leads to the
     * support dialog, and the account stays logged in.
     */
    private void deleteUser()
    {
        showProgress(getString(StringResourceIds.deletingAccount));
        authRepository.deleteUser(this, new ServiceCallback<Void>()
        {
            @Override public void onSuccess(int code, Void result)
            {
                hideProgress();
                showLogoutDialog();
            }

            @Override public void onError(BaseService.Error error)
            {
                hideProgress();
                showShareDialog();
            }
        });
    }

    /**
     * A cached result fills the form but keeps the spinner running, and a cached failure is
     * ignored. Only a fresh failure shows the dialog, which finishes the screen on OK or cancel.
     */
    private void onUserLoaded(ChargingCallbacks.ChargingError result, User loadedUser)
    {
        if (!result.isCached())
        { hideProgress(); }

        if (result.isSuccessful())
        {
            user = loadedUser != null ? loadedUser : new User();
            // A successful load may still deliver null. An empty user then stands in, and
            // populateFields shows empty fields.
            user.setPreferredFueltypeId(AppPreferences.loadSearchFilter(this).getFuelType());
            // Also resets birth date, country and vehicle views from the loaded user. A fresh
            // result arriving after a cached one therefore overwrites anything typed in between.
            populateFields();
        }
        else if (!result.isCached())
        {
            AlertDialogs.create(
                    this,
                    new AlertDialog.Builder(this)
                            .setTitle(StringResourceIds.loadProfileFailedTitle)
                            .setMessage(StringResourceIds.loadProfileFailedMessage)
                            .setPositiveButton(StringIds.ok,
                                (d, w) -> onFinishConfirmed(d, w))
                            .setCancelable(true)
                            .setOnCancelListener(d -> onFinishDismissed(d))
                            .create()
            ).show();
        }
    }

    private void onFinishConfirmed(DialogInterface dialog, int which)
    { finish(); }
    private void onFinishDismissed(DialogInterface dialog)
    { finish(); }

    /**
     * A failed avatar load leaves the image view unchanged.
     */
    private void onAvatarLoaded(ChargingCallbacks.ChargingError result, String url)
    {
        if (result.isSuccessful())
        { showAvatar(url); }
    }

    /**
     * Changes the vehicle on the held baseline directly rather than on a copy. That is why the
     * flag, not equals, records the change.
     */
    private void applyVehicle(EVehicle vehicle)
    {
        vehicleChanged = true;
        user.setVehicle(vehicle);
        refreshVehicleView();
    }

    /**
     * Reads the current drive from the application's settings. It resolves the combustor accent
     * for Drive.COMBUSTOR and the general accent for any other drive.
     */
    private void applyDriveTheme()
    {
        Drive drive =
            ((CleverTankenApplication) getApplication())
                .getDriveSettings().getDrive();

        ContextCompat.getColor(
            this,
            drive == Drive.COMBUSTOR
                ? ColorIds.accentCombustor : ColorIds.accent
        );
    }

    /**
     * The view's tag remembers the URL being shown, so repeated calls with the same URL skip
     * reloading. An empty or null URL shows the placeholder tinted with the electric or general
     * accent through SRC_IN. A new URL clears the image and tint before Picasso loads it.
     */
    private void showAvatar(String pictureUrl)
    {
        @ColorRes int defaultColorColor =
            AppSettings.Companion.getInstance(this)
                .isElectric() ? ColorIds.accentElectric : ColorIds.accent;

        if (TextUtils.isEmpty(pictureUrl))
        {
            UserActivityViews.getAvatarView(views).setColorFilter(
                ContextCompat.getColor(this, defaultColorColor),
                PorterDuff.Mode.SRC_IN
            );
            UserActivityViews.getAvatarView(views).setImageResource(DrawableResourceIds.avatarPlaceholder);
        }
        else if (!pictureUrl.equals(UserActivityViews.getAvatarView(views).getTag()))
        {
            UserActivityViews.getAvatarView(views).setTag(pictureUrl);
            UserActivityViews.getAvatarView(views).setImageDrawable(null);
            UserActivityViews.getAvatarView(views).setColorFilter(null);

            Picasso
                    .get()
                    .load(Uri.parse(pictureUrl))
                    .noFade()
                    .into(UserActivityViews.getAvatarView(views), new Callback()
                    {
                        @Override public void onError(Exception exception)
                        {
                            // Clearing the tag lets a later call with the same URL try the load
                            // again instead of being skipped.
                            UserActivityViews.getAvatarView(views).setTag(null);
                            UserActivityViews.getAvatarView(views)
                                .setColorFilter(
                                    ContextCompat.getColor(
                                            UserActivity.this,
                                            defaultColorColor
                                    ),
                                    PorterDuff.Mode.SRC_IN
                                );
                            UserActivityViews.getAvatarView(views).setImageResource(DrawableResourceIds.avatarPlaceholder);
                        }

                        @Override public void onSuccess()
                        {
                            // Removes the tint so the loaded photo shows in its own colors.
                            UserActivityViews.getAvatarView(views).setColorFilter(null);
                        }
                    });
        }
    }

    /**
     * Generic notice with a single OK that only dismisses. It is used for every registration and
     * update error message.
     */
    private void showMessage(@StringRes int messageId)
    {
        AlertDialogs.create(
                this,
                new AlertDialog.Builder(this)
                        .setTitle(NotLoggedInStringRes.noticeTitle)
                        .setMessage(messageId)
                        .setPositiveButton(StringIds.ok, null)
                        .create()
        ).show();
    }

    /**
     * Not cancelable, so only the delete or abort button closes it. Delete goes on to deleteUser.
     */
    private void showDeleteDialog()
    {
        AlertDialogs.create(
                this,
                new AlertDialog.Builder(this)
                        .setTitle(StringResourceIds.deleteAccountTitle)
                        .setIcon(DrawableIds.deleteIcon)
                        .setMessage(StringResourceIds.deleteAccountMessage)
                        .setPositiveButton(StringIds.delete,
                            (d, w) -> onConfirmDelete(d, w))
                        .setNegativeButton(StringIds.abort, null)
                        .setCancelable(false)
                        .create()
        ).show();
    }

    /**
     * Not cancelable, because the account is already gone and OK must run the logout and finish.
     */
    private void showLogoutDialog()
    {
        AlertDialogs.create(
                this,
                new AlertDialog.Builder(this)
                        .setTitle(NotLoggedInStringRes.noticeTitle)
                        .setMessage(StringResourceIds.accountDeleted)
                        .setPositiveButton(StringIds.ok,
                            (d, w) -> onConfirmLogout(d, w))
                        .setCancelable(false)
                        .create()
        ).show();
    }

    /**
     * Offers contact with support after a failed delete. Cancel just dismisses and leaves the
     * screen open.
     */
    private void showShareDialog()
    {
        AlertDialogs.create(
                this,
                new AlertDialog.Builder(this)
                        .setTitle(StringResourceIds.deleteFailedTitle)
                        .setMessage(StringResourceIds.deleteFailedMessage)
                        .setPositiveButton(StringResourceIds.contactSupport,
                            (d, w) -> onConfirmShare(d, w))
                        .setNegativeButton(StringIds.cancel, null)
                        .setCancelable(false)
                        .create()
        ).show();
    }

    /**
     * The Calendar is the one captured in setupBirthDatePicker, and the tapped view is not used.
     */
    private void showDatePicker(
        Calendar date,
        DatePickerDialog.OnDateSetListener callback,
        View v
    )
    {
        AlertDialogs.createDatePickerDialog(this, date, callback)
            .show();
    }

    private void clearBirthDate(View v)
    { setBirthDate(null); }

    /**
     * The username is editable only when registering. The update group shows only in UPDATE mode
     * with a non-NATIVE login type; the register group shows in every other case, so UPDATE with a
     * NATIVE login shows the register group. The logpay group depends only on the electric
     * setting.
     */
    private void updateVisibility()
    {
        UserActivityViews.getUsernameField(views)
            .setEnabled(mode == Mode.REGISTER);

        boolean update =
            mode == Mode.UPDATE &&
                AuthProvider.getInstance(this).getType()
                    != AuthProvider.LoginType.NATIVE;

        UserActivityViews.getUpdateGroup(views).setVisibility(update
            ? View.VISIBLE
            : View.GONE
        );

        UserActivityViews.getRegisterGroup(views).setVisibility(update ? View.GONE : View.VISIBLE);
        UserActivityViews.getLogpayGroup(views).setVisibility(
                AppSettings
                        .Companion
                        .getInstance(this)
                        .isElectric()
                        ? View.VISIBLE
                        : View.GONE
        );

        // The info text is set only in register mode, rendered from an HTML string resource.
        if (mode == Mode.REGISTER)
        {
            UserActivityViews.getInfoText(views).setVisibility(View.VISIBLE);
            UserActivityViews.getInfoText(views).setText(
                Html.fromHtml(getString(StringResourceIds.registrationInfo))
            );
        }
    }

    /**
     * The Calendar for the picker's initial date is filled once here. Picking or clearing a date
     * later does not move it, and only another populateFields call rebuilds it.
     */
    private void setupBirthDatePicker()
    {
        if (user != null && user.getDateOfBirth() != null)
        { setBirthDate(user.getDateOfBirth()); }
        else
        { setBirthDate(null); }

        DatePickerDialog.OnDateSetListener callback =
            (v, y, m, d) -> onDateSet(v, y, m, d);

        var config = Calendar.getInstance();
        // With no birth date, the picker opens at the current date.
        if (birthDate != null)
        { config.setTime(birthDate); }
        UserActivityViews.getBirthDateField(views)
            .setOnClickListener(v -> showDatePicker(config, callback, v));
        UserActivityViews.getClearDateButton(views).setOnClickListener(this::clearBirthDate);
    }

    /**
     * month arrives zero-based from DatePicker and Calendar.set expects the same, so it passes
     * straight through. Only the date is replaced, so the time of day stays at now. For example
     * 1990, 2, 5 becomes 5 March 1990 at the current clock time.
     */
    private void onDateSet(
        DatePicker view, int year, int month, int day
    )
    {
        var date = Calendar.getInstance();
        date.set(year, month, day);
        setBirthDate(new Date(date.getTimeInMillis()));
    }

    /**
     * Keeps field, text and clear button in step: null empties the text and hides the clear
     * button, any date formats as dd.MM.yyyy and shows it.
     */
    private void setBirthDate(Date date)
    {
        birthDate = date;
        UserActivityViews.getBirthDateField(views).setText(
            date == null ? "" : dateFormat.format(birthDate)
        );
        UserActivityViews.getClearDateButton(views).setVisibility(
                birthDate == null ? View.GONE : View.VISIBLE
        );
    }

    /**
     * Shows the held user's country locale, then wires the field to open the picker and the clear
     * button to reset it.
     */
    private void setupCountryPicker()
    {
        if (user != null)
        { setCountry(user.getCountryLocale()); }
        else
        { setCountry(null); }

        UserActivityViews.getCountryField(views).setOnClickListener(this::showCountryPicker);
        UserActivityViews.getClearCountryButton(views).setOnClickListener(this::clearCountry);
    }

    /**
     * Compares display names in the device's default locale, so the order follows the user's
     * language.
     */
    private static int compareByDisplayName(Locale a, Locale b)
    { return a.getDisplayName().compareTo(b.getDisplayName()); }

    /**
     * Creates one Locale per ISO country code from Locale.getISOCountries, with an empty language,
     * sorted alphabetically by display name.
     */
    private List buildCountryList()
    {
        List<Locale> locales = new ArrayList<>();
        for (String code : Locale.getISOCountries())
        { locales.add(new Locale("", code)); }

        Collections.sort(
            locales,
            (a, b) -> compareByDisplayName(a, b)
        );
        return locales;
    }

    /**
     * The names keep the same indices as the locales, so a list position in the dialog maps
     * straight back to a Locale.
     */
    private List toDisplayNames(List locales)
    {
        List<String> names = new ArrayList<>();
        for (Locale locale : (List<Locale>) locales)
        { names.add(locale.getDisplayName()); }
        return names;
    }

    /**
     * Falls back to 0 when no country is set or it is not in the list, so the dialog then
     * preselects the first entry.
     */
    private int indexOfCountry(List locales)
    {
        if (country == null)
        { return 0; }
        for (int i = 0; i < locales.size(); i++)
        {
            if (country.equals(locales.get(i)))
            { return i; }
        }
        return 0;
    }

    /**
     * Reads the checked row from the dialog's list view, because which here is the positive-button
     * constant, not a position. A row is always checked, since indexOfCountry never returns a
     * negative index.
     */
    private void onCountrySelected(
        List locales, DialogInterface dialog, int which
    )
    {
        int selected =
            ((AlertDialog) dialog)
                .getListView()
                .getCheckedItemPosition();
        setCountry(
            (Locale) locales.get(selected)
        );
    }

    /**
     * Builds the locale list on each opening and passes it to the OK handler, so the index read
     * there refers to the same list.
     */
    private void showCountryPicker(View v)
    {
        var locales = buildCountryList();
        var names = toDisplayNames(locales);

        var builder = new AlertDialog.Builder(this);
        builder.setTitle(StringResourceIds.selectCountry);

        var adapter =
                new ArrayAdapter<String>(
                        this,
                        android.R.layout.select_dialog_singlechoice
                );
        adapter.addAll(names);
        // With a null item listener, a tap only moves the check mark. The choice is applied only
        // when OK is pressed.
        builder.setSingleChoiceItems(adapter, indexOfCountry(locales), null);

        builder.setNegativeButton(StringIds.cancel, null);
        builder.setPositiveButton(StringIds.ok,
            (d, w) -> onCountrySelected(locales, d, w));

        AlertDialogs.buildStyledDialog(this, builder).show();
    }

    private void clearCountry(View v)
    { setCountry(null); }

    /**
     * Empty text and a hidden clear button stand for no country, and any locale shows its display
     * name.
     */
    private void setCountry(Locale country)
    {
        this.country = country;
        UserActivityViews.getCountryField(views).setText(
            this.country == null ? "" : this.country.getDisplayName()
        );
        UserActivityViews.getClearCountryButton(views).setVisibility(
                this.country == null ? View.GONE : View.VISIBLE
        );
    }

    /**
     * Mode decides delete-button visibility, submit label and subtitle. Every text field is then
     * written from user, with empty strings when user is null. Finally the birth date, country and
     * vehicle views are set up again, which rebinds their listeners.
     */
    private void populateFields()
    {
        UserActivityViews.getDeleteButton(views).setVisibility(
            mode == Mode.REGISTER ? View.GONE : View.VISIBLE
        );

        UserActivityViews.getSubmitButton(views).setText(getString(
            mode == Mode.REGISTER ? StringResourceIds.register : StringResourceIds.save
        ));

        UserActivityViews.getAppBar(views).setSubtitle(getString(
            mode == Mode.REGISTER ? StringResourceIds.registerTitle : StringIds.profileTitle
        ));

        UserActivityViews.getDisplayNameText(views)
            .setText(user != null ? user.getDisplayName() : "");
        UserActivityViews.getEmailText(views)
            .setText(user != null ? user.getEmail() : "");

        UserActivityViews.getUsernameField(views)
            .setText(user != null ? user.getUsername() : "");
        UserActivityViews.getEmailField(views)
            .setText(user != null ? user.getEmail() : "");
        UserActivityViews.getFirstNameField(views)
            .setText(user != null ? user.getFirstName() : "");
        UserActivityViews.getLastNameField(views)
            .setText(user != null ? user.getLastName() : "");
        UserActivityViews.getStreetField(views)
            .setText(user != null ? user.getStreet() : "");
        UserActivityViews.getHouseNumberField(views)
            .setText(user != null ? user.getHouseNumber() : "");
        UserActivityViews.getZipField(views)
            .setText(user != null ? user.getZip() : "");
        UserActivityViews.getCityField(views)
            .setText(user != null ? user.getCity() : "");

        setupBirthDatePicker();
        setupCountryPicker();
        refreshVehicleView();
    }

    /**
     * Builds a fresh User instead of changing the baseline, so checkUnsavedChanges can compare the
     * two. Id, vehicle, generic logins and the logpay flag are copied from user. Each text field
     * is taken as typed, with "" when empty. The country becomes its two-letter code or "". The
     * fuel type comes from the saved search filter, as on the baseline, so it never shows up as a
     * difference.
     */
    private User buildUserFromForm()
    {
        var updated = new User();
        updated.setId(user.getId());
        updated.setVehicle(user.getVehicle());
        updated.setGenericLogins(user.getGenericLogins());
        updated.setUsername(
            TextUtils.isEmpty(UserActivityViews.getUsernameField(views).getText().toString())
                ? ""
                : UserActivityViews.getUsernameField(views).getText().toString()
        );
        updated.setEmail(
            TextUtils.isEmpty(UserActivityViews.getEmailField(views).getText().toString())
                ? ""
                : UserActivityViews.getEmailField(views).getText().toString()
        );
        updated.setPassword(
            TextUtils.isEmpty(UserActivityViews.getPasswordField(views).getText().toString())
                ? ""
                : UserActivityViews.getPasswordField(views).getText().toString()
        );
        updated.setFirstName(
            TextUtils.isEmpty(UserActivityViews.getFirstNameField(views).getText().toString())
                ? ""
                : UserActivityViews.getFirstNameField(views).getText().toString()
        );
        updated.setLastName(
            TextUtils.isEmpty(UserActivityViews.getLastNameField(views).getText().toString())
                ? ""
                : UserActivityViews.getLastNameField(views).getText().toString()
        );
        updated.setStreet(
            TextUtils.isEmpty(UserActivityViews.getStreetField(views).getText().toString())
                ? ""
                : UserActivityViews.getStreetField(views).getText().toString()
        );
        updated.setHouseNumber(
            TextUtils.isEmpty(UserActivityViews.getHouseNumberField(views).getText().toString())
                ? ""
                : UserActivityViews.getHouseNumberField(views).getText().toString()
        );
        updated.setZip(
            TextUtils.isEmpty(UserActivityViews.getZipField(views).getText().toString())
                ? ""
                : UserActivityViews.getZipField(views).getText().toString()
        );
        updated.setCity(
            TextUtils.isEmpty(UserActivityViews.getCityField(views).getText().toString())
                ? ""
                : UserActivityViews.getCityField(views).getText().toString()
        );
        updated.setDateOfBirth(birthDate);
        updated.setCountry(
            country != null
                ? country.getCountry()
                : ""
        );
        updated.setPreferredFueltypeId(
            AppPreferences.loadSearchFilter(this).getFuelType()
        );
        updated.setIsLogpayCustomer(user.isLogpayCustomer());

        return updated;
    }

    /**
     * Reports changes only in UPDATE mode, so registration always closes without asking. If
     * changes exist it shows a dialog: save runs updateProfile, discard or cancel finishes,
     * keep-editing only dismisses. It returns whether the dialog was shown.
     */
    private boolean checkUnsavedChanges()
    {
        boolean profileChanged =
            mode == Mode.UPDATE && !user.equals(buildUserFromForm());
        boolean vehicleModified =
            mode == Mode.UPDATE && vehicleChanged;

        if (profileChanged || vehicleModified)
        {
            AlertDialogs.create(
                    this,
                    new AlertDialog.Builder(this)
                            .setTitle(NotLoggedInStringRes.noticeTitle)
                            .setMessage(StringResourceIds.unsavedChanges)
                            .setPositiveButton(StringResourceIds.saveChanges,
                                (d, w) -> onConfirmUpdate(d, w))
                            .setCancelable(true)
                            .setOnCancelListener(d -> onDismissFinish(d))
                            .setNegativeButton(StringResourceIds.discardChanges,
                                (d, w) -> finishOnNegative(d, w))
                            .setNeutralButton(StringResourceIds.keepEditing, null)
                            .create()
            ).show();
        }

        return profileChanged || vehicleModified;
    }

    /**
     * Does nothing outside electric mode. A vehicle binds and shows the selector and hides the
     * hint; no vehicle shows the hint, which opens the selection screen when tapped.
     */
    private void refreshVehicleView()
    {
        if (!AppSettings.Companion.getInstance(this).isElectric())
        { return; }

        if (user.getVehicle() != null)
        {
            vehicleSelector.bind(this, user.getVehicle(),        false,
                false);
            vehicleSelector.root.setVisibility(View.VISIBLE);
            UserActivityViews.getVehicleHint(views).setVisibility(View.GONE);
        }
        else
        {
            vehicleSelector.root.setVisibility(View.GONE);
            UserActivityViews.getVehicleHint(views).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the current vehicle, or null when there is none, to the selection screen. The chosen
     * vehicle comes back through vehicleLauncher to onVehicleResult.
     */
    public void selectVehicle()
    {
        UserActivityViews.getVehicleHint(views).requestFocus();
        vehicleLauncher.launch(
            EVehicleSelectionActivity.createIntent(
            this,
            user != null ? user.getVehicle() : null
            )
        );
    }

    /**
     * Public entry used by the submit button: REGISTER goes to submitRegistration, and every other
     * mode goes to updateProfile.
     */
    public void saveProfile()
    {
        if (mode == UserActivity.Mode.REGISTER)
        { submitRegistration(); }
        else
        { updateProfile(); }
    }
}
