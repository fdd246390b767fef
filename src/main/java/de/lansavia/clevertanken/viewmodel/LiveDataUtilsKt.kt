package de.lansavia.clevertanken.viewmodel

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * Compares by equals. Neither the value nor the callback fires when the new value equals the
 * current one.
 */
fun <T> MutableLiveData<T>.setValueIfChanged(
    value: T,
    onChanged: ((T) -> Unit)? = null
) {
    if (this.value != value) {
        // StatisticsViewModel updates from its IO scope, where only postValue is allowed.
        if (Looper.myLooper() == Looper.getMainLooper()) this.value = value else this.postValue(value)
        onChanged?.invoke(value)
    }
}
