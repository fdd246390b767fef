/*
 * Base fragment that registers itself with its own ContextAwareManager from onCreate to onDestroy,
 * so it receives ActivityCallbacks events. It supplies empty login and drive handlers that
 * subclasses may override. On every resume it reports a timing for the subclass's screen id unless
 * setAnalyticsSuppressed turned this off.
 */
package base

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.base.ActivityCallbacks
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.context.ContextAwareManager
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager

abstract class BaseFragment : Fragment(), ActivityCallbacks {
    private var started = false
    private var suppressAnalytics = false

    private val contextManager: ContextAwareManager = ContextAwareManager()

    protected abstract fun getScreenId(): Int?

    protected fun setAnalyticsSuppressed(suppressed: Boolean) { suppressAnalytics = suppressed }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireContext throws unless the fragment is attached, so registration happens here
        // rather than at construction.
        contextManager.register(requireContext(), this)
    }

    override fun onDestroy() {
        super.onDestroy()
        contextManager.unregister(requireContext())
    }

    override fun onLoginChanged(isLoggedIn: Boolean) {}

    override fun onDriveChanged(drive: Drive) {}

    override fun onResume() {
        super.onResume()
        val screenId = getScreenId()
        // Screens without an id (null or 0) are not reported
        if (!suppressAnalytics && screenId != null && screenId != 0) {
            // For example, screen id 5 with suppression off leads to trackTiming(activity, 5,
            // 1000).
            AnalyticsManager.trackTiming(requireActivity(), screenId, 1000)
        }
    }

    override fun onStart() {
        super.onStart()
        started = true
    }

    override fun onStop() {
        super.onStop()
        started = false
    }

}
