/*
 * Runs a three-step task: onPreExecute on the caller's thread, doInBackground on the IO
 * dispatcher, then onPostExecute with that result on the main dispatcher.
 */
package de.lansavia.clevertanken.base.tools

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class AsyncTaskV2<Params, Progress, Result> {
    protected open fun onPreExecute() {
    }

    protected abstract fun doInBackground(vararg params: Params?): Result?

    protected abstract fun onPostExecute(result: Result?)

    fun execute(vararg input: Params?) {
        onPreExecute()
        // Each call creates a fresh scope, so the task is not tied to any lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            val result = doInBackground(*input)
            withContext(Dispatchers.Main) {
                onPostExecute(result)
            }
        }
    }
}
