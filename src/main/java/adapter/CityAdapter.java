package adapter;

import de.lansavia.clevertanken.backend.tanken.model.statistics.City;

/**
 * City rows of the statistics screens.
 */
public class CityAdapter {

    /**
     * A city with its distance in km from the user's position.
     */
    public static class CityDistance {
        private final City city;
        private final float distance;

        private CityDistance(City city, float distance) {
            this.city = city;
            this.distance = distance;
        }

        public static CityDistance createCity(City city, float distance) {
            return new CityDistance(city, distance);
        }

        public City getCity() {
            return city;
        }

        public float getDistance() {
            return distance;
        }
    }
}
