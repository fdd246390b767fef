/*
 * Base for dialog fragments whose whole body is a Compose tree. onCreateView inflates a frame
 * binding and sets its compose view to the subclass's Content under the AppSettings drive setting,
 * and createRootView returns that same root. onStart clears the window background, onResume
 * recreates the composition while attached, and onDismiss calls an optional listener after the
 * normal dismiss handling.
 */
package de.lansavia.clevertanken.dialogs

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import app.ui.binding.ComposeFrameBinding
import de.lansavia.clevertanken.base.AppSettings
import de.lansavia.clevertanken.composables.setCTContent
import fragments.BaseDialogFragment

abstract class ComposeDialog: BaseDialogFragment() {

    /**
     * Set in onCreateView; createRootView and onResume read it, and a lateinit read before then
     * throws.
     */
    private lateinit var binding: ComposeFrameBinding

    override fun createRootView(): View {
        return binding.root
    }

    @Composable
    protected abstract fun Content()

    private var dismissListener: (() -> Unit)? = null

    fun setDismissListener(listener: (() -> Unit)?) {
        dismissListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = ComposeFrameBinding.inflate(layoutInflater, null, false)
        binding.composeView.setCTContent(AppSettings.getInstance(requireContext()).drive) {
            Content()
        }
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke()
    }

    override fun onResume() {
        super.onResume()
        if (binding.composeView.isAttachedToWindow) binding.composeView.createComposition()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
