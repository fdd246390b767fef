/*
 * Supplies the layout binding for Compose-hosted fragments: it inflates
 * ComposeFrameInflaterBinding without attaching it to the container, rebinds an already created
 * view, and exposes the binding's composeView as the host for Compose content.
 */
package de.lansavia.clevertanken.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import app.ui.binding.ComposeFrameInflaterBinding

abstract class ComposeBindingFragment : ComposeBaseFragment<ComposeFrameInflaterBinding>() {
  override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
      ComposeFrameInflaterBinding.inflate(inflater, container, false)

  override val composeView: ComposeView get() = requireBinding.composeView

  override fun bindView(view: View) = ComposeFrameInflaterBinding.bind(view)
}
