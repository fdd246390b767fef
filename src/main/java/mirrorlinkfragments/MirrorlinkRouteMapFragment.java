package mirrorlinkfragments;

import androidx.fragment.app.Fragment;

/**
 * The in-car route map screen: its tag (for the toolbar) and whether its stations must be loaded
 * again, set when the search settings change.
 */
public class MirrorlinkRouteMapFragment extends Fragment {

    public static final String TAG = "mirrorlink_route_map";

    public static boolean reloadRequired = false;
}
