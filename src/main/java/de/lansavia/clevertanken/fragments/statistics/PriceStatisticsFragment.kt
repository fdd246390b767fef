/*
 * Draws a line chart of average fuel prices for up to three region groups (country, state, city)
 * from the HistorySet that the view model publishes, with dashed prediction segments and a
 * hand-built legend. The refresh paths (onChanged, refreshContent, and onResume when the chart is
 * empty) call viewModel.loadHistory, whose callbacks toggle progress, empty and content views. The
 * historyData observer passes each result to onHistoryChanged, then updateChartSafely, then
 * updateChart. updateChart sets the y bounds and x formatter, adds data sets in country, state,
 * city order, places the prediction marker, sizes the x labels and rebuilds the legend.
 */
package de.lansavia.clevertanken.fragments.statistics

import android.content.res.Resources
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.log.DebugLog
import app.resid.ColorIds
import app.ui.binding.ChartScreenBinding
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import de.lansavia.clevertanken.ColorResourceIds
import de.lansavia.clevertanken.DrawableResourceIds
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.backend.tanken.model.statistics.HistoryData
import de.lansavia.clevertanken.backend.tanken.model.statistics.HistorySet
import de.lansavia.clevertanken.backend.tanken.model.statistics.PriceData
import de.lansavia.clevertanken.tools.chart.DateEntryV2
import de.lansavia.clevertanken.tools.chart.DateEntryValueFormatterV2
import de.lansavia.clevertanken.viewmodel.StatisticsViewModel
import java.text.DecimalFormat
import kotlin.math.max
import kotlin.math.min
import org.joda.time.LocalDate
import com.github.mikephil.charting.components.XAxis

class PriceStatisticsFragment : StatisticsBaseFragment() {
    /**
     * Assigned in onCreateView; every chart, legend and visibility method reads it, so none of
     * them may run before the view exists.
     */
    private lateinit var binding: ChartScreenBinding

    /**
     * Reset to 0 in onStart and raised by onLoadingChanged for each load not served from cache.
     */
    private var retryCount = 0

    /**
     * Each kept item passes its index in the input list, not its position among kept items, so the
     * index stays aligned with the input when null items or items without date or average are
     * skipped. This is what lets the prediction list put its two points at chosen indices with
     * nulls between them.
     */
    private fun createLineDataSet(name: String?, color: Int, data: List<PriceData?>, dashed: Boolean): LineDataSet {
        val entries = data.mapIndexedNotNull { index, it ->
            val date = it?.date ?: return@mapIndexedNotNull null
            val priceAvg = it?.priceAvg ?: return@mapIndexedNotNull null
            DateEntryV2(index, date, priceAvg)
        }

        return LineDataSet(entries, name).apply {
            setDrawCircles(true)
            this.circleRadius = 2.5f
            this.color = color
            this.setCircleColor(color)
            this.setCircleHoleColor(color)
            this.lineWidth = 5f
            // Uses MPAndroidChart's lineLength, spaceLength, phase arguments: 10 px dashes, 10 px
            // gaps, no offset.
            if (dashed) {
                this.enableDashedLine(10f, 10f, 0f)
            }
        }
    }

    /**
     * Throws if prices is null; updateChartSafely catches that and shows the no-data state.
     */
    private fun createHistoryDataSet(name: String, color: Int, data: HistoryData): LineDataSet {
        return createLineDataSet(name, color, data.prices!!, false)
    }

    // Adds a dashed segment from the last known price to tomorrow's predicted price.
    private fun addPredictionDataSet(historyData: HistoryData, index: Int, count: Int, dataSets: ArrayList<ILineDataSet>): Int {
        // Returning 0 means the group has no prediction.
        if (!historyData.hasPrediction()) {
            return 0
        }
        // Throws on an empty price list, which updateChartSafely also catches.
        val last = historyData.prices!![historyData.prices!!.size - 1]
        // About a tenth of the history length, at least 1: count 30 gives 3, count 5 gives max(1,
        // 0.5) truncated to 1.
        val predCount = max(1f, count * 0.1f).toInt()
        // Only two slots are filled, so the dashed set has exactly two entries. With count 30 and
        // predCount 3 the list has 33 slots, filled at 29 and 32.
        val predictionPoints = MutableList<PriceData?>(count + predCount) { null }
        // Repeats the last history point at the last history index so the dashed segment starts
        // where the solid line ends.
        predictionPoints[count - 1] = PriceData(
            -1, last.priceMin, last.priceMax, last.priceAvg, 0f, null,
            last.date, null
        )
        // Dated at the start of tomorrow in local time and placed predCount steps past the last
        // history index.
        predictionPoints[count - 1 + predCount] = PriceData(
            -2, 0f, 0f, historyData.prediction!!, 0f, null,
            LocalDate().plusDays(1).toDateTimeAtStartOfDay(), historyData.prediction
        )
        // Shares the group's line color through seriesColors[index], and its null name makes
        // updateLegend skip it.
        val predictionData = createLineDataSet(null, ContextCompat.getColor(requireContext(), seriesColors[index]), predictionPoints, true)
        dataSets.add(predictionData)
        return predCount
    }

    private fun updateChart(historySet: HistorySet?) {

        // Bails out before any axis work when all three region lists are null.
        if (historySet == null || (historySet.cities == null && historySet.countries == null && historySet.states == null)) {
            binding.lineChart.clear()
            setNoDataVisible(true)
            return
        }
        // Axis bounds snap to a 0.05 grid that runs from 0 up to the first step reaching 9.
        val steps = ArrayList<Float>()
        var step = 0
        while (steps.lastOrNull() == null || steps.last() < 9f) {
            steps.add(step * 0.05f)
            step++
        }
        val axisLeft = binding.lineChart.axisLeft
        val allPrices = sequence {
            yieldAll(historySet.states ?: listOf())
            yieldAll(historySet.cities ?: listOf())
            yieldAll(historySet.countries ?: listOf())
        }.mapNotNull { it.prices }
            .flatten()
            .map { it.priceAvg }
            .toList()
        // With no prices at all the bounds fall back to 0 and 9.
        val minPrice = allPrices.minOrNull() ?: 0f
        val maxPrice = allPrices.maxOrNull() ?: 9f
        axisLeft.granularity = 0.05F
        // Largest step strictly below minPrice minus 0.05: for minPrice 1.72 the threshold is
        // 1.67, giving about 1.65. For maxPrice 1.89 the maximum below is the smallest step above
        // 1.94, about 1.95. Prices too close to 0 or 9 leave no step, so the fallbacks apply.
        axisLeft.axisMinimum = steps
            .filter { it < minPrice - 0.05f }
            .maxOrNull() ?: 0f
        axisLeft.axisMaximum = steps
            .filter { it > maxPrice + 0.05f }
            .minOrNull() ?: 9f

        val xAxis = binding.lineChart.xAxis
        // Picks the x-label dates by the order states, cities, countries, which differs from the
        // country-first order in which data sets are added. An empty chosen list yields null
        // dates.
        val depthDetermination = when {
            historySet.states != null -> historySet.states
            historySet.cities != null -> historySet.cities
            historySet.countries != null -> historySet.countries
            else -> null
        }
        val dates =
            depthDetermination?.getOrNull(0)?.prices?.map {it.date}
        val context = requireContext().applicationContext
        // YESTERDAY labels by hour, LAST_YEAR by month, and every other time frame by day.
        if (viewModel.filter.timeFrame == StatisticsViewModel.TimeFrame.YESTERDAY) {
            xAxis.valueFormatter = DateEntryValueFormatterV2(context, DateEntryValueFormatterV2.Mode.HOUR, dates)
        } else if (viewModel.filter.timeFrame == StatisticsViewModel.TimeFrame.LAST_YEAR) {
            xAxis.valueFormatter = DateEntryValueFormatterV2(context, DateEntryValueFormatterV2.Mode.MONTH, dates)
        } else {
            xAxis.valueFormatter = DateEntryValueFormatterV2(context, DateEntryValueFormatterV2.Mode.DAY, dates)
        }
        // Each group with a prediction overwrites this, so the last such group in country, state,
        // city order decides where the marker goes.
        var predictionStart = -1
        val dataSets = ArrayList<ILineDataSet>()
        // Only the first element of each region list is charted.
        if (historySet.countries?.isNotEmpty() == true) {
            val count = historySet.countries!![0].prices!!.size
            val name = requireContext().getString(StringResourceIds.countryLabel)
            val dataSet = createHistoryDataSet(name, ContextCompat.getColor(requireContext(), seriesColors[0]), historySet.countries!![0])
            dataSets.add(dataSet)
            val predCount = addPredictionDataSet(historySet.countries!![0], 0, count, dataSets)
            if (predCount > 0) {
                predictionStart = count - 1
            }
        }
        if (historySet.states?.isNotEmpty() == true) {
            val count = historySet.states!![0].prices!!.size
            // The state label is a format string filled with that group's name.
            val name = String.format(requireContext().getString(StringResourceIds.stateLabel), historySet.states!![0].name)
            val dataSet = createHistoryDataSet(name, ContextCompat.getColor(requireContext(), seriesColors[1]), historySet.states!![0])
            dataSets.add(dataSet)

            val predCount = addPredictionDataSet(historySet.states!![0], 1, count, dataSets)
            if (predCount > 0) {
                predictionStart = count - 1
            }
        }
        if (historySet.cities?.isNotEmpty() == true) {
            val count = historySet.cities!![0].prices!!.size
            val name = requireContext().getString(StringResourceIds.cityLabel)
            val dataSet = createHistoryDataSet(name, ContextCompat.getColor(requireContext(), seriesColors[2]), historySet.cities!![0])
            dataSets.add(dataSet)

            val predCount = addPredictionDataSet(historySet.cities!![0], 2, count, dataSets)
            if (predCount > 0) {
                predictionStart = count - 1
            }
        }
        // Cleared on every update so repeated loads do not stack prediction markers.
        binding.lineChart.xAxis.removeAllLimitLines()
        // Still empty when every present region list was empty.
        if (dataSets.size == 0) {
            binding.lineChart.clear()
            setNoDataVisible(true)
            return
        } else if (predictionStart >= 0) {
            // The marker is placed at x = that group's last history index, where the prediction starts.
            val limitLine = LimitLine(predictionStart.toFloat(), getString(StringResourceIds.predictionLabel))
            limitLine.lineWidth = 1f
            limitLine.labelPosition = LimitLine.LimitLabelPosition.LEFT_BOTTOM
            limitLine.textSize = 10f
            limitLine.lineColor = ContextCompat.getColor(requireContext(), ColorIds.predictionMarker)
            limitLine.textColor = ContextCompat.getColor(requireContext(), ColorIds.predictionMarker)
            binding.lineChart.xAxis.addLimitLine(limitLine)
        }
        val data = LineData(dataSets)
        // Hides the per-point value text.
        data.setValueFormatter(BlankValueFormatter())

        // Width in dp of the whole screen, not of the chart view.
        val displayMetrics = Resources.getSystem().displayMetrics
        val width = displayMetrics.run { widthPixels / density }
        // Label spacing is based on the first data set, the country line when one exists.
        val dataSet = data.dataSets.first()
        // Allows roughly one x label per 40 dp, so a 400 dp screen gives 10.
        val pointWidth = width / 40
        var groupSize = 1
        // Finds the smallest group size with entryCount / groupSize (integer division) not above
        // pointWidth. For 30 entries and pointWidth 10 it tries 1 (30) and 2 (15), then stops at 3
        // (10).
        while (dataSet.entryCount / groupSize > pointWidth) {
            groupSize++
        }
        val labelCount = dataSet.entryCount / groupSize


        xAxis.axisMinimum = 0f
        // xMax includes any prediction point, so the axis extends predCount steps past the
        // history.
        xAxis.axisMaximum = data.xMax
        xAxis.labelCount = dataSet.entryCount / groupSize
        xAxis.granularity = groupSize.toFloat()
        xAxis.isGranularityEnabled = true
        // In the example above, 10 labels exceed 7, which is 70 percent of pointWidth, so the
        // labels tilt 35 degrees.
        if (labelCount > pointWidth * 0.7f) {
            xAxis.labelRotationAngle = 35f
        } else xAxis.labelRotationAngle = 0f
        binding.lineChart.data = data
        binding.lineChart.invalidate()
        binding.lineChart.forceLayout()
        updateLegend(dataSets)

        // 100 ms per entry clamped to 500 to 2000 ms: 30 entries give 2000 and 3 give 500.
        val animationTime = max(500, min(2000, dataSet.entryCount * 100))
        binding.lineChart.animateX(animationTime, Easing.EaseInOutQuart)
    }

    companion object {
        private val TAG: String = PriceStatisticsFragment::class.java.simpleName

        /**
         * Truncates toward zero: at density 2.75, 5 dp gives 13 px.
         */
        fun dpToPx(value: Int): Int {
            return (value * Resources.getSystem().displayMetrics.density).toInt()
        }

        fun newInstance(): PriceStatisticsFragment {
            val args = Bundle()

            val fragment = PriceStatisticsFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Index 0 is country, 1 state and 2 city, used for both history and prediction lines.
         */
        private val seriesColors = intArrayOf(
            ColorIds.countryLine,
            ColorIds.stateLine,
            ColorIds.cityLine,
        )

    }

    /**
     * Rebuilds the legend from scratch; each row is an icon tinted with the set's color through
     * SRC_IN, followed by the label. The layout params are edited only after addView, because a
     * view created in code has none until its parent assigns defaults. The cast on tv's params
     * holds because its parent is a LinearLayout.
     */
    private fun updateLegend(dataSet: ArrayList<ILineDataSet>) {
        binding.chartContainer.removeAllViews()
        dataSet.filter { it.label != null }.forEach {
            val ll = LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                setPadding(dpToPx(2), dpToPx(2), dpToPx(2), dpToPx(2))

            }
            val tv = TextView(activity).apply {
                text = it.label
                setTextAppearance(activity, android.R.style.TextAppearance_Small)
                setTextColor(ContextCompat.getColor(requireContext(), ColorResourceIds.chartText))
            }

            val iv = ImageView(activity).apply {
                setImageResource(DrawableResourceIds.chart_legend)
                setColorFilter(it.color, PorterDuff.Mode.SRC_IN)
                setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5))
            }
            ll.addView(iv)
            ll.addView(tv)
            binding.chartContainer.addView(ll)
            ll.layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
            ll.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT

            tv.layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
            tv.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            (tv.layoutParams as LinearLayout.LayoutParams).rightMargin = dpToPx(5)

            iv.layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
            iv.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * onResume uses this to skip a reload when a chart is already shown.
     */
    private fun hasChartData(): Boolean {
        return binding.lineChart.data != null
    }

    /**
     * Confirming the dialog starts a fresh load through refreshContent.
     */
    private fun onEmptyState(fragment: PriceStatisticsFragment) {
        fragment.binding.lineChart.clear()
        fragment.setNoDataVisible(true)
        fragment.hideProgress()
        fragment.showConfirmDialog(object : StatisticsBaseFragment.ConfirmCallback {
            override fun onConfirm() {
                fragment.refreshContent()
            }
        })
    }

    private fun onLoadingChanged(fragment: PriceStatisticsFragment, fromCache: Boolean) {
        fragment.hideProgress()
        fragment.setNoDataVisible(false)
        if (!fromCache) {
            fragment.retryCount++
        }
    }

    /**
     * Runs when loading starts. onHistoryChanged makes the header, chart and legend visible again
     * for non-null data.
     */
    private fun hideAllContent(fragment: PriceStatisticsFragment) {
        fragment.setNoDataVisible(false)
        fragment.showProgress()
        fragment.binding.chartHeader.visibility = View.GONE
        fragment.binding.lineChart.visibility = View.GONE
        fragment.binding.chartContainer.visibility = View.GONE
    }

    /**
     * A null result shows the no-data state instead of drawing.
     */
    private fun onHistoryChanged(fragment: PriceStatisticsFragment, history: HistorySet?) {
        if (history == null) {
            fragment.binding.lineChart.clear()
            fragment.setNoDataVisible(true)
        } else {
            fragment.binding.chartHeader.visibility = View.VISIBLE
            fragment.binding.lineChart.visibility = View.VISIBLE
            fragment.binding.chartContainer.visibility = View.VISIBLE
            fragment.updateChartSafely(history)
        }
    }

    /**
     * Catches every exception from updateChart, including the non-null assertions and index errors
     * on malformed history, and falls back to the no-data state.
     */
    private fun updateChartSafely(data: HistorySet) {
        try {
            updateChart(data)
        } catch (e: Exception) {
            DebugLog.error(TAG, e.message)
            binding.lineChart.clear()
            setNoDataVisible(true)
        }
    }

    /**
     * Touch, drag and zoom are off, so the chart is display-only. The built-in legend is disabled
     * because updateLegend draws its own.
     */
    private fun setupChart() {
        val lineChart = binding.lineChart
        lineChart.setDrawGridBackground(false)
        lineChart.description = null
        lineChart.setNoDataText(null)
        lineChart.setTouchEnabled(false)
        lineChart.setDragEnabled(false)
        lineChart.setScaleEnabled(false)
        lineChart.setPinchZoom(false)

        val yAxis = lineChart.axisLeft

        yAxis.removeAllLimitLines()
        yAxis.setTextColor(ContextCompat.getColor(requireActivity(), ColorResourceIds.chartText))
        yAxis.setSpaceTop(10f)
        yAxis.setSpaceBottom(10f)
        yAxis.enableGridDashedLine(10f, .1f, 0f)
        yAxis.setDrawZeroLine(false)
        yAxis.setDrawAxisLine(true)
        yAxis.setDrawGridLines(true)
        // updateChart later sets the left axis granularity to 0.05, replacing this value.
        yAxis.granularity = 0.01F
        yAxis.isGranularityEnabled = true

        yAxis.setDrawLimitLinesBehindData(true)
        yAxis.setValueFormatter(PriceValueFormatter())
        lineChart.axisRight.setEnabled(false)

        val xAxis = lineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setEnabled(true)
        xAxis.setAvoidFirstLastClipping(false)
        xAxis.setTextColor(ContextCompat.getColor(requireActivity(), ColorResourceIds.chartText))

        val legend = lineChart.legend
        legend.setEnabled(false)
    }

    override fun reload() {
    }

    /**
     * Any filter property change triggers a new load.
     */
    override fun onChanged(property: Int) {
        super.onChanged(property)

        refreshContent()
    }

    /**
     * true hides the chart and legend container; false shows both, leaving the header as it is.
     */
    override fun setNoDataVisible(value: Boolean) {
        super.setNoDataVisible(value)
        binding.lineChart.visibility = if (value) View.GONE else View.VISIBLE
        binding.chartContainer.visibility = if (value) View.GONE else View.VISIBLE
    }

    /**
     * The Boolean callback receives whether the result came from cache, the second handles an
     * empty result, and the third runs as loading begins.
     */
    override fun refreshContent() {
        viewModel.loadHistory(
            this.viewLifecycleOwner,
            {onLoadingChanged(this, it)},
            {onEmptyState(this)},
            {hideAllContent(this)}
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered once per fragment against the fragment's own lifecycle, so it stays across
        // view recreation and delivers while the fragment is started.
        viewModel.historyData.observe(this) { onHistoryChanged(this, it as HistorySet?) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ChartScreenBinding.inflate(inflater, container, false)
        bindViews(
            binding.headerBinding,
            binding.footerBinding.container,
            binding.emptyText,
            savedInstanceState
        )


        // Only the price, distance and age filters are shown for this chart.
        filterViews.yearFilter.visibility = View.GONE
        filterViews.priceFilter.visibility = View.VISIBLE
        filterViews.fuelFilter.visibility = View.GONE
        filterViews.brandFilter.visibility = View.GONE
        filterViews.distanceFilter.visibility = View.VISIBLE
        filterViews.ageFilter.visibility = View.VISIBLE
        // Needs binding, so it must follow the inflate above.
        setupChart()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Avoids reloading on every resume when data is already drawn.
        if(!hasChartData()) refreshContent()
    }

    override fun onStart() {
        super.onStart()
        retryCount = 0

    }

    /**
     * Set as the data formatter in updateChart so points print no value text.
     */
    class BlankValueFormatter : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            return ""
        }
    }

    class PriceValueFormatter : ValueFormatter() {
        /**
         * Two decimals with a literal euro sign, and the decimal separator follows the default
         * locale: 1.7 becomes 1.70€, or 1,70€ under a German locale.
         */
        private val formatter = DecimalFormat("0.00€")
        override fun getFormattedValue(value: Float): String {
            return formatter.format(value)
        }
    }
}
