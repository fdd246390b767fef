package de.lansavia.clevertanken.backend.ads.model

import de.lansavia.clevertanken.base.ads.model.JSONAdvertisement

/**
 * A slot filled by the ElleBex banner SDK for the campaign's id.
 */
class ElleBex(json: JSONAdvertisement, time: Long) : GeneralAdvertisement(Type.ElleBex, time, json) {

    override fun copy(): ElleBex = ElleBex(json, time)
}
