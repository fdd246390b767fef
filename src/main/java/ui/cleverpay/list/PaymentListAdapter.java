package ui.cleverpay.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

import de.lansavia.clevertanken.base.stylable.widgets.StyleableButton;
import de.lansavia.clevertanken.cleverpay.tools.PaymentMethodMapper;

import androidx.core.content.res.ResourcesCompat;

import app.resid.ColorIds;
import res.LayoutIds;
import res.ViewIds;

import theme.ColorResolver;

import ui.adapter.BaseViewHolder;
import ui.adapter.ItemListAdapter;

/**
 * Lists payment methods, labels and buttons. One payment row can be taken out while selected and
 * put back at its old position by commitSelection.
 */
public class PaymentListAdapter extends ItemListAdapter {
    private boolean selectionActive = false;
    private PaymentListener listener;

    private void setSelectionActive(boolean selectionActive) {
        this.selectionActive = selectionActive;
    }

    private static class PaymentMethodViewHolder extends BaseViewHolder {
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView favoriteButton;
        private final TextView cardNumberView;
        private final ImageView infoButton;
        private final PaymentListener listener;
        private PaymentMethodItem item;

        public PaymentMethodViewHolder(View itemView, final PaymentListener listener) {
            super(itemView);
            this.listener = listener;
            this.iconView = itemView.findViewById(ViewIds.paymentMethodIcon);
            this.nameView = itemView.findViewById(ViewIds.itemText);
            this.favoriteButton = itemView.findViewById(ViewIds.favoriteButton);
            this.cardNumberView = itemView.findViewById(ViewIds.cardNumber);
            this.infoButton = itemView.findViewById(ViewIds.infoButton);
        }

        private void notifySelected(String paymentMethodId, de.lansavia.clevertanken.cleverpay.model.paymentmethod.PaymentMethod.PaymentMethodType type) {
            if (listener != null) {
                listener.onPaymentSelected(paymentMethodId, type);
            }
        }

        private void notifyAction() {
            if (listener != null) {
                listener.onCancel();
            }
        }

        private void onSelectClicked(View view) {
            // Sends the id and type of the item from the last bind. The click listener is only set
            // after bind has stored that item.
            notifySelected(item.getPaymentMethod().getId(), item.getPaymentMethod().getType());
        }

        private void onInfoClicked(View view) {
            notifyAction();
        }

        /**
         * onBindViewHolder passes the method's favorite state as `active`.
         */
        public void bind(final PaymentMethodItem item, boolean active) {
            super.bind(item, active);
            this.item = item;

            iconView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                    PaymentMethodMapper.getPaymentMethodIcon(item.getPaymentMethod()),
                    null));
            nameView.setText(PaymentMethodMapper.getPaymentMethodLabel(item.getPaymentMethod()));

            if (item.getPaymentMethod().hasCardNumber()) {
                cardNumberView.setVisibility(View.VISIBLE);
                cardNumberView.setText(item.getPaymentMethod().getCardNumber());
            } else {
                cardNumberView.setVisibility(View.GONE);
                // The text is cleared as well as hidden, so a recycled holder never keeps the
                // previous card number.
                cardNumberView.setText("");
            }

            // Favorite rows are selected, not activated, and the favorite button keeps its space
            // but takes no clicks. Other rows show the button, and it reports onPaymentSelected.
            if (item.getPaymentMethod().isFavorite()) {
                itemView.setSelected(true);
                itemView.setActivated(false);
                favoriteButton.setVisibility(View.INVISIBLE);
                favoriteButton.setOnClickListener(null);
            } else {
                itemView.setSelected(false);
                itemView.setActivated(true);
                favoriteButton.setVisibility(View.VISIBLE);
                favoriteButton.setOnClickListener(this::onSelectClicked);
            }

            @ColorInt int textColor = ResourcesCompat.getColor(context.getResources(), ColorIds.paymentMethodText, null);
            nameView.setTextColor(textColor);
            cardNumberView.setTextColor(textColor);

            // Only PAYDIREKT rows show the info button, and its click reports onCancel. For other
            // types the listener is cleared because holders are reused.
            if (item.getPaymentMethod().getType() == de.lansavia.clevertanken.cleverpay.model.paymentmethod.PaymentMethod.PaymentMethodType.PAYDIREKT) {
                infoButton.setVisibility(View.VISIBLE);
                infoButton.setOnClickListener(this::onInfoClicked);
            } else {
                infoButton.setVisibility(View.GONE);
                infoButton.setOnClickListener(null);
            }
            // Elevation is always 0 for this row type, whatever the favorite state.
            itemView.setElevation(0);
        }
    }

    public abstract static class ButtonItem extends BaseItem {

        protected ButtonItem() {
            // Every button item has a null id and type 0 in the base item.
            super(null, 0);
        }

        static ColorResolver getOffer(ButtonItem item) {
            throw null;
        }

        static String getTitle(ButtonItem item) {
            throw null;
        }
    }

    public static class PaymentMethodItem extends BaseItem {
        private final de.lansavia.clevertanken.cleverpay.model.paymentmethod.PaymentMethod paymentMethod;

        public PaymentMethodItem(de.lansavia.clevertanken.cleverpay.model.paymentmethod.PaymentMethod paymentMethod) {
            // The item id is the payment method id, so two items for the same method share an id.
            super(paymentMethod.getId(), PAYMENT_TYPE);
            this.paymentMethod = paymentMethod;
        }

        de.lansavia.clevertanken.cleverpay.model.paymentmethod.PaymentMethod getPaymentMethod() {
            return paymentMethod;
        }

        @Override
        public boolean isSameContent(Item other) {
            if (other instanceof PaymentMethodItem) {
                return paymentMethod.equals(((PaymentMethodItem) other).getPaymentMethod());
            }
            return false;
        }
    }

    private static class LabelViewHolder extends BaseViewHolder {
        private final TextView textView;

        public LabelViewHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(ViewIds.itemText);
        }

        public void bind(final LabelItem labelItem, boolean active) {
            super.bind(labelItem, active);
            this.textView.setText(labelItem.getText());
        }
    }

    public static class LabelItem extends BaseItem {
        private final String text;

        public LabelItem(String text) {
            // Every label shares the id "id.empty". Labels differ only by text, which
            // isSameContent compares.
            super("id.empty", LABEL_TYPE);
            this.text = text;
        }

        String getText() {
            return text;
        }

        @Override
        public boolean isSameContent(Item other) {
            if (other instanceof LabelItem) {
                return text.equals(((LabelItem) other).getText());
            }
            return false;
        }
    }

    private static class ButtonViewHolder extends BaseViewHolder {
        private final StyleableButton button;
        private final PaymentListener listener;

        public ButtonViewHolder(View itemView, PaymentListener listener) {
            super(itemView);
            this.listener = listener;
            this.button = itemView.findViewById(ViewIds.actionButton);
        }

        private void notifyButtonClicked() {
            if (listener != null) {
                listener.onButtonClicked();
            }
        }

        private void onButtonClicked(View view) {
            notifyButtonClicked();
        }

        public void bind(final ButtonItem buttonItem, boolean active) {
            super.bind(buttonItem, active);
            this.button.setText(ButtonItem.getTitle(buttonItem));
            this.button.setOnClickListener(this::onButtonClicked);
            this.button.applyTheme(ButtonItem.getOffer(buttonItem));
        }
    }

    /**
     * Handler for payment list sub-click events.
     *
     */
    public interface PaymentListener {
        void onCancel();

        void onPaymentSelected(final String id, final de.lansavia.clevertanken.cleverpay.model.paymentmethod.PaymentMethod.PaymentMethodType type);

        void onButtonClicked();
    }

    /**
     * getItemViewType and onCreateViewHolder must agree on these values.
     */
    private static final int PAYMENT_TYPE = 102;
    private static final int BUTTON_TYPE = 103;
    private static final int LABEL_TYPE = 101;

    private PaymentMethodItem selectedItem;
    private int selectedPosition = RecyclerView.NO_POSITION;

    /**
     * The view type is chosen by class. ButtonItems fall through to the base adapter's type.
     */
    @Override
    public int getItemViewType(int position) {
        final Item item = (Item) items.get(position);
        if (item instanceof PaymentMethodItem) {
            return PAYMENT_TYPE;
        } else if (item instanceof LabelItem) {
            return LABEL_TYPE;
        } else {
            return super.getItemViewType(position);
        }
    }

    public void clearSelection() {
        this.selectedItem = null;
        this.selectedPosition = RecyclerView.NO_POSITION;
        // This does not put back an item removed by selectPosition. commitSelection does that
        // before calling here.
        setSelectionActive(false);
    }

    public boolean isSelectionActive() {
        return selectionActive;
    }

    /**
     * Needs a prior selectPosition. Otherwise a null item and NO_POSITION (-1) are passed to
     * addItem.
     */
    public void commitSelection() {
        // Put the selected item back at its former position
        addItem(selectedItem, selectedPosition);
        clearSelection();
    }

    public void setListener(PaymentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PaymentMethodViewHolder) {
            final PaymentMethodViewHolder viewHolder = (PaymentMethodViewHolder) holder;
            PaymentMethodItem paymentMethodItem = (PaymentMethodItem) items.get(position);
            viewHolder.bind(paymentMethodItem, paymentMethodItem.getPaymentMethod().isFavorite());
        } else if (holder instanceof LabelViewHolder) {
            final LabelViewHolder viewHolder = (LabelViewHolder) holder;
            viewHolder.bind((LabelItem) items.get(position), false);
        } else if (holder instanceof ButtonViewHolder) {
            final ButtonViewHolder viewHolder = (ButtonViewHolder) holder;
            ButtonItem item = (ButtonItem) items.get(position);
            viewHolder.bind(item, false);
        } else {
            // Reached by any holder created by super.onCreateViewHolder.
            throw new IllegalArgumentException("unknown viewholder, this should not happen");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == PAYMENT_TYPE) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(LayoutIds.paymentMethodItem, parent, false);
            // The listener is captured when the holder is created. A later setListener reaches
            // only holders created afterwards.
            return new PaymentMethodViewHolder(view, listener);
        } else if (viewType == LABEL_TYPE) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(LayoutIds.labelItem, parent, false);
            return new LabelViewHolder(view);
        } else if (viewType == BUTTON_TYPE) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(LayoutIds.buttonItem, parent, false);
            return new ButtonViewHolder(view, listener);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * The row must hold a PaymentMethodItem, or the cast throws. The item and position are stored
     * before removal so commitSelection can reinsert at the same index.
     */
    public void selectPosition(int position) {
        setSelectionActive(true);
        this.selectedItem = (PaymentMethodItem) items.get(position);
        this.selectedPosition = position;
        removeItem((Item) items.get(position));
    }
}
