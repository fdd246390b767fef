package theme;

import android.content.Context;

/**
 * Turns a colour key (the integer a styleable XML attribute holds) into the colour of one drive.
 */
public interface ColorResolver {

    int PRIMARY = 1;
    int ACCENT = 2;
    int BACKGROUND = 3;

    int resolve(Context context, int key);

    default int getPrimaryColor(Context context) {
        return resolve(context, PRIMARY);
    }

    default int getAccentColor(Context context) {
        return resolve(context, ACCENT);
    }
}
