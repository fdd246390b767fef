/*
 * Orders charging stations for sorting: the distance comparator decides when both stations carry a
 * distance, and the name comparator decides otherwise. Both comparators are built once per
 * instance and reused on every call.
 */
package de.lansavia.cleverladen.model.comparator;

import android.content.Context;

import de.lansavia.clevertanken.backend.laden.model.ChargingStation;
import de.lansavia.clevertanken.backend.tanken.model.comparator.DistanceComparator;
import de.lansavia.clevertanken.backend.tanken.model.comparator.NameComparator;

import java.util.Comparator;

/**
 * Abhängig ob Entfernungen gesetzt wurden sortiere nach Namen alphabetisch oder nach Distanz. Sollten
 * Distanzen gesetzt wurden, wird die Distanz bevorzugt
 */

public class MagicSort implements Comparator<ChargingStation> {
    
    private final DistanceComparator mDistanceComparator=new DistanceComparator(-1);
    private final NameComparator mNameComparator;

    /**
     * The Context is needed only to build the name comparator.
     */
    public MagicSort(Context ctx) {
      mNameComparator = new NameComparator(ctx,1);  
    }
    
    

    @Override
    public int compare(ChargingStation fs, ChargingStation fs2) {
        // Both comparators run on every call, even though only one result is returned.
        int distResult= mDistanceComparator.compare(fs,fs2);
        int nameResult= mNameComparator.compare(fs,fs2);
        // If either station lacks a distance (for example one at 2 km and one with none), the name
        // result decides instead.
        if(fs.hasDistance() && fs2.hasDistance()){
            return distResult;
            
        }else{
            return nameResult;
        }
    }
    
    
    
    
   
    
}
