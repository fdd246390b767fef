package ui.cleverpay.list;

import app.resid.ColorIds;
import res.DimenIds;
import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.lansavia.clevertanken.cleverpay.model.MoneyAmount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.core.content.res.ResourcesCompat;

/**
 * Rows are MoneyAmount objects. `items` holds ids to draw in the listed style, and selectedId
 * holds the single id drawn as selected.
 */
public class MoneyAmountAdapter extends ArrayAdapter<MoneyAmount> {

    /**
     * Boxed sentinel. hasSelection counts only ids above -1, so an id of -1 or lower means no
     * selection.
     */
    private static final Long NO_SELECTION_ID = -1L;
    private List<Long> items = new ArrayList<>();
    private Long selectedId = NO_SELECTION_ID;

    public MoneyAmountAdapter(@NonNull Context context, @NonNull List<MoneyAmount> objects) {
        super(context, 0, objects);
    }

    /**
     * Returns {@code true} when there is a valid selection
     *
     * @return {@code true} when there is a valid selection
     */
    public boolean hasSelection() {
        // This unboxes selectedId, so a null passed to setSelectedId makes it throw.
        return selectedId > NO_SELECTION_ID;
    }

    public void setItems(List<Long> newItems) {
        // The list is kept as given and nothing is redrawn. Listed styling changes show only on
        // the next getView.
        this.items = newItems;
    }

    public void setItemsFromArray(Long[] newItems) {
        // Arrays.asList gives a fixed-size list backed by the array, so later writes to the array
        // show through.
        setItems(Arrays.asList(newItems));
    }

    public void setSelectedId(Long selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        // Unlike setSelectedId this does not call notifyDataSetChanged. Rows keep the selected
        // style until they are next drawn.
        this.selectedId = NO_SELECTION_ID;
    }


    @Override
    public long getItemId(int position) {
        MoneyAmount item = getItem(position);
        // The id is unboxed here, so an item whose id is null throws.
        return item.getId();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view;
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            view = layoutInflater.inflate(LayoutIds.moneyAmountItem, parent, false);
        } else {
            view = convertView;
        }
        // A new holder is built for every bind, including recycled views, so the view lookups
        // repeat each time.
        MoneyAmountViewHolder viewHolder = new MoneyAmountViewHolder(view);
        MoneyAmount moneyHolder = getItem(position);
        viewHolder.titleView.setText(moneyHolder.getTitle());
        viewHolder.subtitleView.setText(moneyHolder.getSubTitle());
        float elevation = 0;
        @DrawableRes
        int background = DrawableIds.amountBackgroundDefault;
        @ColorRes
        int textColor = ColorIds.amountTextDefault;

        // Listed takes priority over selected: an id that is both listed and selected gets the
        // listed style and no elevation.
        if (items.contains(moneyHolder.getId())) {
            background = DrawableIds.amountBackgroundListed;
            textColor = ColorIds.amountTextListed;
        } else if (moneyHolder.getId().equals(selectedId)) {
            background = DrawableIds.amountBackgroundSelected;
            // Only the selected row is raised. Every other row gets 0, which clears elevation left
            // on a recycled view.
            elevation = getContext().getResources().getDimension(DimenIds.selectedElevation);
            textColor = ColorIds.amountTextSelected;
        }

        Resources resources = getContext().getResources();

        viewHolder.root.setBackground(ResourcesCompat.getDrawable(resources, background, null));
        viewHolder.root.setElevation(elevation);
        viewHolder.titleView.setTextColor(ResourcesCompat.getColor(resources, textColor, null));
        viewHolder.subtitleView.setTextColor(ResourcesCompat.getColor(resources, textColor, null));

        return viewHolder.root;
    }

    private static class MoneyAmountViewHolder {
        ConstraintLayout root;
        TextView titleView;
        TextView subtitleView;

        public MoneyAmountViewHolder(View view) {
            this.root = (ConstraintLayout) view;
            this.titleView = root.findViewById(ViewIds.amountTitle);
            this.subtitleView = root.findViewById(ViewIds.amountSubtitle);
        }


    }
}
