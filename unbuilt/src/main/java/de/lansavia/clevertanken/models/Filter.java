/*
 * Lists the sort modes with fixed numeric ids, lets a stored id be turned back into a mode, and
 * picks an icon for each mode.
 */
package de.lansavia.clevertanken.models;

import de.lansavia.clevertanken.R;

public enum Filter {
   MAGIC(0), PREIS(1), ALPHABET(2), DISTANZ(3);

   private int id;

   Filter(int id) {
      this.id = id;
   }

   /**
    * Returns null when no constant has the id, for example for 7.
    */
   public static Filter getFilterById(int id) {
      for (Filter one : values()) {
         if (one.getId() == id) {
            return one;
         }
      }
      return null;
   }

   public int getId() {
      return id;
   }

   public int getFilterIconId() {
      switch (this) {
         case ALPHABET:
            return R.drawable.ic_filter_alphabet;
         case PREIS:
            return R.drawable.ic_filter_price;
         case DISTANZ:
            return R.drawable.ic_filter_distance;
         // MAGIC has no case of its own and gets the default icon.
         default:
            return R.drawable.ic_filter_default;
      }
   }
}
