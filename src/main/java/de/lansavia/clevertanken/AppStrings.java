package de.lansavia.clevertanken;

/**
 * String ids of the login screen, valued from the generated R.
 */
public abstract class AppStrings {
    public static int userVerificationError = R.string.userVerificationError;
    public static int passwordResetErrorTitle = R.string.passwordResetErrorTitle;
    public static int passwordResetErrorMessage = R.string.passwordResetErrorMessage;
    public static int loadingMessage = R.string.loadingMessage;
    public static int unknownError = R.string.unknownError;
    public static int missingInputMessage = R.string.missingInputMessage;
    public static int networkErrorMessage = R.string.networkErrorMessage;
    public static int facebookConsentMessage = R.string.facebookConsentMessage;
    public static int googleConsentMessage = R.string.googleConsentMessage;
}
