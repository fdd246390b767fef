package sharedresources;

/** Layouts of the shared map markers. */
public abstract class LayoutRes {
    public static int poiMarker = de.lansavia.clevertanken.R.layout.poi_marker;
}
