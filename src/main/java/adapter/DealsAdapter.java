package adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.DealItemBinding;
import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.backend.campaign.model.CleverDealCampaign;

/**
 * The rows of a deals list: one card per deal campaign, or a message when there is none. A
 * campaign row marked as the scroll target asks the listener to scroll to it once it is set.
 */
public class DealsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface AdapterListener {
        void onScrollRequested(int position);

        void onLoadMore();
    }

    public interface OnCampaignClickListener {
        void onCampaignClick(CleverDealCampaign campaign);
    }

    public static class MessageItem {
        final String message;

        public MessageItem(String message) {
            this.message = message;
        }
    }

    public static class CampaignItem {
        final CleverDealCampaign campaign;
        final boolean scrollTarget;

        public CampaignItem(CleverDealCampaign campaign, boolean scrollTarget) {
            this.campaign = campaign;
            this.scrollTarget = scrollTarget;
        }
    }

    private static final int TYPE_MESSAGE = 0;
    private static final int TYPE_CAMPAIGN = 1;

    private final List<Object> items = new ArrayList<>();
    private AdapterListener listener;
    private OnCampaignClickListener campaignClickListener;

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    public void setOnCampaignClickListener(OnCampaignClickListener campaignClickListener) {
        this.campaignClickListener = campaignClickListener;
    }

    public void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i) instanceof CampaignItem && ((CampaignItem) this.items.get(i)).scrollTarget && listener != null) {
                listener.onScrollRequested(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof CampaignItem ? TYPE_CAMPAIGN : TYPE_MESSAGE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_CAMPAIGN) {
            return new CampaignHolder(DealItemBinding.bind(LayoutInflater.from(parent.getContext()).inflate(R.layout.deal_item, parent, false)));
        }
        TextView text = new TextView(parent.getContext());
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(text) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (holder instanceof CampaignHolder) {
            CleverDealCampaign campaign = ((CampaignItem) item).campaign;
            DealItemBinding binding = ((CampaignHolder) holder).binding;
            binding.title.setText(campaign.getName());
            binding.subtitle.setText(campaign.getDescription());
            if (campaign.getBackground() != null && campaign.getBackground().startsWith("http")) {
                Picasso.get().load(campaign.getBackground()).into(binding.dealImage);
            } else {
                Picasso.get().cancelRequest(binding.dealImage);
                binding.dealImage.setImageDrawable(null);
            }
            binding.getRoot().setOnClickListener(v -> {
                if (campaignClickListener != null) {
                    campaignClickListener.onCampaignClick(campaign);
                }
            });
        } else {
            ((TextView) holder.itemView).setText(((MessageItem) item).message);
        }
    }

    static class CampaignHolder extends RecyclerView.ViewHolder {
        final DealItemBinding binding;

        CampaignHolder(DealItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
