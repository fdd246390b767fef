package de.lansavia.clevertanken.base.tools

/**
 * A no-op [LoadingIndicatorListener].
 * It's similar to the [ToolBarStub].
 */
@Suppress("EmptyMethod")
class LoadingIndicatorStub : LoadingIndicatorListener {
  /**
   * Every call is ignored, including messages and indicator tags.
   */
  override fun showMessage(messageID: Int, tag: String?) = Unit
  override fun dismissLoadingIndicator(tag: String) = Unit
  override fun showLoadingIndicator(tag: String) = Unit
}
