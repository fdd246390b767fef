/*
 * Gives the UI its deal data as LiveData from a DealRepository built with the application context,
 * the shared location store and a new ApiClient. dealsData and listData are fetched once in the
 * constructor and kept. getMapData and getFilteredDeals ask the repository again on each call.
 * dealsMode is public and mutable so views can switch modes, and it starts at ALL.
 */
package de.lansavia.clevertanken.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.lansavia.clevertanken.base.SearchFilter;
import de.lansavia.clevertanken.fragments.CleverDealListFragment;

import app.settings.FusedLocationProvider;

import client.ApiClient;

import repository.DealRepository;

public class DealsViewModel extends AndroidViewModel {
    private final DealRepository repository;
    public final MutableLiveData<CleverDealListFragment.CleverDealsMode> dealsMode;
    private final LiveData dealsData;
    private final LiveData listData;

    public DealsViewModel(Application app) {
        super(app);
        // Uses the application context rather than the one passed in, so the repository does not
        // keep a screen's context alive.
        this.repository = DealRepository.getInstance(app.getApplicationContext(),
                FusedLocationProvider.getInstance(app.getApplicationContext()),
                new ApiClient());
        this.dealsMode = new MutableLiveData<>(CleverDealListFragment.CleverDealsMode.ALL);
        this.dealsData = this.repository.getDeals();
        this.listData = this.repository.getListDeals();
    }

    public LiveData getDealsData() {
        return this.dealsData;
    }

    public LiveData getListData() {
        return this.listData;
    }

    public LiveData getMapData() {
        return this.repository.getMapDeals();
    }

    public LiveData getFilteredDeals(Context context, SearchFilter filter) {
        return this.repository.getFilteredDeals(context, filter);
    }
}
