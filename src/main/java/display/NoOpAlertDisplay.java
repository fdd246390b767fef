package display;

/**
 * An AlertDisplay that shows nothing, for fragments whose host activity shows no alerts.
 */
public final class NoOpAlertDisplay implements AlertDisplay {

    @Override
    public void showAlert(String key, String title, String message) {
    }

    @Override
    public void showAlertFromResources(String key, int title, int message) {
    }

    @Override
    public void showToast(String key, String message) {
    }

    @Override
    public void showToastFromResource(String key, int messageId) {
    }
}
