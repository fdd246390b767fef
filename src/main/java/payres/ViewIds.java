package payres;

import de.lansavia.clevertanken.R;

/** Id resource ids of the pay-at-the-pump screens. */
public final class ViewIds {
    public static int acceptCheckBox = R.id.acceptCheckBox;
    public static int acceptWarningText = R.id.acceptWarningText;
    public static int amount_container = R.id.amount_container;
    public static int amount_grid = R.id.amount_grid;
    public static int amount_input = R.id.amount_input;
    public static int amount_label = R.id.amount_label;
    public static int appBar = R.id.appBar;
    public static int backButton = R.id.backButton;
    public static int birthDateClearButton = R.id.birthDateClearButton;
    public static int birthDateField = R.id.birthDateField;
    public static int birthDateLabel = R.id.birthDateLabel;
    public static int cityField = R.id.cityField;
    public static int cityLabel = R.id.cityLabel;
    public static int countryClearButton = R.id.countryClearButton;
    public static int countryField = R.id.countryField;
    public static int countryLabel = R.id.countryLabel;
    public static int emailField = R.id.emailField;
    public static int emailLabel = R.id.emailLabel;
    public static int firstNameField = R.id.firstNameField;
    public static int firstNameLabel = R.id.firstNameLabel;
    public static int helpText = R.id.helpText;
    public static int houseNumberField = R.id.houseNumberField;
    public static int houseNumberLabel = R.id.houseNumberLabel;
    public static int infoButton = R.id.infoButton;
    public static int lastNameField = R.id.lastNameField;
    public static int lastNameLabel = R.id.lastNameLabel;
    public static int legalNoticeText = R.id.legalNoticeText;
    public static int missingDataHint = R.id.missingDataHint;
    public static int privacyNoticeText = R.id.privacyNoticeText;
    public static int scrollView = R.id.scrollView;
    public static int streetField = R.id.streetField;
    public static int streetLabel = R.id.streetLabel;
    public static int submitButton = R.id.submitButton;
    public static int zipField = R.id.zipField;
    public static int zipLabel = R.id.zipLabel;

    public static int close_button = R.id.close_button;
    public static int web_view = R.id.web_view;

    private ViewIds() {
    }
}
