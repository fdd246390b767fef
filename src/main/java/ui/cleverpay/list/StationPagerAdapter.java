package ui.cleverpay.list;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import fueling.FuelingFragment;

/**
 * Adapter for a view pager of {@link FuelingFragment} pages.
 *
 */

public class StationPagerAdapter extends FragmentStateAdapter {

    private FuelingFragment[] fragments = {};

    public StationPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public Fragment createFragment(int position) {
        // Pages come straight from the array, so the position must be below getItemCount.
        return fragments[position];
    }

    @Override
    public boolean containsItem(long itemId) {
        for (FuelingFragment fragment : fragments) {
            if (fragment.getScreenId() == itemId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return fragments.length;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the pages' getPageId values, so two pages must never share one.
        return fragments[position].getScreenId();
    }

    public void setFragments(@NonNull FuelingFragment[] newFragments) {
        fragments = newFragments;
        notifyDataSetChanged();
    }
}
