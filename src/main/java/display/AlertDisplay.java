package display;

/** A screen that can show alerts and toasts, identified by a key so the same one is not shown twice. */
public interface AlertDisplay {
    void showAlert(String key, String title, String message);

    void showAlertFromResources(String key, int title, int message);

    void showToast(String key, String message);

    void showToastFromResource(String key, int messageId);
}
