package de.lansavia.clevertanken.base.tools;

import B6.c_2;

import de.lansavia.clevertanken.backend.laden.CleverLadenSearchFilter;
import de.lansavia.clevertanken.backend.model.RequestResult;
import de.lansavia.clevertanken.base.Drive;
import de.lansavia.clevertanken.base.SearchFilter;

public interface SearchProvider {

	public RequestResult searchCleverLaden(Drive drive, SearchFilter searchfilter, CleverLadenSearchFilter
			cleverladenfilter);

	/**
	 * Unlike searchCleverLaden, this variant takes a continuation and returns a plain Object
	 * rather than a RequestResult.
	 */
	public Object search(SearchFilter filter, boolean ignoreMaxAge, c_2 continuation);

}
