package de.lansavia.clevertanken.models.comparator;

import de.lansavia.clevertanken.models.Tankstelle;

import java.util.Comparator;

/**
 * Die Klasse DistanceUpComperator ueberschreibt den Comparator. Es wird ein
 * Tankstellen Objekt nach seiner Distance (absteigend) zu einem anderen
 * Tankstellen Objekt verglichen.
 * 
 */
public class DistanceUpComperator implements Comparator<Tankstelle> {

	/**
	 * Die Methode compare vergleicht das Objekt mit dem uebergebenen Objekt.
	 * 
	 * @param obj1 Tankstellen Objekt
	 * @param obj2 Tankstellen Objekt
	 * @return int
	 */
	@Override
	public int compare(Tankstelle obj1, Tankstelle obj2) {
		// The reverse of DistanceComparator: the larger distance returns -1 and comes first, and
		// equal distances give 0.
		return (obj1.getDistanceInt() > obj2.getDistanceInt() ? -1
				: (obj1.getDistanceInt() < obj2.getDistanceInt() ? 1 : 0));
	}

}
