/*
 * Keeps one lazily created TelvaDor instance, built from a raw configuration resource, and starts
 * it only when the consent setup uses telvador.
 */
package de.lansavia.clevertanken.tools

import android.content.Context
import de.telvador.lib.TelvaDor
import app.resid.RawIds
import de.lansavia.clevertanken.base.tools.ConsentExtension

object TelvaDorManager {
    /**
     * Stays null until getTelvaDor first runs. The check-then-set there has no synchronization.
     */
    private var telvaDor: TelvaDor? = null

    val isEnabled: Boolean
        get() = true

    fun initTelvaDor(context: Context?) {
        // Runs only with a non-null context and when the consent setup uses telvador.
        if (context != null && isEnabled && ConsentExtension.isUsingTelvador(context)) {
            getTelvaDor(context).l(context, TelvaDorListener())
        }
    }

    fun getTelvaDor(context: Context): TelvaDor {
        val local = telvaDor

        if (local != null) return local

        // The raw configuration stream is opened only on first use; later calls return the stored
        // instance.
        val input = context.resources.openRawResource(RawIds.telvaDorConfig)
        val newInstance =
            TelvaDor
                .b_2()
                .c(context)
                .b(input)
                .a()

        telvaDor = newInstance
        return newInstance
    }

    class TelvaDorListener : TelvaDor.c_2 {
        override fun onSuccess() {}

        override fun a(exception: Throwable) {}
    }
}
