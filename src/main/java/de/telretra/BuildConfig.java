package de.telretra;

public interface BuildConfig {
    boolean USE_CELL_SIGNAL_STRENGTH = true;
    boolean SIGNAL_FALLBACK_WITHOUT_CELLS = true;
    String BUILD_TYPE = "release";
}
