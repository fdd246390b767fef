package ui.cleverpay.list;

import androidx.recyclerview.selection.ItemDetailsLookup;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.lansavia.clevertanken.base.stylable.widgets.StyleableButton;
import de.lansavia.clevertanken.cleverpay.model.paymentmethod.PaymentMethod;
import de.lansavia.clevertanken.cleverpay.tools.PaymentMethodMapper;

import androidx.core.content.res.ResourcesCompat;

import res.DimenIds;
import res.LayoutIds;
import res.ViewIds;

import theme.ColorResolver;

import ui.adapter.BaseViewHolder;
import ui.adapter.ItemListAdapter;

/**
 * Implementation of the payment adapter.
 *
 */

public class PaymentAdapter extends SelectableItemAdapter {

    /**
     * Listener for clicks on the info button of a payment method.
     */
    public interface ActionListener {
        void onAction();
    }

    /**
     * Same values as in PaymentListAdapter. getItemViewType and onCreateViewHolder must agree on
     * them.
     */
    private static final int PAYMENT_TYPE = 102;
    private static final int BUTTON_TYPE = 103;
    private static final int LABEL_TYPE = 101;
    private ActionListener listener;

    public PaymentAdapter() {
    }

    @Override
    public int getItemViewType(int position) {
        final ItemListAdapter.Item item = (ItemListAdapter.Item) items.get(position);
        if (item instanceof PaymentMethodItem) {
            return PAYMENT_TYPE;
        } else if (item instanceof LabelItem) {
            return LABEL_TYPE;
        } else if (item instanceof FooterItem) {
            return BUTTON_TYPE;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    protected ItemDetailsLookup.ItemDetails<String> createItemDetails(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof PaymentMethodViewHolder) {
            // Only payment rows return details. Label and footer rows get null.
            return ((PaymentMethodViewHolder) viewHolder).createDragHandler();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PaymentMethodViewHolder) {
            final PaymentMethodViewHolder viewHolder = (PaymentMethodViewHolder) holder;
            PaymentMethodItem paymentMethodItem = (PaymentMethodItem) items.get(position);
            // Selection is looked up by payment method id, the same id the item passes to its base
            // constructor and that getSelectionKey() returns.
            viewHolder.bind(paymentMethodItem, selection.isSelected(paymentMethodItem.getPaymentMethod().getId()));
        } else if (holder instanceof LabelViewHolder) {
            final LabelViewHolder viewHolder = (LabelViewHolder) holder;
            viewHolder.bind((LabelItem) items.get(position), false);
        } else if (holder instanceof FooterViewHolder) {
            final FooterViewHolder viewHolder = (FooterViewHolder) holder;
            FooterItem item = (FooterItem) items.get(position);
            viewHolder.bind(item, false);
        } else {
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
            return new FooterViewHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Item containing {@link PaymentMethod} instance.
     */
    public static class PaymentMethodItem extends ItemListAdapter.BaseItem {
        private final PaymentMethod paymentMethod;

        public PaymentMethodItem(PaymentMethod paymentMethod) {
            super(paymentMethod.getId(), PAYMENT_TYPE);
            this.paymentMethod = paymentMethod;
        }

        PaymentMethod getPaymentMethod() {
            return paymentMethod;
        }

        @Override
        public boolean isSameContent(ItemListAdapter.Item other) {
            if (other instanceof PaymentMethodItem) {
                return paymentMethod.equals(((PaymentMethodItem) other).getPaymentMethod());
            }
            return false;
        }
    }

    public static class LabelItem extends ItemListAdapter.BaseItem {
        private final String text;

        public LabelItem(String text) {
            super("id.empty", LABEL_TYPE);
            this.text = text;
        }

        String getText() {
            return text;
        }

        @Override
        public boolean isSameContent(ItemListAdapter.Item other) {
            if (other instanceof LabelItem) {
                return text.equals(((LabelItem) other).getText());
            }
            return false;
        }
    }

    public static class FooterItem extends ItemListAdapter.BaseItem {
        private final ColorResolver offer;
        private final String title;


        public FooterItem(ColorResolver offer, String title) {
            // Every footer shares the id "id.footer". isSameContent compares only the title, so a
            // change of offer alone counts as the same content.
            super("id.footer", LABEL_TYPE);
            this.offer = offer;
            this.title = title;
        }

        ColorResolver getOffer() {
            return offer;
        }

        String getTitle() {
            return title;
        }

        @Override
        public boolean isSameContent(ItemListAdapter.Item other) {
            if (other instanceof FooterItem) {
                return title.equals(((FooterItem) other).getTitle());
            }
            return false;
        }
    }

    /**
     * View holder showing the text of a {@link LabelItem}.
     */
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

    private static class FooterViewHolder extends BaseViewHolder {
        private final StyleableButton button;

        public FooterViewHolder(View itemView) {
            super(itemView);
            this.button = itemView.findViewById(ViewIds.actionButton);
        }

        public void bind(final FooterItem buttonItem, boolean active) {
            super.bind(buttonItem, active);
            this.button.setText(buttonItem.getTitle());
            this.button.applyTheme(buttonItem.getOffer());
        }
    }

    /**
     * View holder for payment methods.
     */
    private static class PaymentMethodViewHolder extends BaseViewHolder {
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView cardNumberView;
        private final ImageView infoButton;
        private final ActionListener listener;
        private PaymentMethodItem item;

        public PaymentMethodViewHolder(View itemView, final ActionListener listener) {
            super(itemView);
            this.listener = listener;
            this.iconView = itemView.findViewById(ViewIds.paymentMethodIcon);
            this.nameView = itemView.findViewById(ViewIds.itemText);
            this.cardNumberView = itemView.findViewById(ViewIds.cardNumber);
            this.infoButton = itemView.findViewById(ViewIds.infoButton);
            // While the info button is touched, the parent is asked not to intercept the gesture,
            // so the tap is not taken by the list. Returning false lets normal click handling run.
            this.infoButton.setOnTouchListener((v, event) -> blockParentTouch(v, event));
        }

        private void notifyAction() {
            if (listener != null) {
                listener.onAction();
            }
        }

        private void onInfoClicked(View view) {
            notifyAction();
        }

        private static boolean blockParentTouch(View view, MotionEvent event) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }

        /**
         * The flag comes from the selection, not from the method's favorite state. It sets both
         * the selected state and the elevation.
         */
        public void bind(final PaymentMethodItem item, boolean favorite) {
            super.bind(item, favorite);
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

            if (item.getPaymentMethod().getType() == PaymentMethod.PaymentMethodType.PAYDIREKT) {
                infoButton.setVisibility(View.VISIBLE);
                // Only PAYDIREKT rows show the info button. For other types the listener is
                // cleared because holders are reused.
                infoButton.setOnClickListener(this::onInfoClicked);
            } else {
                infoButton.setVisibility(View.GONE);
                infoButton.setOnClickListener(null);
            }
            itemView.setSelected(favorite);
            // Unselected rows are set back to 0, which clears elevation left from a previous bind.
            float elevation = favorite ? context.getResources().getDimension(DimenIds.selectedElevation) : 0;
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
                    return PaymentMethodViewHolder.this.getAbsoluteAdapterPosition();
                }

                @Override
                public boolean inSelectionHotspot(MotionEvent e) {
                    return true;
                }

                @Override
                public String getSelectionKey() {
                    // Reads the item from the last bind. Before any bind the item is null and this
                    // throws.
                    return PaymentMethodViewHolder.getItem(PaymentMethodViewHolder.this).getId();
                }
            };
        }

        protected static PaymentMethodItem getItem(PaymentMethodViewHolder holder) {
            return holder.item;
        }
    }
}
