/*
 * Holds a login token validity flag and a loading flag for a screen, and sends a value to the
 * charging station repository. The token flag starts from the auth repository, is set again in
 * init, and is refreshed on every login state change through a listener registered in init and
 * removed in onCleared. searchPrices switches loading on, reports the value, and delivers the
 * outcome through a LiveData created for that call.
 */
package de.lansavia.clevertanken.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.charging.service.ChargingStationRepository

import de.lansavia.clevertanken.base.auth.AuthRepository

class AuthStatusViewModel(
    application: Application,
    private val categoryId: Int,
    val radius: Float
) : AndroidViewModel(application) {

    /**
     * Built on first use, so nothing is obtained until searchPrices runs.
     */
    private val priceService by lazy { createPriceService(application) }
    private val authRepository = AuthRepository.getInstance(application)
    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean>
        get() = _loading
    private val _tokenValid = MutableLiveData(authRepository.isTokenValid)
    val tokenValid: LiveData<Boolean>
        get() = _tokenValid

    private fun createPriceService(application: Application) =
        ChargingStationRepository.obtain(application)

    /**
     * Kept in a field so the same instance can be unregistered in onCleared.
     */
    private val loginListener = AuthRepository.OnLoginStateChangedListener { refreshTokenState(this) }

    init {
        authRepository.registerListener(loginListener)
        _tokenValid.setValueIfChanged(isTokenValid())
    }

    private fun refreshTokenState(viewModel: AuthStatusViewModel) {
        viewModel._tokenValid.setValueIfChanged(viewModel.authRepository.isTokenValid)
    }

    private fun isTokenValid(): Boolean {
        return authRepository.isTokenValid
    }

    override fun onCleared() {
        super.onCleared()
        authRepository.unregisterListener((loginListener))
    }

    /**
     * Each call returns its own LiveData, set to status.isSuccess once reportPrice answers; value
     * goes to reportPrice together with categoryId.
     */
    fun searchPrices(value: Float): LiveData<Any?> {
        val updateResult = MutableLiveData<Any?>()
        _loading.postValue(true)
        priceService.reportPrice(categoryId, value) { status, _ ->
            _loading.postValue(false)
            updateResult.value = status.isSuccess
        }
        return updateResult
    }


}
