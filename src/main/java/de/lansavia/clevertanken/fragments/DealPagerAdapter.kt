/*
 * Sets up a two-page ViewPager2 adapter: page 0 is a TankstellenFragment and page 1 a
 * TankstellenMapFragment. Each newly created page gets the same deal id in its arguments under
 * "EXTRA_DEAL_ID".
 */
package de.lansavia.clevertanken.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import tankstellen.TankstellenFragment

internal class DealPagerAdapter(
    activity: FragmentActivity,
    private val dealId: Int
) : FragmentStateAdapter(activity) {
    /**
     * The count is fixed at two, so the else branch below only ever handles position 1.
     */
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        val fragment = if (position == 0) {
            TankstellenFragment()
        } else {
            TankstellenMapFragment()
        }

        // Wir geben die Deal-Id über die Bundle-Argumente weiter
        val args = Bundle()
        args.putInt("EXTRA_DEAL_ID", dealId)
        fragment.arguments = args
        return fragment
    }
}
