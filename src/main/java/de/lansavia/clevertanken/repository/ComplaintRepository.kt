/*
 * Submits a complaint through CleverTankenService and reports the outcome as LiveData.
 * submitComplaint creates a new MutableLiveData for each call and returns it before the service
 * answers. The ComplaintCallback it hands over later fills that LiveData: true with a success
 * error on success, or the mapped service error with false on failure.
 */
package de.lansavia.clevertanken.repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.lansavia.clevertanken.backend.BaseService
import de.lansavia.clevertanken.backend.ServiceCallback
import de.lansavia.clevertanken.backend.tanken.backend.CleverTankenService
import de.lansavia.clevertanken.backend.tanken.model.enums.BeschwerdeTyp
import de.lansavia.clevertanken.base.auth.AuthRepository
import charging.ChargingCallbacks
import charging.ChargingCallbacks.ChargingError
import charging.ChargingCallbacks.PaymentResult

class ComplaintRepository(applicationContext: Context) : ChargingCallbacks() {

	private val service = CleverTankenService(applicationContext, AuthRepository.getInstance(applicationContext))

	fun submitComplaint(id: Int, type: BeschwerdeTyp, value: String): LiveData<PaymentResult> {
		val result = MutableLiveData<PaymentResult>()
		// The returned LiveData stays empty until the service calls back, so observers must not
		// expect a value right away.
		service.reportComplaint(id, type, value, ComplaintCallback(result))
		return result
	}

	class ComplaintCallback(private val result: MutableLiveData<PaymentResult>) : ServiceCallback<String> {
		override fun onSuccess(responseCode: Int, response: String?) {
			onComplaintSent(responseCode, response)
		}

		fun onComplaintSent(responseCode: Int, response: String?) {
			// The response code and body are ignored, so any onSuccess call counts as sent.
			result.value = PaymentResult(ChargingError.success(false), true)
		}

		override fun onError(e: BaseService.Error?) {
			result.value = PaymentResult(ChargingError.fromError(e), false)
		}
	}
}
