package ui.cleverpay.list;

import androidx.recyclerview.selection.ItemDetailsLookup;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.lansavia.clevertanken.backend.tanken.model.Spritpreis;
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle;
import de.lansavia.clevertanken.base.views.PriceView;

import app.resid.StringIds;

import app.resid.ColorIds;
import res.DimenIds;
import res.LayoutIds;
import res.ViewIds;

import ui.adapter.BaseViewHolder;
import ui.adapter.ItemListAdapter;

/**
 * Implementation for the station adapter.
 *
 */

public class StationAdapter extends SelectableItemAdapter {

    /**
     * The only type handled here. Other types are created by the base adapter, and
     * onBindViewHolder leaves them untouched.
     */
    private static final int STATION_TYPE = 100;

    @Override
    public int getItemViewType(int position) {
        final ItemListAdapter.Item item = (ItemListAdapter.Item) items.get(position);
        if (item instanceof StationItem) {
            return STATION_TYPE;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    protected ItemDetailsLookup.ItemDetails<String> createItemDetails(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof StationViewHolder) {
            return ((StationViewHolder) viewHolder).createDragHandler();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StationViewHolder) {
            final StationViewHolder viewHolder = (StationViewHolder) holder;
            StationItem stationItem = (StationItem) items.get(position);
            // The selection key is "t:" plus the station id. It must match the StationItem id and
            // the key from getSelectionKey(), or selected rows would not show as selected.
            viewHolder.bind(stationItem, selection.isSelected("t:"+StationItem.getStation(stationItem).getId()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == STATION_TYPE) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(LayoutIds.stationItem, parent, false);
            return new StationViewHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Item containing {@link Tankstelle} instance.
     *
     */
    public static class StationItem extends ItemListAdapter.BaseItem {

        private final Tankstelle station;

        public StationItem(Tankstelle station) {
            // The "t:" prefix is part of the key used by the selection lookup and by b().
            super("t:"+station.getId(), STATION_TYPE);
            this.station = station;
        }

        static Tankstelle getStation(StationItem item) {
            return item.station;
        }

        @Override
        public boolean isSameContent(ItemListAdapter.Item other) {
            if (other instanceof StationItem) {
                // Content equality is Tankstelle.equals, so any field it compares forces a rebind.
                return station.equals(((StationItem) other).station);
            }
            return false;
        }
    }

    /**
     * View holder for station layout.
     *
     */
    private static class StationViewHolder extends BaseViewHolder {

        private final PriceView priceView;
        private final TextView priceInfoView;
        private final TextView nameView;
        private final TextView addressView;
        private final TextView cityView;
        private final View mtsBadge;
        private final View warningView;

        private Tankstelle station;

        public StationViewHolder(View itemView) {
            super(itemView);
            this.priceView = itemView.findViewById(ViewIds.stationPrice);
            this.priceInfoView = itemView.findViewById(ViewIds.stationPriceInfo);
            this.nameView = itemView.findViewById(ViewIds.stationName);
            this.addressView = itemView.findViewById(ViewIds.stationStreet);
            this.cityView = itemView.findViewById(ViewIds.stationCity);
            this.mtsBadge = itemView.findViewById(ViewIds.stationMtsBadge);
            this.warningView = itemView.findViewById(ViewIds.stationMtsWarning);
        }

        public void bind(final StationItem item, boolean active) {
            super.bind(item, active);

            // The field keeps the station for getSelectionKey(). The local below holds the same object.
            station = StationItem.getStation(item);
            Tankstelle station = StationItem.getStation(item);
            Spritpreis price = station.getAktuellerPreis();

            // With no current price the view is given 0.
            priceView.setPrice(price != null ? price.getPreis() : 0);
            nameView.setText(station.getDisplayName(itemView.getContext()));
            addressView.setText(station.getStrasse());
            cityView.setText(station.getPlz() + " " + station.getStadt());

            // Two entries are read. Without a price both are empty, so the info text becomes " "
            // (one space), with the note line added only for a warning.
            final String[] priceActuality = station.getAktuellerPreis() != null
                    ? station.getAktuellerPreis().getPreisAktualitaet() : new String[]{"", ""};

            // This is true only when a current price exists and istMtsPreis() is true. It switches
            // the note line, the warning view and the badge together.
            final boolean technicalWarning =
                    station.getAktuellerPreis() != null && station.getAktuellerPreis().istMtsPreis();

            if (technicalWarning) {
                priceInfoView.setText(String.format("%s %s\n%s",
                        priceActuality[0],
                        priceActuality[1],
                        context.getString(StringIds.mtsPriceNote)));
            } else {
                priceInfoView.setText(String.format("%s %s",
                        priceActuality[0],
                        priceActuality[1]));
            }

            warningView.setVisibility(technicalWarning ? View.VISIBLE : View.GONE);

            mtsBadge.setVisibility(technicalWarning ? View.VISIBLE : View.GONE);

            itemView.setSelected(active);

            this.priceView.setTextColor(ContextCompat.getColor(context,
                    active ? app.resid.ColorIds.selectedPriceText : ColorIds.priceText));

            // Unselected rows are set back to 0, which clears elevation left from a previous bind.
            float elevation = active ? context.getResources().getDimension(DimenIds.selectedElevation) : 0;
            itemView.setElevation(elevation);
        }

        /**
         * @return An {@link ItemDetailsLookup.ItemDetails<String>} for this view holder
         */
        public ItemDetailsLookup.ItemDetails<String> createDragHandler() {
            return new ItemDetailsLookup.ItemDetails<String>() {
                @Override
                public int getPosition() {
                    // This gives NO_POSITION (-1) while the holder is not bound to a position.
                    return StationViewHolder.this.getAbsoluteAdapterPosition();
                }

                @Override
                public boolean inSelectionHotspot(MotionEvent e) {
                    return true;
                }

                @Override
                public String getSelectionKey() {
                    // Must build the same "t:" key as StationItem and onBindViewHolder. Before any
                    // bind the station is null and this throws.
                    return "t:"+StationViewHolder.getStation(StationViewHolder.this).getId();
                }
            };
        }

        protected static Tankstelle getStation(StationViewHolder holder) {
            return holder.station;
        }
    }


}
