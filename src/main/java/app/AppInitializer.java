package app;

/**
 * An application that starts its services (analytics, ads, SDKs) once the user's consent is known.
 */
public interface AppInitializer {

    void initialize();
}
