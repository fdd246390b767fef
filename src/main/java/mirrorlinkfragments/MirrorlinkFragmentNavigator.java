package mirrorlinkfragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import de.lansavia.clevertanken.R;

/**
 * Shows one in-car screen at a time in the activity's content view, by its tag, with a back stack.
 */
public class MirrorlinkFragmentNavigator {

    private final FragmentManager fragmentManager;

    public MirrorlinkFragmentNavigator(FragmentActivity activity) {
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    /** Replaces the current screen by the fragment, under the tag; back returns to it if addToBackStack. */
    public void addFragment(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction().replace(R.id.content, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
        fragmentManager.executePendingTransactions();
    }

    /** Opens the screen of the tag (a detail tag may carry suffixes) with the arguments. */
    public void switchTo(String tag, Bundle args, boolean addToBackStack) {
        if (MirrorlinkListFragment.TAG.equals(tag) && fragmentManager.findFragmentByTag(tag) != null) {
            // the list is the first screen, below all others: go back to it, with its stations
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return;
        }
        Fragment fragment;
        if (tag.startsWith(MirrorlinkDetailFragment.TAG)) {
            fragment = new MirrorlinkDetailFragment();
        } else if (MirrorlinkMainFragment.TAG.equals(tag)) {
            fragment = new MirrorlinkMainFragment();
        } else if (MirrorlinkSettingsFragment.TAG.equals(tag)) {
            fragment = new MirrorlinkSettingsFragment();
        } else if (MirrorlinkListFragment.TAG.equals(tag)) {
            fragment = new MirrorlinkListFragment();
        } else {
            throw new IllegalArgumentException("no in-car screen " + tag);
        }
        fragment.setArguments(args);
        addFragment(fragment, tag, addToBackStack);
    }

    public Fragment getCurrentFragment() {
        return fragmentManager.findFragmentById(R.id.content);
    }

    public int getBackStackEntryCount() {
        return fragmentManager.getBackStackEntryCount();
    }

    public void popBackStack() {
        fragmentManager.popBackStackImmediate();
    }
}
