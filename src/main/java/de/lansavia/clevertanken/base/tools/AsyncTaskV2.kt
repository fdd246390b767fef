package de.lansavia.clevertanken.base.tools

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class AsyncTaskV2 {
    protected open fun onPreExecute() {
    }

    protected abstract fun doInBackground(vararg params: Any?): Any?

    protected abstract fun onPostExecute(result: Any?)

    fun execute(vararg input: Any?) {
        // Runs on the caller's thread before the background work starts.
        onPreExecute()
        // doInBackground runs on IO, and its result, null included, goes to onPostExecute on Main.
        CoroutineScope(Dispatchers.IO).launch {
            val result = doInBackground(*input)
            withContext(Dispatchers.Main) {
                onPostExecute(result)
            }
        }
    }
}
