package mirrorlinkfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import de.lansavia.clevertanken.R;

/**
 * The in-car map screen, opened in route mode when its arguments ask for it. Back first leaves
 * route mode before the screen is closed.
 */
public class MirrorlinkMainFragment extends Fragment {

    public static final String TAG = "mirrorlink_main";

    private boolean routeMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        routeMode = getArguments() != null && getArguments().getBoolean("extra.go.to.route.mode", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mirrorlink_fragment_main, container, false);
    }

    /** True if back was used here (route mode left), false if the screen may close. */
    public boolean handleBackPressed() {
        if (routeMode) {
            routeMode = false;
            return true;
        }
        return false;
    }
}
