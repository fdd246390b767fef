/*
 * Ranks stations by a price value in ascending order, so the cheapest comes first, and highlights
 * one selected row. setData chooses the ordering, using average price when mode is 2, and populate
 * rebuilds the items from the price data. In mode 1, populate also inserts a "current search"
 * entry for the last fill price. selectById and positionOf look items up by id, and binding
 * numbers rows from 1.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ComposeRowBinding
import de.lansavia.clevertanken.backend.tanken.model.statistics.PriceData
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.composables.PriceComposable
import de.lansavia.clevertanken.composables.setCTContent
import de.lansavia.clevertanken.viewmodel.StatisticsViewModel
import de.lansavia.clevertanken.viewmodel.StatisticsViewModel.Order

class StatisticRankingAdapter(private val mode: Int) :
    RecyclerView.Adapter<StatisticRankingAdapter.RankingViewHolder>() {
    /**
     * Rebuilt by each populate call; positions in this list are the ranks shown.
     */
    private val items: MutableList<RankingItem> = mutableListOf()
    /**
     * Matched by reference in onBindViewHolder, because RankingItem is a plain class without value
     * equality.
     */
    private var selectedItem: RankingItem? = null

    class RankingItem(val id: String, val name: String?, val value: Float)

    private fun populate(
        order: Order,
        data: List<PriceData>?,
        lastFillPrice: Float,
        lastAverageFillPrice: Float
    ) {
        items.clear()
        /**
         * Null data leaves the list empty but still refreshes the view.
         */
        data ?: run { notifyDataSetChanged(); return }
        data.forEach { priceData ->
            items.add(
                RankingItem(
                    priceData.id.toString(),
                    priceData.name,
                    if (order == Order.LOWEST_PRICE) priceData.priceMin else priceData.priceAvg
                )
            )
        }
        /**
         * In mode 1, e.g. LOWEST_PRICE with lastFillPrice 1.65, an extra "current.search" item
         * valued 1.65 is ranked among the stations; values of 0 or less add nothing.
         */
        if (mode == 1) {
            val lastFillDisplay = if (order == Order.LOWEST_PRICE)
                lastFillPrice
            else
                lastAverageFillPrice
            if (lastFillDisplay > 0)
                items.add(RankingItem("current.search", "Aktuelle Suche", lastFillDisplay))
        }
        /**
         * Ascending by value; the list sort is stable, so equal values keep insertion order and
         * the current search entry follows equally priced stations.
         */
        items.sortWith { a, b -> compareByValue(a, b) }
        notifyDataSetChanged()
    }

    /**
     * Gives 1, -1 or 0, so 1.59 against 1.62 yields -1.
     */
    private fun compareByValue(a: RankingItem, b: RankingItem): Int {
        return when {
            a.value > b.value -> 1
            a.value < b.value -> -1
            else -> 0
        }
    }

    private fun select(item: RankingItem) {
        selectedItem = item
        // Rebinds every row so the previously selected row also loses its highlight.
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Returns the first matching index, or 0 when the id is null or absent, which cannot be told
     * apart from the first row.
     */
    fun positionOf(id: String?): Int {
        id?:return 0
        items.forEachIndexed { index, rankingItem ->
            if (id == rankingItem.id)
                return index
        }
        return 0
    }

    class RankingViewHolder(private val binding: ComposeRowBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int, element: RankingItem, selected: Boolean) {
            // Position 0 shows "1.".
            binding.subtitle.text = "${position + 1}."
            binding.title.text = element.name
            binding.composeView.setCTContent(Drive.COMBUSTOR) {
                PriceComposable(element.value)
            }
            itemView.isSelected = selected
        }
    }

    /**
     * Selects the first item with that id; a null or unknown id changes nothing.
     */
    fun selectById(id: String?) {
        id?: return
        items.forEach {
            if(id == it.id) {
                select(it)
                return
            }
        }
    }

    fun setData(
        data: List<PriceData>?,
        filter: StatisticsViewModel.StatisticsFilter,
        lastFillPrice: Float,
        lastAverageFillPrice: Float
    ) = populate(
        if (mode == 2) Order.AVG_PRICE else filter.order,
        data,
        lastFillPrice,
        lastAverageFillPrice
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankingViewHolder {
        val binding = ComposeRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RankingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RankingViewHolder, position: Int) {
        // Items built by a newer populate are new instances, so an earlier selection no longer
        // matches any row.
        holder.bind(position, items[position], items[position] == selectedItem)
    }

    companion object {
        internal const val GONE = View.GONE
    }
}
