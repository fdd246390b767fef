package consent

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.base.tools.ConsentExtension

/**
 * Shown in place of the map while Google Maps has no consent; accepting stores the consent and
 * runs [onAccepted].
 */
class ConsentFragment : Fragment() {

    var onAccepted: Runnable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(TextView(context).apply { setText(R.string.consent_map_text) })
            addView(Button(context).apply {
                setText(R.string.consent_map_accept)
                setOnClickListener {
                    ConsentExtension.savePref(context, "pref.was.consent.given.google.maps", true, false)
                    onAccepted?.run()
                }
            })
        }
    }

    fun setInsets(left: Int, top: Int, right: Int, bottom: Int) {
        view?.setPadding(left, top, right, bottom)
    }

    companion object {
        /** [drive] is 1 for the fuel map, 2 for the charging map. */
        fun newInstance(drive: Int) = ConsentFragment().apply {
            arguments = Bundle().apply { putInt("extra.drive", drive) }
        }
    }
}
