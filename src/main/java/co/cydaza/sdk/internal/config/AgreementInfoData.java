package co.cydaza.sdk.internal.config;

/** The stored agreement state. */
public class AgreementInfoData {
    public boolean isAgreementShowed;
    public boolean isAgreementAccepted;
}
