package stationdialogs

import android.os.Bundle
import androidx.compose.runtime.Composable
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.backend.tanken.model.SpecialOpeningTime
import de.lansavia.clevertanken.base.tools.DateTimeFormatUtils
import de.lansavia.clevertanken.composables.dialogs.StandardOKDialogComposable
import de.lansavia.clevertanken.dialogs.ComposeDialog

/** Lists a station's special opening times (holidays and the like), one line each. */
class SpecialOpeningDialog : ComposeDialog() {

    private var special: List<SpecialOpeningTime> = emptyList()

    @Composable
    override fun Content() {
        val lines = special.joinToString("\n") { DateTimeFormatUtils.formatOpeningTime(requireContext(), it, false) }
        StandardOKDialogComposable(getString(StringResourceIds.specialOpeningTitle), lines, okCallback = ::dismiss)
    }

    companion object {
        fun newInstance(special: List<SpecialOpeningTime>): SpecialOpeningDialog =
            SpecialOpeningDialog().apply {
                this.special = special
                arguments = Bundle()
            }
    }
}
