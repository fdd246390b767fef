package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.lansavia.clevertanken.R;

/**
 * A row of the charging lists: a title and a subtitle line.
 */
class ListRowHolder extends RecyclerView.ViewHolder {
    final TextView title;
    final TextView subtitle;

    ListRowHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.charging_list_item, parent, false));
        title = itemView.findViewById(R.id.item_title);
        subtitle = itemView.findViewById(R.id.item_subtitle);
    }

    void bind(CharSequence titleText, CharSequence subtitleText, View.OnClickListener onClick) {
        title.setText(titleText);
        subtitle.setText(subtitleText);
        subtitle.setVisibility(subtitleText == null || subtitleText.length() == 0 ? View.GONE : View.VISIBLE);
        itemView.setOnClickListener(onClick);
    }
}
