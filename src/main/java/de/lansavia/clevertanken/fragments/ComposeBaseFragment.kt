/*
 * Base for view-binding fragments that show Jetpack Compose content: a subclass supplies the
 * ComposeView and the Content composable, onViewCreated installs Content through setCTContent with
 * drive, and onResume creates the composition again, but only while the view is attached to a
 * window.
 */
package de.lansavia.clevertanken.fragments

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.viewbinding.ViewBinding
import de.lansavia.clevertanken.composables.setCTContent

abstract class ComposeBaseFragment<T : ViewBinding> : ViewBindingFragment<T>() {

    protected abstract val composeView: ComposeView

    override fun onResume() {
        super.onResume()
        if (composeView.isAttachedToWindow) composeView.createComposition()
    }

    @Composable
    protected abstract fun Content()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Shows the fragment's composable content in its compose view.
        composeView.setCTContent(drive) {
            Content()
        }
    }
}
