/*
 * Base fragment that holds a ViewBinding and connects to optional host-activity interfaces.
 * onCreateView inflates once and keeps the root view. Later calls rebind that same root with
 * bindView, while onDestroyView drops only the binding. onResume pushes title, back type and
 * subtitle to the toolbar and then registers the items from getClickIds. onPause clears those
 * items again. Each host accessor casts the activity to an interface and falls back to a stub when
 * the activity does not implement it.
 */
package de.lansavia.clevertanken.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import android.content.Intent
import de.lansavia.clevertanken.CleverTankenActivity
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.activities.WelcomeActivity
import de.lansavia.clevertanken.base.AppSettings
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.tools.BackNavigation
import de.lansavia.clevertanken.base.tools.BackNavigationProvider
import de.lansavia.clevertanken.base.tools.BackType
import de.lansavia.clevertanken.base.tools.DataSourceProvider
import de.lansavia.clevertanken.base.tools.LoadingIndicatorListener
import de.lansavia.clevertanken.base.tools.LoadingIndicatorStub
import de.lansavia.clevertanken.base.tools.NoOpListener
import de.lansavia.clevertanken.base.tools.OkRequestHandler
import de.lansavia.clevertanken.base.tools.SearchProvider
import de.lansavia.clevertanken.base.tools.SelectionListener
import de.lansavia.clevertanken.base.tools.StandardViewProvider
import de.lansavia.clevertanken.base.tools.ToolBarAction
import de.lansavia.clevertanken.base.tools.ToolBarStub
import de.lansavia.clevertanken.base.tools.ViewTypeProvider
import de.lansavia.clevertanken.tools.AppPreferences
import display.AlertDisplay
import display.NoOpAlertDisplay
import base.BaseFragment

abstract class ViewBindingFragment<T : androidx.viewbinding.ViewBinding> : BaseFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var viewBinding: T? = null

    /**
     * Uses !!, so reading this outside the view lifetime throws a NullPointerException;
     * bindingOrNull is the non-throwing variant.
     */
    protected val binding: T
        get() = viewBinding!!

    /**
     * Survives onDestroyView, so a fragment coming back from the back stack reuses the same view
     * tree instead of inflating a new one.
     */
    private var rootView: View? = null

    fun getContentView(): View? = viewBinding?.getRoot()

    /**
     * Falls back to a NoOpAlertDisplay when the activity is null or does not implement
     * AlertDisplay.
     */
    protected fun getAlertDisplay(): AlertDisplay = activity as? AlertDisplay ?: NoOpAlertDisplay()

    protected open val drive: Drive
        get() = AppSettings.getInstance(requireContext()).drive

    protected fun getStyle(): Drive = drive

    protected val requireBinding: T
        get() = viewBinding!!

    protected fun requireBinding(): T = viewBinding!!

    protected open val navigationMode: Int
        get() = 0

    /** The title's string resource; null or 0 keeps the default title. */
    protected open fun getTitleResId(): Int? = null

    override fun getScreenId(): Int? = null

    protected open fun getClickIds(): List<ToolBarAction> = emptyList()

    protected open fun onItemClick(id: String, anchor: View) {
        if ("switch" == id) {
            // Toggle the drive type and restart the main screen
            val currentDrive = AppSettings.getInstance(requireContext()).drive
            AppSettings.getInstance(requireContext()).toggleDrive()
            requireActivity().finish()
            startActivity(Intent(requireActivity(), CleverTankenActivity::class.java))
            // The welcome screen only opens when switching away from COMBUSTOR and
            // isFirstElectroSelection returns true.
            if (currentDrive === Drive.COMBUSTOR && AppPreferences.isFirstElectroSelection(requireContext())) {
                startActivity(Intent(requireContext(), WelcomeActivity::class.java))
            }
        } else {
            // Any id other than "switch" only shows a short toast naming the id.
            Toast.makeText(requireContext(), "click: $id", Toast.LENGTH_SHORT).show()
        }
    }

    protected val prefs: SearchProvider
        get() = (activity as? DataSourceProvider)?.source ?: OkRequestHandler()

    protected val bindingOrNull: T?
        get() = viewBinding

    protected fun bindingOrNull(): T? = viewBinding

    /**
     * Both applyActionBar and onPause push this value to the toolbar.
     */
    protected open fun getBackType(): BackType {
        return BackType.STANDARD
    }
    protected val actionBar: BackNavigation
        get() = (activity as? BackNavigationProvider)?.backNavigation ?: ToolBarStub()

    protected val drawerHost: ViewTypeProvider
        get() = (activity as? ViewTypeProvider) ?: StandardViewProvider()

    protected abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): T

    protected abstract fun bindView(view: View): T

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reuse the view inflated earlier and only bind it again
        if (rootView != null) {
            // The existing root is reused, but a new binding object is built on it because
            // onDestroyView set the previous one to null.
            viewBinding = bindView(rootView!!)
            return rootView
        }
        viewBinding = inflateBinding(inflater, container)
        rootView = viewBinding!!.getRoot()
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // With the default toolbarMode of 0, the toolbar gets title resource 0 when the fragment
        // is destroyed.
        actionBar.setTitleResource(toolbarMode)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    override fun onPause() {
        // Replaces this fragment's toolbar items with an empty list and a do-nothing handler, so
        // no click reaches a paused fragment.
        actionBar.showItems(emptyList(), { _, _ -> })

        actionBar.setBackType(getBackType())
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        applyActionBar()
        // Runs after applyActionBar, so the toolbar items are set once the title and back type are
        // in place.
        registerClickListener()
    }

    protected fun registerClickListener() {
        actionBar.showItems(getClickIds(), { id, item -> this.onItemClick(id, item) })
    }

    protected open val toolbarMode: Int
        get() = 0

    protected open fun getTitleText(): String? {
        // A title id of null or 0 yields StringResourceIds.defaultTitle, while any other id is
        // passed to getString as it is.
        return getString(getTitleResId()?.takeIf { it != 0 } ?: StringResourceIds.defaultTitle)
    }

    protected fun applyActionBar() {
        // navigationMode, which is 0 by default, is what goes into setTitleResource; the visible
        // text is set as the subtitle below.
        actionBar.setTitleResource(this.navigationMode)
        actionBar.setBackType(getBackType())
        actionBar.setSubtitle(getTitleText())
    }
    protected val adHost: SelectionListener
        get() = (activity as? SelectionListener) ?: NoOpListener()

    protected val loadingIndicator: LoadingIndicatorListener
        get() = (activity as? LoadingIndicatorListener) ?: LoadingIndicatorStub()

    /** A fragment that shows alerts through host. */
    abstract class WithBinding<B : androidx.viewbinding.ViewBinding> : ViewBindingFragment<B>() {
        protected val host: AlertDisplay
            get() = getAlertDisplay()

        companion object {
            const val HIDDEN_VISIBILITY = View.GONE
        }
    }
}
