package de.lansavia.clevertanken.models.comparator;

import de.lansavia.clevertanken.models.Tankstelle;

import java.util.Comparator;

/**
 * Die Klasse NameComperator ueberschreibt den Comparator. Es wird ein Tankstellen
 * Objekt nach seinem Namen (aufsteigend) zu einem anderen Tankstellen Objekt
 * verglichen.
 * 
 */
public class NameComperator implements Comparator<Tankstelle> {

	/**
	 * Die Methode compare vergleicht das Objekt mit dem uebergebenen Objekt.
	 * 
	 * @param obj1 Tankstellen Objekt
	 * @param obj2 Tankstellen Objekt
	 * @return int
	 */
	@Override
	public int compare(Tankstelle obj1, Tankstelle obj2) {
		// Sorts by getMarke, falling back to getName when getMarke is null or empty; case is
		// ignored, so "aral" and "Aral" tie.
		String s1 = obj1.getMarke();
		String s2 = obj1.getName();
		String s3 = obj2.getMarke();
		String s4 = obj2.getName();

		s1 = ((s1 == null) || (s1.equals("")) ? s2 : s1);
		s3 = ((s3 == null) || (s3.equals("")) ? s4 : s3);

		return s1.toLowerCase().compareTo(s3.toLowerCase());
	}

}
