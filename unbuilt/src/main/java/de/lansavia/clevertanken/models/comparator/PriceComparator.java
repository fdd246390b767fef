/*
 * Orders stations by current price ascending, with zero prices treated as unknown.
 */
package de.lansavia.clevertanken.models.comparator;

import de.lansavia.clevertanken.models.Tankstelle;

import java.util.Comparator;

public class PriceComparator implements Comparator<Tankstelle> {

    @Override
    public int compare(Tankstelle obj1, Tankstelle obj2) {
        // o1 starts as MAX_VALUE and takes obj1's price only when non-zero. Example: 1.5 against 0
        // gives 1.5 against MAX_VALUE, returning -1; two zero prices both become MAX_VALUE and
        // compare equal.
        float o1 = Float.MAX_VALUE;
        float o2 = obj2.getAktuellerPreis().getPreis();
        float o3 = obj1.getAktuellerPreis().getPreis();

        // a price of 0 counts as unknown and sorts last
        if(o2 ==0)o2=Float.MAX_VALUE;
        if(o3 !=0)o1=o3;


        return (o1 > o2 ? 1 : (o1 < o2 ? -1 : 0));
    }

}
