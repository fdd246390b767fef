/*
 * Shows a station's fuel prices as clickable list rows and reports taps to an optional listener.
 * Each FuelPriceItem carries view type 401, which onCreateViewHolder maps to a
 * FuelPriceViewHolder. onBindViewHolder then binds that holder, which renders the price or a
 * caption and forwards row clicks through the adapter's listener.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.theme.ThemeColors
import app.ui.binding.SummaryBinding
import de.lansavia.clevertanken.ValueResources
import de.lansavia.clevertanken.backend.tanken.model.FuelPrice
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.composables.PriceComposable
import de.lansavia.clevertanken.composables.setCTContent
import ui.adapter.BaseViewHolder
import ui.adapter.ItemListAdapter

class StationPricesAdapter : ItemListAdapter() {

    val isEmpty get() = itemCount == 0
    /**
     * Set from outside; while null, row taps are ignored.
     */
    var listener: PriceClickListener? = null

    /**
     * Only FuelPriceViewHolder rows are expected, so any other holder type throws, and rows are
     * always bound as not selected.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FuelPriceViewHolder -> holder.bind(
                items[position] as FuelPriceItem,
                false
            )
            else -> throw IllegalArgumentException("unknown viewholder, this should not happen")
        }
    }

    /**
     * Type 401 must match the view type given to every FuelPriceItem; any other type falls back to
     * the base adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            // view type of fuel price rows
            401 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(ValueResources.fuelPriceLayout, parent, false)
                FuelPriceViewHolder(this@StationPricesAdapter, view)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }

    /**
     * The item id is the fuel type id, so each fuel type is one stable row; content changes only
     * when the FuelPrice values differ by equality.
     */
    class FuelPriceItem(val fuelPrice: FuelPrice) :
        ItemListAdapter.BaseItem(fuelPrice.fuelType.id.toString(), 401) {

        override fun isSameContent(other: ItemListAdapter.Item): Boolean =
            other is FuelPriceItem && fuelPrice == other.fuelPrice
    }

    private class FuelPriceViewHolder(private val adapter: StationPricesAdapter, itemView: View) :
        BaseViewHolder(itemView) {
        private val binding = SummaryBinding.bind(itemView)

        fun bind(fuelItem: FuelPriceItem, selected: Boolean) {
            super.bind(fuelItem, selected)

            binding.root.setOnClickListener { onRootClick(this@FuelPriceViewHolder, it) }

            // Reads the price back from the holder's item after super.bind.
            val fuelPrice = (item as FuelPriceItem).fuelPrice

            binding.titleText.text = fuelPrice.fuelType.name
            // The price string must parse as a float to be drawn, so "1.799" shows the price
            // composable while null or text such as "n/a" shows the caption instead.
            fuelPrice.price
                ?.toFloatOrNull()
                .let { priceValue ->
                    if (priceValue != null) {
                        binding.summaryCompose.visibility = View.VISIBLE
                        binding.summaryCompose.setCTContent(Drive.COMBUSTOR) {
                            PriceComposable(priceValue)
                        }
                        binding.captionText.visibility = View.GONE
                    } else {
                        binding.summaryCompose.visibility = View.GONE
                        binding.captionText.visibility = View.VISIBLE
                    }
                }
            // The value text shows only for prices flagged isMts.
            binding.valueText.visibility = if (fuelPrice.isMts) View.VISIBLE else View.GONE
        }

        private fun onRootClick(current: FuelPriceViewHolder, v: View) {
            // Goes through the owning adapter so a listener set after binding is still used.
            current.adapter.listener?.onPriceClick((current.item as FuelPriceItem).fuelPrice)
        }
    }

    interface PriceClickListener {
        fun onPriceClick(fuelPrice: FuelPrice)
    }
}
