package electric;

import android.content.Context;

import androidx.core.content.ContextCompat;

import app.resid.ColorIds;
import theme.ColorResolver;

/**
 * Colours of the electric drive.
 */
public class ElectricColorResolver implements ColorResolver {

    private static final ElectricColorResolver INSTANCE = new ElectricColorResolver();

    public static ElectricColorResolver getInstance() {
        return INSTANCE;
    }

    @Override
    public int resolve(Context context, int key) {
        switch (key) {
            case ACCENT:
                return ContextCompat.getColor(context, ColorIds.accentElectric);
            case BACKGROUND:
                return ContextCompat.getColor(context, ColorIds.backgroundElectric);
            default:
                return ContextCompat.getColor(context, ColorIds.primaryElectric);
        }
    }
}
