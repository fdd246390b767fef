package viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import de.lansavia.clevertanken.cleverpay.model.FuelingData;

/** What the fueling screens show: the last stations and fueling data of the service, and the pager's state. */
public class FuelingViewModel extends ViewModel {
    public final MutableLiveData<List> stationsLiveData = new MutableLiveData<>();
    public final MutableLiveData<FuelingData> dataLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> nextEnabled = new MutableLiveData<>(false);
    public final MutableLiveData<Integer> pageIndex = new MutableLiveData<>(0);
}
