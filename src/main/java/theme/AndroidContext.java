package theme;

/**
 * The application as the screens see it: it starts the consent-gated services (ads, Facebook,
 * Firebase) again after the user's consent changed.
 */
public interface AndroidContext {

    void initAllServices();
}
