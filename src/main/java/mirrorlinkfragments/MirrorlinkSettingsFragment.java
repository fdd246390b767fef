package mirrorlinkfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.backend.tanken.model.enums.Spritsorte;
import de.lansavia.clevertanken.base.SearchFilter;

/**
 * The in-car settings: the fuel type searched for, chosen on a copy of the search filter in the
 * arguments; the activity takes it over on back when it changed.
 */
public class MirrorlinkSettingsFragment extends Fragment {

    public static final String TAG = "mirrorlink_settings";

    private SearchFilter searchFilter;
    private Spritsorte initialFuelType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SearchFilter given = requireArguments().getParcelable("extra.search.filter");
        searchFilter = given.copy(given.getLoadTime(), given.getTime(), given.getFuelType(), given.getRadius(),
                given.getShowOutdated(), given.getLimit(), given.getSpecifiedSearchLocation(), given.getCurrentFuelType(),
                given.isOnlyDirectPay(), given.getSearchMethod(), given.isOnlyFavoritesMap());
        initialFuelType = searchFilter.getCurrentFuelType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mirrorlink_fragment_settings, container, false);
        RadioGroup fuelTypes = root.findViewById(R.id.rg_fuel_types);
        for (Spritsorte fuelType : Spritsorte.values()) {
            RadioButton button = new RadioButton(requireContext());
            button.setId(View.generateViewId());
            button.setText(fuelType.toString());
            button.setTextColor(getResources().getColor(R.color.mirrorlink_font_primary, null));
            fuelTypes.addView(button);
            if (fuelType == searchFilter.getCurrentFuelType()) {
                fuelTypes.check(button.getId());
            }
            button.setOnClickListener(v -> {
                searchFilter.setCurrentFuelType(fuelType);
                searchFilter.setFuelType(fuelType.getValue());
            });
        }
        return root;
    }

    public boolean hasChanges() {
        return searchFilter.getCurrentFuelType() != initialFuelType;
    }

    public SearchFilter getSearchFilter() {
        return searchFilter;
    }
}
