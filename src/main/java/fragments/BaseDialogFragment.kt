package fragments

import android.view.View
import androidx.fragment.app.DialogFragment

/**
 * Base of the app's dialogs: a DialogFragment whose subclass supplies the root view it shows.
 */
abstract class BaseDialogFragment : DialogFragment() {

    protected abstract fun createRootView(): View
}
