package adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * The pages of the deals screen: the fragments it is given, in their order.
 */
public class DealsPagerAdapter extends FragmentStateAdapter {

    private Fragment[] fragments = new Fragment[0];

    public DealsPagerAdapter(@NonNull FragmentActivity activity) {
        super(activity);
    }

    public void setFragments(Fragment[] fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments[position];
    }

    @Override
    public int getItemCount() {
        return fragments.length;
    }
}
