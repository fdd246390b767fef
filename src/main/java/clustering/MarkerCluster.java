package clustering;

/**
 * A cluster of map markers: how many of its items are of a type.
 */
public interface MarkerCluster {

    int getCount(Class<?> type);
}
