package de.lansavia.clevertanken.models.comparator;

import de.lansavia.clevertanken.models.Tankstelle;

import java.util.Comparator;

/**
 * Die Klasse PriceUpComperator ueberschreibt den Comparator. Derzeit werden
 * alle Tankstellen Objekte als gleich betrachtet.
 * 
 */
public class PriceUpComperator implements Comparator<Tankstelle> {

	/**
	 * Die Methode compare liefert fuer jedes Paar von Objekten 0.
	 * 
	 * @param obj1 Tankstellen Objekt
	 * @param obj2 Tankstellen Objekt
	 * @return int
	 */
	@Override
	public int compare(Tankstelle obj1, Tankstelle obj2) {
		// With a stable sort such as Collections.sort, this leaves the list in its input order.
		return 0;
	}

}
