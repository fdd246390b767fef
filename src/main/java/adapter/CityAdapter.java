package adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import de.lansavia.clevertanken.backend.tanken.model.statistics.City;

/**
 * City rows of the statistics screens: the nearest cities first, then the others, one row each;
 * a tap reports the row's city.
 */
public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder> {

    private final Context context;
    private final CityViewHolder.CityClickListener listener;
    private final List<CityDistance> items = new ArrayList<>();
    private int nearbyCount = 0;
    private int selectedPosition = RecyclerView.NO_POSITION;

    public CityAdapter(Context context, CityViewHolder.CityClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<CityDistance> nearby, List<CityDistance> others) {
        items.clear();
        items.addAll(nearby);
        items.addAll(others);
        nearbyCount = nearby.size();
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int positionOf(City city) {
        if (city == null) return RecyclerView.NO_POSITION;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getCity().getId() == city.getId()) return i;
        }
        return RecyclerView.NO_POSITION;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public CityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CityViewHolder(new TextView(context));
    }

    @Override
    public void onBindViewHolder(@NonNull CityViewHolder holder, int position) {
        CityDistance item = items.get(position);
        // Only the nearest cities show their distance.
        String text = position < nearbyCount
                ? String.format(Locale.getDefault(), "%s (%.0f km)", item.getCity().getName(), item.getDistance())
                : item.getCity().getName();
        holder.text.setText(text);
        holder.text.setActivated(position == selectedPosition);
        holder.text.setOnClickListener(v -> listener.onCityClicked(item.getCity()));
    }

    public static class CityViewHolder extends RecyclerView.ViewHolder {
        public interface CityClickListener {
            void onCityClicked(City city);
        }

        final TextView text;

        CityViewHolder(TextView text) {
            super(text);
            this.text = text;
            int padding = (int) (12 * text.getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * A city with its distance in km from the user's position.
     */
    public static class CityDistance {
        private final City city;
        private final float distance;

        private CityDistance(City city, float distance) {
            this.city = city;
            this.distance = distance;
        }

        public static CityDistance createCity(City city, float distance) {
            return new CityDistance(city, distance);
        }

        public City getCity() {
            return city;
        }

        public float getDistance() {
            return distance;
        }
    }
}
