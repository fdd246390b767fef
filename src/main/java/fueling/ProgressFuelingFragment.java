package fueling;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.cleverpay.activities.fueling.StartFuelingActivity;
import de.lansavia.clevertanken.cleverpay.model.FuelingData;

/**
 * Shown while the pump runs: the station and the pump being fueled at, kept up to date from the
 * fueling data the service reports.
 */
public class ProgressFuelingFragment extends FuelingFragment<StartFuelingActivity> {

    private TextView stationText;
    private TextView pumpText;

    public static ProgressFuelingFragment newInstance() {
        ProgressFuelingFragment f = new ProgressFuelingFragment();
        f.setArguments(new Bundle());
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fueling_progress, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        stationText = root.findViewById(R.id.fueling_station_text);
        pumpText = root.findViewById(R.id.fueling_pump_text);
    }

    @Override
    public void onFuelingDataChanged(FuelingData data) {
        if (data != null) {
            stationText.setText(data.getGasStationName());
            pumpText.setText(String.valueOf(data.getPumpNumber()));
        }
    }

    @Override
    protected View getContentView() {
        return getView();
    }

    @Override
    public Long getScreenId() {
        return SCREEN_FUELING;
    }

    @Override
    public Integer getTitleRes() {
        return R.string.title_fueling_progress;
    }
}
