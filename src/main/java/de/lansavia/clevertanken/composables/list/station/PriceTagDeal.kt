/*
 * Holds one deal's display data and chooses its logo for the current theme.
 */
package de.lansavia.clevertanken.composables.list.station

data class PriceTagDeal (val imageDeal: Boolean, val menuIcon: String?, val logoList: String?,
                         val logoListDark: String?) {
    /**
     * In dark theme, logoListDark is used unless it is null or empty. Otherwise logoList is used,
     * and a null result becomes an empty string.
     */
    fun getLogo(isSystemInDarkTheme: Boolean): String {
        var logo = logoList
        if (isSystemInDarkTheme) {
            logo = if (logoListDark.isNullOrEmpty()) logoList else logoListDark
        }
        return logo.orEmpty()
    }
}
