package display;

/** A screen that can show an alert dialog, identified by a key so the same alert is not shown twice. */
public interface AlertDisplay {
    void showAlert(String key, String title, String message);

    void showAlertFromResources(String key, int title, int message);

    void showToast(String key, String message);

    void showToastFromResource(String key, int messageId);
}
