/*
 * Lets code needing a BackNavigation run without a toolbar; every setter discards its arguments,
 * so the back type stays fixed.
 */
package de.lansavia.clevertanken.base.tools

import android.view.View
import androidx.annotation.StringRes

/**
 * A no-op [BackNavigation] that always reports [BackType.STANDARD].
 */
@Suppress("EmptyMethod")
class ToolBarStub : BackNavigation {

  override fun getBackType(): BackType = BackType.STANDARD
  override fun setBackType(type: BackType) = Unit
  override fun setTitleResource(@StringRes title: Int) = Unit
  override fun setSubtitle(subtitle: String?) = Unit
  /**
   * onClick is never called, so no action fires.
   */
  override fun showItems(actions: List<ToolBarAction>, onClick: (String, View) -> Unit) = Unit

}
