/*
 * Answers both search calls with RequestResult.OK, ignoring every argument and doing no work, so a
 * caller can treat each search as succeeded.
 */
package de.lansavia.clevertanken.base.tools

import de.lansavia.clevertanken.backend.laden.CleverLadenSearchFilter
import de.lansavia.clevertanken.backend.model.RequestResult
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.SearchFilter

internal class OkRequestHandler : SearchProvider {

  // A "neutral" implementation of SearchProvider

  override suspend fun search(
    filter: SearchFilter,
    silent: Boolean
  ): RequestResult {
    return RequestResult.OK
  }

  /**
   * Not suspending, unlike search; it returns at once on the caller's thread.
   */
  override fun searchCleverLaden(
      drive: Drive,
      searchFilter: SearchFilter,
      searchFilterCL: CleverLadenSearchFilter
  ): RequestResult {
    return RequestResult.OK
  }

}
