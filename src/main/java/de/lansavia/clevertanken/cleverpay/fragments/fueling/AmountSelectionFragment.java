/*
 * Hosts the amount step of fueling preparation and swaps two child pages in one container: a list
 * of pre-defined amounts and a free own-amount input. onViewCreated creates both children and
 * shows the list first. toggleMode then replaces the visible child and clears the amount of the
 * child being left, so only the new page's choice stays set in the fueling service. selectionMode
 * mirrors which child is shown and drives both toggleMode and handleBack.
 */
package de.lansavia.clevertanken.cleverpay.fragments.fueling;

import payres.ViewIds;

import fueling.FuelingFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import de.lansavia.clevertanken.cleverpay.activities.fueling.PrepareFuelingActivity;

import payres.LayoutIds;

import app.resid.StringIds;

public class AmountSelectionFragment extends FuelingFragment<PrepareFuelingActivity> {

    private PreDefinedAmountFragment preDefinedFragment;
    private OwnAmountFragment ownFragment;
    private FragmentManager fragmentManager;
    /**
     * Set to PRE_DEFINED in the constructor and again in onViewCreated, so a recreated view always
     * starts on the list.
     */
    private ChildAmountFragment.AmountSelectionMode selectionMode;

    public AmountSelectionFragment() {
        this.selectionMode = ChildAmountFragment.AmountSelectionMode.PRE_DEFINED;
    }

    public static AmountSelectionFragment newInstance() {
        Bundle args = new Bundle();
        AmountSelectionFragment fragment = new AmountSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces whatever is in amount_container. When updateTitle is true, the child's two resource
     * ids are applied as enter and exit animations; the first display passes false, so it appears
     * without animation.
     */
    private void showFragment(ChildAmountFragment fragment, boolean updateTitle) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (updateTitle) {
            ChildAmountFragment.AmountResources res = fragment.getAmountResources();
            transaction.setCustomAnimations(res.titleRes, res.descRes);
        }
        transaction.replace(ViewIds.amount_container, fragment);
        transaction.commit();
    }

    @Override
    protected View getContentView() {
        return getView();
    }

    @Override
    public Long getScreenId() {
        return ID_AMOUNT_SELECTION;
    }

    @Override
    public void updateNextState() {

    }

    /**
     * In own-amount mode a back press switches to the list and returns false; in list mode nothing
     * changes and it returns true.
     */
    public boolean handleBack() {
        if (selectionMode == ChildAmountFragment.AmountSelectionMode.OWN) {
            toggleMode();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Needs onViewCreated to have run, since both children and the manager are set there. Example:
     * from PRE_DEFINED the list selection is reset, ownFragment becomes next, and selectionMode
     * becomes OWN from its getSelectionMode.
     */
    public void toggleMode() {
        ChildAmountFragment nextFragment;
        if (selectionMode == ChildAmountFragment.AmountSelectionMode.OWN) {
            nextFragment = preDefinedFragment;
            ownFragment.clearOwnAmount();
        } else {
            nextFragment = ownFragment;
            preDefinedFragment.resetSelection();
        }
        selectionMode = nextFragment.getSelectionMode();
        showFragment(nextFragment, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_amount_selection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        preDefinedFragment = PreDefinedAmountFragment.newInstance();
        ownFragment = OwnAmountFragment.newInstance();
        selectionMode = ChildAmountFragment.AmountSelectionMode.PRE_DEFINED;
        fragmentManager = getChildFragmentManager();
        showFragment(preDefinedFragment, false);
    }

    @Override
    public Integer getTitleRes() {
        return StringIds.title_amount_selection;
    }
}
