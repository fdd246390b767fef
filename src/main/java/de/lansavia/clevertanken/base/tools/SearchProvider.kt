package de.lansavia.clevertanken.base.tools

import de.lansavia.clevertanken.backend.laden.CleverLadenSearchFilter
import de.lansavia.clevertanken.backend.model.RequestResult
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.base.SearchFilter

interface SearchProvider {

	fun searchCleverLaden(drive: Drive, searchfilter: SearchFilter, cleverladenfilter:
			CleverLadenSearchFilter): RequestResult?

	/**
	 * Unlike searchCleverLaden, this variant suspends (it may wait for a location fix).
	 */
	suspend fun search(filter: SearchFilter, ignoreMaxAge: Boolean): RequestResult

}
