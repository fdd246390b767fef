/*
 * Holds one process-wide electric-charging search filter and mirrors it to the default shared
 * preferences. getInstance builds the instance once, and the constructor loads the stored plug
 * IDs, the user-chosen flag and the minimum and maximum charging capacities into the filter.
 * Setters that change the filter write all of these values back in one editor, so the stored copy
 * follows every accepted change. applyVehicle and setStandards both end in setCapacityRange or
 * setPlugIds, and setPlugIds keeps plugs chosen by the user from being replaced by an automatic
 * selection.
 */
package app.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import de.lansavia.cleverladen.storage.PlugStorage;
import de.lansavia.clevertanken.backend.laden.CleverLadenSearchFilter;
import de.lansavia.clevertanken.backend.laden.model.ChargingCapacity;
import de.lansavia.clevertanken.backend.tanken.model.EVehicle;
import de.lansavia.clevertanken.backend.tanken.model.Plug;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

    public class ElectroFilterManager {
        /**
         * Created lazily by the first getInstance call and then shared by every caller.
         */
        private static ElectroFilterManager instance;
        /**
         * Never reassigned, so the object handed out by getFilter is the one the setters keep
         * changing.
         */
        private final CleverLadenSearchFilter filter = new CleverLadenSearchFilter();
        /**
         * Set by setCapacityRange and setPlugIds whenever they change the filter; loadPreferences
         * clears it.
         */
        private boolean filterChanged = false;
        /**
         * Set only when setPlugIds replaces the plug selection.
         */
        private boolean plugsChanged = false;

        /**
         * Fallback when no minimum is stored or the stored name cannot be read.
         */
        private static final ChargingCapacity DEFAULT_MIN_CAPACITY = ChargingCapacity.LOWER_KW_11;

        /**
         * Fallback for a missing or unreadable maximum, and the upper bound applyVehicle always
         * sets.
         */
        private static final ChargingCapacity DEFAULT_MAX_CAPACITY = ChargingCapacity.HIGHER_KW_300;

        /**
         * Context used for every preference read and write and for creating PlugStorage in
         * setStandards.
         */
        private Context context;

        /**
         * Private, so instances come only from getInstance; the filter is filled from preferences
         * before the instance is handed out.
         */
        private ElectroFilterManager(Context context) {
        this.context = context;
        loadPreferences();
        }

        /**
         * Only the context of the first call is kept; contexts passed on later calls are ignored
         * because the existing instance is returned unchanged.
         */
        public static ElectroFilterManager getInstance(Context context) {
        if (instance == null) {
            instance = new ElectroFilterManager(context);
            }
            return instance;
        }

        private void loadPreferences() {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Plugs load first and reset the selection list, then both capacity bounds are read.
            loadPlugs(prefs);
            filter.setMinChargingCapacity(
                    readCapacity(prefs, "pref.electro.min.capacity", DEFAULT_MIN_CAPACITY)
            );
            filter.setMaxChargingCapacity(
                readCapacity(prefs, "pref.electro.max.capacity", DEFAULT_MAX_CAPACITY)
            );
            // Loading only restores stored state, so it does not count as a change.
            filterChanged = false;
        }

        /**
         * Capacities are stored as the enum constant's name; when the key is absent, the default's
         * own name is read back, so a missing key yields the default directly.
         */
        private ChargingCapacity readCapacity(
            SharedPreferences prefs, String prefKey, ChargingCapacity defaultCapacity
        ) {
            try {
                ChargingCapacity capacity = ChargingCapacity.valueOf(
                    prefs.getString(prefKey, defaultCapacity.name())
                );

                // A stored HIGHER_KW_43 is read as HIGHER_KW_300.
                if (capacity == ChargingCapacity.HIGHER_KW_43) {
                    return ChargingCapacity.HIGHER_KW_300;
                }

                return capacity;
            } catch (Exception e) {
                // Any failure, for example a stored name that matches no constant and makes
                // valueOf throw IllegalArgumentException, falls back to the given default.
                return defaultCapacity;
            }
        }

        /**
         * Plug IDs are stored as one semicolon-separated string, so "3;7;12" becomes [3, 7, 12].
         * The list is replaced by an empty one first, so a missing or empty value leaves no plugs
         * selected.
         */
        private void loadPlugs(SharedPreferences prefs) {
            filter.setSelectedPlugs(new ArrayList<>());
            String plugsString = prefs.getString("pref.electro.plugs", "");
            if (!TextUtils.isEmpty(plugsString)) {
                String[] plugStrings = plugsString.split(";");
                List<Integer> plugIds = new ArrayList<>(plugStrings.length);
                for (String plugString : plugStrings) {
                    Integer plugId = Integer.parseInt(plugString);
                    plugIds.add(plugId);
                }
                filter.getSelectedPlugs().addAll(plugIds);
            }

            // Without a stored flag the plugs count as an automatic selection, not a user choice.
            filter.setPlugsByUser(prefs.getBoolean("pref.electro.plugs.by.user", false));
        }

        /**
         * Writes plugs, the user flag and both capacities together; apply commits the editor in
         * memory at once and writes it to disk in the background.
         */
        private void savePreferences() {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();

            writePlugs(editor);
            editor.putString(
                "pref.electro.min.capacity",
                filter.getMinChargingCapacity().name()
            );
            editor.putString(
                "pref.electro.max.capacity",
                filter.getMaxChargingCapacity().name()
            );
            editor.apply();
        }

        /**
         * Produces the format loadPlugs parses: every ID gets a trailing ";" and the last one is
         * cut off, so [3, 7] builds "3;7;" and stores "3;7", and an empty list stores "".
         * Locale.ENGLISH keeps %d in ASCII digits whatever the device locale is.
         */
        private void writePlugs(SharedPreferences.Editor editor) {
            StringBuilder sb = new StringBuilder();
            for (Integer plug : filter.getSelectedPlugs()) {
                sb.append(String.format(Locale.ENGLISH, "%d;", plug));
            }
            editor.putString(
                "pref.electro.plugs",
                sb.length() > 0? sb.toString().substring(0, sb.length() - 1) : ""
            );
            editor.putBoolean("pref.electro.plugs.by.user", filter.isPlugsByUser());
        }

        /**
         * A null vehicle is ignored, and each part of the vehicle is applied only when it has
         * data.
         */
        public void applyVehicle(EVehicle vehicle) {
            if (vehicle == null) {
                return;
            }

            // Only a positive capacity is mapped; when get finds a matching constant, the range
            // becomes that constant up to HIGHER_KW_300, so the vehicle sets only the lower bound.
            if (vehicle.getChargingCapacity() > 0) {
                ChargingCapacity newCapacity = ChargingCapacity.get(
                        vehicle.getChargingCapacity()
                );

                if (newCapacity != null) {
                    setCapacityRange(newCapacity, ChargingCapacity.HIGHER_KW_300);
                }
            }

            // Plugs taken from the vehicle's standards are stored with byUser true, so later
            // automatic selections cannot overwrite them.
            if (vehicle.getChargingStandards() != null && vehicle.getChargingStandards().size() > 0) {
                setStandards(vehicle.getChargingStandards(), true);
            }
        }

        public CleverLadenSearchFilter getFilter() {
            return filter;
        }

        public List getSelectedPlugs() {
            return filter.getSelectedPlugs();
        }

        /**
         * A call with the bounds already set changes nothing and writes no preferences; otherwise
         * both bounds are replaced and everything is saved.
         */
        public void setCapacityRange(ChargingCapacity minKwCapacity, ChargingCapacity maxKwCapacity) {
            if (filter.getMaxChargingCapacity() != maxKwCapacity
                || filter.getMinChargingCapacity() != minKwCapacity) {

                filter.setMaxChargingCapacity(maxKwCapacity);
                filter.setMinChargingCapacity(minKwCapacity);

                filterChanged = true;
                savePreferences();
            }
        }

        /**
         * Reduces the Plug objects to their IDs; setPlugIds then applies the rule about
         * user-chosen plugs.
         */
        public void setPlugsFromList(List<Plug> plugs, boolean byUser) {
            List<Integer> ids = new ArrayList<>();
            for (Plug p : plugs) {
                ids.add(p.getId());
            }
            setPlugIds(ids, byUser);
        }

        /**
         * A user call always replaces the selection, while an automatic call is accepted only when
         * the current selection is automatic. Because the flag can only become false through an
         * automatic call on an automatic selection, once a user choice sets it to true it stays
         * true. For example, after a user picks [2], an automatic [5] is ignored and [2] stays
         * selected.
         */
        public void setPlugIds(List<Integer> plugIds, boolean byUser) {
            // An automatic selection never replaces plugs chosen by the user.
            if (!byUser && filter.isPlugsByUser()) {
                return;
            }

            filter.setPlugsByUser(byUser);
            // The selection is cleared and refilled in place, so an empty plugIds leaves no plugs
            // selected but is still saved as a change.
            filter.getSelectedPlugs().clear();
            for (Integer id : plugIds) {
                filter.getSelectedPlugs().add(id);
            }
            filterChanged = true;
            plugsChanged = true;
            savePreferences();
        }

        /**
         * A new PlugStorage looks up the plugs that belong to the given standards, and its result
         * goes through setPlugsFromList with the same byUser flag.
         */
        public void setStandards(List standards, boolean byUser) {
            PlugStorage plugStorage = new PlugStorage(context);
            List<Plug> plugs = plugStorage.getPlugsForStandards(
                context, standards
            );
            setPlugsFromList(plugs, byUser);
        }
    }
