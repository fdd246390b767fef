package app.fueling;

import resources.AlertStrings;
import resources.AnimationIds;
import resources.DrawableIds;
import resources.LayoutIds;
import resources.ViewIds;

import viewmodel.PaymentMethodViewModel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.ViewModelProvider;

import app.resid.StringIds;

import androidx.activity.result.contract.ActivityResultContracts;

import de.lansavia.clevertanken.base.tools.PermissionHelper;
import de.lansavia.clevertanken.base.tools.SupportHelper;
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager;
import de.lansavia.clevertanken.cleverpay.activities.StrongCustomerAuthenticationActivity;
import de.lansavia.clevertanken.cleverpay.activities.fueling.PrepareFuelingActivity;
import de.lansavia.clevertanken.cleverpay.activities.fueling.StartFuelingActivity;
import de.lansavia.clevertanken.cleverpay.backend.CleverPayService;
import de.lansavia.clevertanken.cleverpay.backend.endpoints.response.CreateFuelingProcessResponse;
import de.lansavia.clevertanken.cleverpay.backend.endpoints.response.PreAuthorizePaymentResponse;
import de.lansavia.clevertanken.cleverpay.model.FuelingData;

import java.util.Map;

import app.settings.FusedLocationProvider;

import androidx.activity.result.ActivityResultLauncher;

import repository.ApiResults;

import fueling.FuelingFragment;

/** Displays information about the process of starting the pump. */
public class StartFuelingFragment
  extends FuelingFragment<StartFuelingActivity> {
  /** ViewModel that performs the payment and fueling requests. */
  private PaymentMethodViewModel viewModel;
  /** Used to launch another activity while expecting a result. */
  private final ActivityResultLauncher<Intent> activityLauncher = registerForActivityResult(
    new ActivityResultContracts.StartActivityForResult(),
    this::onLaunchResult
  );
  /** Used to request multiple permissions. */
  private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
    new ActivityResultContracts.RequestMultiplePermissions(),
    this::onPermissionsResult
  );
  /** Used to launch the settings in order to change a permission. */
  private final ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(
    new ActivityResultContracts.StartActivityForResult(),
    this::onSettingsResult
  );

  /**
   * Creates an instance of this fragment. This is preferred over the constructor
   * since it also assigns fragment arguments.
   *
   * @return A preconfigured fragment.
   */
  public static StartFuelingFragment newInstance() {
    Bundle args = new Bundle();
    StartFuelingFragment fragment = new StartFuelingFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public Integer getTitleRes() {
    return StringIds.TITLE;
  }

  @Override
  protected View getContentView() {
    // Null before onCreateView and after the view is destroyed.
    return getView();
  }

  @Override
  public Long getScreenId() {
    return FUELING_ID;
  }

  @Override
  public View onCreateView(
    LayoutInflater inflater,
    ViewGroup container,
    Bundle savedInstanceState
  ) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(LayoutIds.START_FUELING, container, false);
  }

  /** Holds referenced views for convenient access. */
  private static class ImageHolder {

    AppCompatImageView imageView;

    /**
     * Creates the holder for a specific view.
     *
     * @param view The original fragment view. Must not be null.
     */
    public ImageHolder(View view) {
      imageView = view.findViewById(ViewIds.IMAGE);
    }
  }

  /**
   * Set in onViewCreated; null until then.
   */
  private ImageHolder holder;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    /** Initialize the ViewModel. */
    viewModel = new ViewModelProvider(this).get(PaymentMethodViewModel.class);
    /** Hide the image initially and start the animation after layouting has been finished. */
    holder = new ImageHolder(view);
    // Before layout the width is usually still 0, so this offset may do nothing. The layout
    // listener repeats it with the measured width.
    holder.imageView.setTranslationX(0f - holder.imageView.getWidth());
    holder.imageView.getViewTreeObserver().addOnGlobalLayoutListener(
      new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          // Removed first so the offset is applied once, not on every later layout pass.
          holder.imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          holder.imageView.setTranslationX(0f - holder.imageView.getWidth());
        }
      }
    );
    final Animation animation = AnimationUtils.loadAnimation(requireContext(), AnimationIds.FADE_IN);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {}

      @Override
      public void onAnimationEnd(Animation animation) {
        // Restarting the same animation when it ends makes it loop while the view is shown.
        holder.imageView.startAnimation(animation);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {}
    });
    holder.imageView.startAnimation(animation);
    /** Start payment authorization if this activity is initiated for a new transaction. */
    if (!activity.isRestarting()) {
      // Skipped when the activity is restarting, so a recreated screen does not pre-authorize the
      // payment a second time.
      startPaymentAuthorization(
        activity.getFuelingService().getFuelingData().getMoneyAmount().getAmount(),
        activity.getFuelingService().getFuelingData().getPaymentMethod().getId()
      );
    }
  }

  @Override
  public void onStartLoading() {}

  /**
   * Starts the payment authorization that is needed to continue with the fueling process.
   *
   * @param amount
   *          The amount of money to authorize
   * @param paymentMethodId
   *          The payment Method to charge
   */
  public void startPaymentAuthorization(float amount, String paymentMethodId) {
    // Call only after onViewCreated, since viewModel and the view lifecycle owner exist only then.
    // Observing with the view lifecycle stops callbacks once the view is destroyed.
    viewModel.preAuthorizePayment(getContext(), amount, paymentMethodId)
      .observe(getViewLifecycleOwner(), result ->
        handlePaymentResponse(result));
  }

  /**
   * Handles the response of the payment authorization.
   *
   * @param response The result of the request
   */
  private void handlePaymentResponse(ApiResults.PaymentResult<PreAuthorizePaymentResponse> response) {
    // Null results are ignored.
    if (response == null) {
      return;
    }
    if (response.getData() != null && response.getResponse().isSuccessful()) {
      // Only 201 continues; any other successful code leaves the screen as it is. A successful
      // response without data falls through to the generic error handler at the end.
      if (response.getResponse().code() == 201) {
        // Stored before branching so the id is set whether the flow goes through authentication or
        // straight to the location check.
        activity.getFuelingService().setFuelObjectId(
          response.getData().getFuelObjectId()
        );
        if (response.getData().getRedirectUrl() != null) {
          final Intent strongCustomerAuthenticationIntent =
            StrongCustomerAuthenticationActivity.createIntent(
              requireContext(),
              response.getData().getRedirectUrl()
            );
          // Its result arrives in onLaunchResult, which runs the location check on success.
          activityLauncher.launch(strongCustomerAuthenticationIntent);
        }
        /** No redirect url has been provided, just start fueling. */
        else {
          checkLocationAndStart();
        }
      }
    }
    /** Show an error dialog that fits the error that occurred. */
    else if (response.getData() != null && response.getData().getErrorCode() != null) {
      switch (response.getData().getErrorCode()) {
        case PAYMENT_3DS_CHECK_IS_NOT_POSSIBLE:
        case PAYMENT_METHOD_IS_NOT_ACTIVE:
          showPaymentMethodError();
          break;
        case CUSTOMER_IS_NOT_ACTIVE:
          showRetryDialog(
            getString(AlertStrings.CUSTOMER_INACTIVE_TITLE),
            getString(AlertStrings.CUSTOMER_INACTIVE_MESSAGE),
            DrawableIds.ICON_ERROR
          );
          break;
        default:
          // Other error codes go to the shared handler with the status code and the code's text.
          CleverPayService.handleResponseError(activity, SupportHelper.ApiError.PAYMENT, response.getResponse().code(), response.getData().getErrorCode().toString());
          break;
      }
    }
    /** An unknown error has occurred. */
    else {
      CleverPayService.handleResponseError(activity, SupportHelper.ApiError.PAYMENT, response.getResponse().code(), null);
    }
  }

  /**
   * Handles the result of a fueling start request.
   *
   * @param response The result of the request
   */
  private void handleFuelingResponse(ApiResults.PaymentResult<CreateFuelingProcessResponse> response) {
    if (response == null) {
      return;
    }
    // Only the status is checked here; the body is not read on success.
    if (response.getResponse().isSuccessful()) {
      activity.showFuelingStarted(true);
    }
    /** Show an error dialog when fueling could not be started. */
    else if (response.getData() != null && response.getData().getErrorCode() != null) {
      final CreateFuelingProcessResponse.ErrorCode errorCode = response.getData().getErrorCode();
      switch (errorCode) {
        case AUTHORIZATION_AMOUNT_TOO_LOW:
        case FUEL_PROVIDER_UNKNOWN:
        case STATION_NOT_FOUND:
        case USER_CAN_NOT_START_FUELING:
          // These four codes share one dialog, with the code's name shown in the message.
          showRetryDialog(
            getString(AlertStrings.ERROR_TITLE),
            getString(AlertStrings.ERROR_MESSAGE, errorCode.name()),
            DrawableIds.ICON_ERROR
          );
          break;
        case PAYMENT_TOKEN_INVALID:
          // Offers a new preparation that forces card payment.
          showPaymentTokenError();
          break;
        case USER_TOO_FAR_FROM_STATION:
          // No settings button here, since the permission is not the problem.
          showErrorDialog(
            getString(AlertStrings.TOO_FAR_TITLE),
            getString(AlertStrings.TOO_FAR_MESSAGE),
            DrawableIds.ICON_ERROR,
            false
          );
          break;
        default:
          CleverPayService.handleResponseError(activity, SupportHelper.ApiError.FUELING, response.getResponse().code(), errorCode.toString());
          break;
      }
    }
    /** An unknown error has occurred. */
    else {
      CleverPayService.handleResponseError(activity, SupportHelper.ApiError.FUELING, response.getResponse().code(), null);
    }
  }

  /** Checks whether the user can fuel at the selected station, asking for the location permission if needed. */
  private void checkLocationAndStart() {
    // Tracked on every call, including each retry.
    AnalyticsManager.trackScreenName(getString(StringIds.SCREEN_START_FUELING));
    // Order matters: a denied permission gets the dialog with a settings button, a granted one
    // fetches the location, and any other state asks for the permission.
    if (PermissionHelper.getInstance().isLocationPermanentlyDenied(activity)) {
      showErrorDialog(
        getString(AlertStrings.LOCATION_PERMISSION_TITLE),
        getString(AlertStrings.LOCATION_PERMISSION_MESSAGE),
        DrawableIds.ICON_ERROR,
        true
      );
    } else if (PermissionHelper.getInstance().checkLocationPermission(activity)) {
      FusedLocationProvider fusedLocationProvider = FusedLocationProvider.getInstance(
        activity
      );
      fusedLocationProvider.requestFreshLocation(location ->
        verifyStationProximity(fusedLocationProvider, location)
      );
    } else {
      showLocationPermissionDialog();
    }
  }

  /**
   * Checks the proximity to the current station and starts fueling if successful.
   *
   * @param fusedLocationProvider The location provider to retrieve data from
   * @param task The recently fetched location
   */
  private void verifyStationProximity(FusedLocationProvider fusedLocationProvider, Location task) {
    double latitude = fusedLocationProvider.getLatitude();
    double longitude = fusedLocationProvider.getLongitude();
    // Double.MIN_VALUE in either coordinate is treated as no location available.
    if (latitude != Double.MIN_VALUE && longitude != Double.MIN_VALUE) {
      final FuelingData data = activity.getFuelingService().getFuelingData();
      // distanceBetween writes the distance in meters into index 0; a one-element array receives
      // only that value.
      float[] distanceBetweenPoints = new float[1];
      Location.distanceBetween(
        latitude,
        longitude,
        data.getStationLatitude(),
        data.getStationLongitude(),
        distanceBetweenPoints
      );
      // Fueling starts within 200 m inclusive. At 150 m it proceeds; at 250 m the wrong-station
      // dialog is shown.
      if (distanceBetweenPoints[0] <= 200f) {
        viewModel.createFuelingProcess(
          data.getFuelObjectId(),
          data.getStationId(),
          data.getPumpNumber(),
          latitude,
          longitude
        ).observe(getViewLifecycleOwner(), fuelingResponse ->
          handleFuelingResponse(fuelingResponse));
      } else {
        showErrorDialog(
          "Falscher Standort",
          "Sie befinden sich nicht an der von Ihnen gewählten Tankstelle. Bitte aktivieren Sie Ihren genauen Standort und überprüfen Sie, ob Sie die richtige Tankstelle ausgewählt haben.",
          DrawableIds.ICON_ERROR,
          false
        );
      }
    } else {
      showErrorDialog(
        getString(AlertStrings.WRONG_LOCATION_TITLE),
        getString(AlertStrings.WRONG_LOCATION_MESSAGE),
        DrawableIds.ICON_ERROR,
        false
      );
    }
  }

  /**
   * Handles the result of a launched activity.
   *
   * @param result The data of the activity's result
   */
  private void onLaunchResult(ActivityResult result) {
    if (result.getResultCode() == Activity.RESULT_OK) {
      checkLocationAndStart();
    } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
      activity.finish();
    }
  }

  /**
   * Handles the result of the runtime permission request.
   *
   * @param result The map of results
   */
  private void onPermissionsResult(Map<String, Boolean> result) {
    PermissionHelper.getInstance().onLocationPermissionResult(
      result,
      () -> checkLocationAndStart(),
      () -> finishActivity()
    );
  }

  /**
   * Handles the result of the app settings.
   *
   * @param result The data of the activity's result
   */
  private void onSettingsResult(ActivityResult result) {
    // The result is not inspected. The dialog's retry button runs the location check again after
    // the user comes back from settings.
    showErrorDialog(
      getString(AlertStrings.WRONG_LOCATION_TITLE),
      getString(AlertStrings.WRONG_LOCATION_MESSAGE),
      DrawableIds.ICON_ERROR,
      false
    );
  }

  /**
   * Shows a dialog within a predefined flow.
   *
   * @param title The title to show
   * @param message The message to show
   * @param iconResId The icon to show
   */
  private void showRetryDialog(String title, String message, Integer iconResId) {
    activity.createTextDialogBuilderWithCallback(
      title,
      message,
      iconResId,
      this::configureCancelDialog
    );
  }

  /**
   * Shows a dialog within a predefined flow.
   *
   * @param title The title to show
   * @param message The message to show
   * @param iconResId The icon to show
   * @param showSkip Whether the dialog offers to open the app settings
   */
  private void showErrorDialog(String title, String message, Integer iconResId, boolean showSkip) {
    // With showSkip the positive button opens the app settings; otherwise it retries the location
    // check.
    final AlertDialog alertDialog = activity.createTextDialogBuilderWithCallback(
      title,
      message,
      iconResId,
      builder -> configureErrorDialog(showSkip, builder)
    );
    // Only the settings variant gets the neutral-button click handler.
    if (showSkip) {
      alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(
        this::onSettingsButtonClicked
      );
    }
  }

  /**
   * Shows a dialog within a predefined flow.
   */
  private void showLocationPermissionDialog() {
    activity.createResourceDialogBuilderWithCallback(
      AlertStrings.LOCATION_PERMISSION_TITLE,
      AlertStrings.LOCATION_PERMISSION_MESSAGE,
      DrawableIds.ICON_ERROR,
      this::configurePermissionDialog
    );
  }

  /**
   * Shows a dialog within a predefined flow.
   */
  private void showPaymentTokenError() {
    activity.createResourceDialogBuilderWithCallback(
      AlertStrings.PAYMENT_TOKEN_ERROR_TITLE,
      AlertStrings.PAYMENT_TOKEN_ERROR_MESSAGE,
      DrawableIds.ICON_ERROR,
      this::configureTokenDialog
    );
  }

  /**
   * Shows an error dialog regarding the payment method.
   */
  private void showPaymentMethodError() {
    activity.createResourceDialogBuilderWithCallback(
      AlertStrings.PAYMENT_METHOD_ERROR_TITLE,
      AlertStrings.PAYMENT_METHOD_ERROR_MESSAGE,
      DrawableIds.ICON_ERROR,
      this::configurePaymentDialog
    );
  }

  /** Opens the settings of the current app so the user can change permission grants. */
  private void openAppSettings() {
    Intent intent = new Intent();
    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    // The "package" scheme with this app's package name targets this app's details page.
    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
    intent.setData(uri);
    // Launched for a result so onSettingsResult runs when the user returns.
    settingsLauncher.launch(intent);
  }

  private void finishActivity() {
    activity.finish();
  }

  /** Starts the app settings so the user can fix location problems directly. */
  private void onSettingsButtonClicked(View v) {
    openAppSettings();
  }

  /** Finishes the activity since the user cancelled it. */
  private void onDialogCancelled(DialogInterface dialog) {
    activity.finish();
  }

  /** Finishes the activity since the user cancelled it. */
  private void onCancelClicked(DialogInterface dialog, int which) {
    activity.finish();
  }

  /** Retries to check the current location. */
  private void onRetryLocationClicked(DialogInterface dialog, int which) {
    // Reruns the full check, including the permission state, not just the distance.
    checkLocationAndStart();
  }

  /**
   * Opens a chooser for contacting support.
   * 
   * @param dialog Unused
   * @param which  Unused
   */
  private void openShareChooser(DialogInterface dialog, int which) {
    Intent shareIntent = SupportHelper.createSupportIntent(
      requireContext(),
      null,
      -1,
      FusedLocationProvider.getInstance(
        activity
      )
    );
    shareIntent = Intent.createChooser(
      shareIntent,
      getString(StringIds.SHARE_CHOOSER_TITLE)
    );
    startActivity(shareIntent);
  }

  /** Requests the location permission. */
  private void onPermissionSettingsClicked(DialogInterface dialog, int which) {
    // The answer arrives in onPermissionsResult.
    PermissionHelper.getInstance().requestLocationPermission(permissionLauncher, activity);
  }

  /** Finishes the activity since the user cancelled it. */
  private void onDialogDismissed(DialogInterface dialog) {
    activity.finish();
  }

  /** Initiates fueling with default configuration. */
  private void onRetryClicked(DialogInterface dialog, int which) {
    startPreparation(PREPARE_DEFAULT);
  }

  /** Initiates fueling with forced credit card configuration. */
  private void onRetryWithCardClicked(DialogInterface dialog, int which) {
    startPreparation(PREPARE_WITH_CARD);
  }

  /** Finishes the activity since the user cancelled it. */
  private void onRetryDismissed(DialogInterface dialog) {
    activity.finish();
  }

  /**
   * Restarts preparation within the PrepareFuelingActivity and finishes this activity.
   */
  private void startPreparation(Long fuelingId) {
    // Read before finishing, so the new preparation screen gets the same station and fuel type
    // group; only the fueling id differs between the retry paths.
    final FuelingData data = activity.getFuelingService().getFuelingData();
    Intent intent = PrepareFuelingActivity.createIntent(
      requireContext(),
      data.getStation(),
      fuelingId,
      data.getFuelTypeGroup()
    );
    // The next screen is started before this one finishes.
    startActivity(intent);
    activity.finish();
  }

  /** Sets up the retry dialog: contact support, cancel, and finish when cancelled. */
  private void configureCancelDialog(AlertDialog.Builder builder) {
    builder.setPositiveButton(AlertStrings.CONTACT_SUPPORT, this::openShareChooser);
    builder.setNegativeButton(AlertStrings.CANCEL, null);
    builder.setOnDismissListener(this::onDialogCancelled);
  }

  /** Sets up the payment token dialog: retry with card, cancel, and finish when cancelled. */
  private void configureTokenDialog(AlertDialog.Builder builder) {
    builder.setPositiveButton(
      AlertStrings.RETRY_WITH_CARD,
      this::onRetryWithCardClicked
    );
    builder.setNegativeButton(AlertStrings.CANCEL, null);
    builder.setOnDismissListener(this::onRetryDismissed);
  }

  /** Sets up the payment method dialog: retry, cancel, and finish when cancelled. */
  private void configurePaymentDialog(AlertDialog.Builder builder) {
    builder.setPositiveButton(AlertStrings.RETRY, this::onRetryClicked);
    builder.setNegativeButton(AlertStrings.CANCEL, null);
    builder.setOnDismissListener(this::onDialogDismissed);
  }

  /** Handles the user's selection in the permission request dialog. */
  private void configurePermissionDialog(AlertDialog.Builder builder) {
    builder.setCancelable(false);
    builder.setPositiveButton(
      AlertStrings.GRANT_PERMISSION,
      this::onPermissionSettingsClicked
    );
    builder.setNegativeButton(AlertStrings.CANCEL, null);
  }

  /**
   * Setup the dialog buttons; cancelling finishes the activity.
   *
   * @param showSkip Whether the positive button opens the app settings instead of retrying
   * @param builder The builder of the dialog
   */
  private void configureErrorDialog(
    boolean showSkip,
    AlertDialog.Builder builder
  ) {
    if (showSkip) {
      builder.setPositiveButton(AlertStrings.OPEN_SETTINGS, this::onOpenSettingsClicked);
    } else {
      builder.setPositiveButton(StringIds.RETRY_LOCATION, this::onRetryLocationClicked);
    }
    builder.setNegativeButton(AlertStrings.CANCEL, this::onCancelClicked);
  }

  /** Opens the settings of the current app so the user can change permission grants. */
  private void onOpenSettingsClicked(DialogInterface dialog, int which) {
    openAppSettings();
  }
}
