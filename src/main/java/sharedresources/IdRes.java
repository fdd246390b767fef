package sharedresources;

/** View ids of the shared map layouts. */
public abstract class IdRes {
    public static int logo = de.lansavia.clevertanken.R.id.logo;
}
