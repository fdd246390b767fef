package combustor;

import android.content.Context;

import androidx.core.content.ContextCompat;

import app.resid.ColorIds;
import theme.ColorResolver;

/**
 * Colours of the combustor drive.
 */
public class CombustorColorResolver implements ColorResolver {

    private static final CombustorColorResolver INSTANCE = new CombustorColorResolver();

    public static CombustorColorResolver getInstance() {
        return INSTANCE;
    }

    @Override
    public int resolve(Context context, int key) {
        switch (key) {
            case ACCENT:
                return ContextCompat.getColor(context, ColorIds.accentCombustor);
            case BACKGROUND:
                return ContextCompat.getColor(context, ColorIds.backgroundCombustor);
            default:
                return ContextCompat.getColor(context, ColorIds.primaryCombustor);
        }
    }
}
