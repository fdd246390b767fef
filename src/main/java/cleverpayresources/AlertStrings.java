package cleverpayresources;

import de.lansavia.clevertanken.R;

/** String resource ids of the pay-at-the-pump screens. */
public final class AlertStrings {
    public static int Cancel = R.string.Cancel;
    public static int Continue = R.string.Continue;
    public static int GeneralError = R.string.GeneralError;
    public static int LocationPermissionDeniedMessage = R.string.LocationPermissionDeniedMessage;
    public static int LocationPermissionDeniedTitle = R.string.LocationPermissionDeniedTitle;
    public static int NeverAskAgain = R.string.NeverAskAgain;
    public static int Paydirekt = R.string.Paydirekt;
    public static int PaydirektTitle = R.string.PaydirektTitle;
    public static int PrepareFuelingTitle = R.string.PrepareFuelingTitle;
    public static int StartConfirmationButton = R.string.StartConfirmationButton;
    public static int StartConfirmationMessage = R.string.StartConfirmationMessage;
    public static int StartConfirmationTitle = R.string.StartConfirmationTitle;
    public static int StartFueling = R.string.StartFueling;

    public static int explanation_app_bar_title = R.string.explanation_app_bar_title;
    public static int CloseMessage = R.string.CloseMessage;
    public static int CloseTitle = R.string.CloseTitle;

    private AlertStrings() {
    }
}
