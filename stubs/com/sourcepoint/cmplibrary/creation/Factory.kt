/* Stand-in for the consent library (its consent UI and server are not rebuilt here): only the members the app calls. */
package com.sourcepoint.cmplibrary.creation

import android.app.Activity
import com.sourcepoint.cmplibrary.SpClient
import com.sourcepoint.cmplibrary.SpConsentLib
import com.sourcepoint.cmplibrary.model.exposed.SpConfig

fun makeConsentLib(spConfig: SpConfig, activity: Activity, spClient: SpClient): SpConsentLib =
    SpConsentLib.create(spConfig, activity, spClient)
