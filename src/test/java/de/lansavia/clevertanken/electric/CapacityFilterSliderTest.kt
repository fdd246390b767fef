package de.lansavia.clevertanken.electric

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import de.lansavia.cleverladen.views.ChargingCapacitySeekbar
import de.lansavia.clevertanken.backend.laden.model.ChargingCapacity
import de.lansavia.clevertanken.composables.base.ChargingCapacitySliderComposable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The side menu's capacity filter: a drag on the slider reaches the filter once, when it ends. */
@RunWith(RobolectricTestRunner::class)
class CapacityFilterSliderTest {

    private fun find(view: View, type: Class<*>): View? {
        if (type.isInstance(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    @Test
    fun capacityChangeIsReportedWhenTheDragEnds() {
        val reported = mutableListOf<Pair<ChargingCapacity, ChargingCapacity>>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            ChargingCapacitySliderComposable(ChargingCapacity.KW_22, ChargingCapacity.KW_100, null,
                { _, min, max -> reported.add(min to max) })
        }
        ShadowLooper.idleMainLooper()
        val seekbar = find(activity.window.decorView, ChargingCapacitySeekbar::class.java) as ChargingCapacitySeekbar
        val bar = find(seekbar, ChargingCapacitySeekbar.MyRangeBar::class.java)!!
        val time = SystemClock.uptimeMillis()
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertEquals(0, reported.size)
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertEquals(listOf(ChargingCapacity.KW_22 to ChargingCapacity.KW_100), reported)
    }
}
