package resid;

import theme.ColorResolver;

/**
 * Knows the colours of the drive in use.
 */
public interface ColorAware {

    ColorResolver getDriveConfig();
}
