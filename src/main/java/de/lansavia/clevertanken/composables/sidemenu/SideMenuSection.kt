package de.lansavia.clevertanken.composables.sidemenu

/**
 * The expandable sections of the side menu: the search filters, then the account, LogPay,
 * recommended apps and info sections.
 */
enum class SideMenuSection {
    SEARCH_METHOD,
    FUEL_TYPE,
    RADIUS,
    DRIVE,
    PLUGS,
    CHARGING_CAPACITY,
    LIMIT,
    FILTER,
    ACCOUNT,
    LOGPAY,
    RECOMMENDED_APPS,
    INFO
}
