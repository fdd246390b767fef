package de.lansavia.clevertanken.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One filter of the statistics screens: a header row with the filter's title (android:text) and
 * current value; a tap on it expands or collapses the data view holding the filter's choices.
 */
class StatisticsFilterView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    fun interface StatisticsFilterListener {
        fun onFilterExpandedChanged(view: StatisticsFilterView, expanded: Boolean)
    }

    private val title: CharSequence?
    private val header = TextView(context)
    private var dataView: View? = null
    private var expanded = false
    private val listeners: MutableList<StatisticsFilterListener> = ArrayList()

    init {
        orientation = VERTICAL
        val ta = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        title = ta.getText(0)
        ta.recycle()
        val padding = (12 * resources.displayMetrics.density).toInt()
        header.setPadding(padding, padding, padding, padding)
        header.setOnClickListener { if (expanded) collapse() else expand() }
        addView(header, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        setValue(null)
    }

    fun setValue(value: String?) {
        header.text = if (title == null) value ?: "" else "$title: ${value ?: ""}"
    }

    fun getValue(): CharSequence = header.text

    fun setDataView(view: ViewGroup) {
        dataView?.let { removeView(it) }
        dataView = view
        view.visibility = if (expanded) View.VISIBLE else View.GONE
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** The views this filter sits in, from its parent up to the root. */
    fun getAncestors(): List<View> {
        val result = ArrayList<View>()
        var p = parent
        while (p is View) {
            result.add(p)
            p = p.parent
        }
        return result
    }

    fun isExpanded(): Boolean = expanded

    fun expand() = setExpanded(true)

    fun collapse() = setExpanded(false)

    private fun setExpanded(value: Boolean) {
        if (expanded == value) return
        expanded = value
        dataView?.visibility = if (value) View.VISIBLE else View.GONE
        for (l in ArrayList(listeners)) l.onFilterExpandedChanged(this, value)
    }

    fun addListener(listener: StatisticsFilterListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: StatisticsFilterListener) {
        listeners.remove(listener)
    }
}
