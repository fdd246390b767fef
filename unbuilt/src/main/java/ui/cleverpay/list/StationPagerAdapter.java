package ui.cleverpay.list;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import pages.PageFragment;

/**
 * Adapter for a view pager of {@link PageFragment} pages.
 *
 */

public class StationPagerAdapter extends l1.a_2 {

    private PageFragment[] fragments = {};

    public StationPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public Fragment e(int position) {
        // Pages come straight from the array, so the position must be below getItemCount.
        return fragments[position];
    }

    @Override
    public int getItemCount() {
        return fragments.length;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the pages' getPageId values, so two pages must never share one.
        return fragments[position].getPageId();
    }

    public void setFragments(@NonNull PageFragment[] newFragments) {
        fragments = newFragments;
        notifyItemRangeRemoved(0, fragments.length - 1);
    }
}
