package de.lansavia.clevertanken.viewmodel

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
        this.value = value
        onChanged?.invoke(value)
    }
}
