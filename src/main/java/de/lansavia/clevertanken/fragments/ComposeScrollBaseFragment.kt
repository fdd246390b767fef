/*
 * Provides a fragment base whose layout holds two Compose views: the body view, handed to the
 * parent base as its compose view, and a header view that subclasses fill by overriding
 * BackgroundContent.
 */
package de.lansavia.clevertanken.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import app.ui.binding.ComposeScrollBinding
import de.lansavia.clevertanken.composables.setCTContent

abstract class ComposeScrollBaseFragment : ComposeBaseFragment<ComposeScrollBinding>() {
    override val composeView: ComposeView get() = requireBinding.bodyCompose
    private val backgroundComposeView: ComposeView get() = requireBinding.headerCompose

    @Composable
    protected open fun BackgroundContent() {}
    override fun bindView(view: View) = ComposeScrollBinding.bind(view)
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        ComposeScrollBinding.inflate(inflater, container, false)

    override fun onResume() {
        super.onResume()

        // createComposition requires the view to be attached to a window, so the check skips
        // rebuilding the header composition on a resume where it is detached.
        if (backgroundComposeView.isAttachedToWindow) backgroundComposeView.createComposition()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The header content is set on every view creation and passes this fragment's drive; it
        // stays empty unless a subclass overrides BackgroundContent.
        backgroundComposeView.setCTContent(drive) {
            BackgroundContent()
        }
    }
}
