package de.lansavia.clevertanken.models.comparator;

import de.lansavia.clevertanken.models.Tankstelle;

import java.util.Comparator;

/**
 * Die Klasse NameUpComperator ueberschreibt den Comparator. Es wird ein Tankstellen
 * Objekt nach seinem Namen (absteigend) zu einem anderen Tankstellen Objekt
 * verglichen.
 * 
 */
public class NameUpComperator implements Comparator<Tankstelle> {
	
	/**
	 * Die Methode compare vergleicht das Objekt mit dem uebergebenen Objekt.
	 * 
	 * @param obj1 Tankstellen Objekt
	 * @param obj2 Tankstellen Objekt
	 * @return int
	 */
	@Override
	public int compare(Tankstelle obj1, Tankstelle obj2) {
		// Descending by getName and case-sensitive, unlike NameComperator, which ignores case and
		// prefers getMarke.
		return obj1.getName().compareTo(obj2.getName()) * -1;
	}

}
