package de.lansavia.clevertanken.tools

import android.app.Application
import de.lansavia.clevertanken.base.tools.ConsentExtension

object AppUtils {

    /**
     * The sliding campaign drawer counts as an ad: with the telvaDor account, which allows no ad,
     * no campaign is shown either.
     */
    fun canShowCampaign(application: Application): Boolean =
        !ConsentExtension.isUsingTelvador(application)
}
