/*
 * Ad kinds, each tied to a string resource and looked up by its resolved text.
 */
package de.lansavia.clevertanken.utils.ads

import android.content.Context

import common.R

enum class AD_TYPE(val firebaseKeyResource: Int) {
    ADMOB(R.string.style_size_default),
    NATIVE_AD(R.string.style_size_alternate);

    companion object {

        fun findByName(context: Context, adType: String): AD_TYPE? {
            values().forEach {
                // First match in declaration order wins; null when nothing matches.
                if (context.getString(it.firebaseKeyResource) == adType) {
                    return it
                }
            }
            return null
        }
    }
}
