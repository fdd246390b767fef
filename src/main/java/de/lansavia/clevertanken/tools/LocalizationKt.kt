/*
 * Turns app enum values into display labels inside Compose. Most labels come from string resources
 * through the aliased stringResource, and seven search methods return fixed text instead. The two
 * nullable receivers pass null straight through.
 */
package de.lansavia.clevertanken.tools

import androidx.compose.runtime.Composable
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.backend.tanken.model.enums.FilterResultLimit
import de.lansavia.clevertanken.backend.tanken.model.enums.Spritsorte
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode
import de.lansavia.clevertanken.base.Drive
import app.resid.StringIds
import androidx.compose.ui.res.stringResource as resolve

@Composable
fun FilterResultLimit.localize(): String = when (this) {
    FilterResultLimit.ALL -> resolve(StringResourceIds.resultLimitAll)
    FilterResultLimit.MAX_25 -> resolve(StringResourceIds.resultLimitMax25)
    FilterResultLimit.MAX_50 -> resolve(StringResourceIds.resultLimitMax50)
}

// A missing search method has no label.
@Composable
fun SuchMethode?.localize(): String? = when (this) {
    null -> null
    SuchMethode.AKTUELLER_STANDORT -> resolve(StringIds.currentLocation)
    SuchMethode.FESTGELEGTER_ORT -> resolve(StringIds.fixedLocation)
    // These literal labels skip the resources, so they stay the same in every locale, unlike the
    // two branches above.
    SuchMethode.FAVORITEN -> "Favoriten"
    SuchMethode.CLEVER_DEALS -> "Clever Deals"
    SuchMethode.KARTE -> "Karte"
    SuchMethode.TANKSTELLEN_DETAILS -> "Details"
    SuchMethode.AVAILABLE_CITIES -> "Available Cities"
    SuchMethode.CITIES_STATISTICS -> "City Statistics"
    SuchMethode.STATION_DETAILS -> "Station Details"
    SuchMethode.ROUTE -> "Route"
}

@Composable
fun Drive.localize(): String = when (this) {
    // For example, Drive.ELECTRIC yields whatever driveElectric resolves to for the current
    // configuration.
    Drive.ELECTRIC -> resolve(StringResourceIds.driveElectric)
    Drive.COMBUSTOR -> resolve(StringResourceIds.driveCombustor)
}

// A missing fuel type has no label.
@Composable
fun Spritsorte?.localize(): String? = when (this) {
    null -> null
    // Each fuel type maps to its own StringIds entry.
    Spritsorte.Super_E5 -> resolve(StringIds.superE5)
    Spritsorte.SuperPlus -> resolve(StringIds.superPlus)
    Spritsorte.Super_E10 -> resolve(StringIds.superE10)
    Spritsorte.Diesel -> resolve(StringIds.diesel)
    Spritsorte.Premium_Diesel -> resolve(StringIds.premiumDiesel)
    Spritsorte.GTL_Diesel -> resolve(StringIds.gtlDiesel)
    Spritsorte.LKW_Diesel -> resolve(StringIds.lkwDiesel)
    Spritsorte.Lpg -> resolve(StringIds.lpg)
    Spritsorte.Cng -> resolve(StringIds.cng)
    Spritsorte.Lng -> resolve(StringIds.lng)
    Spritsorte.HVO_Diesel -> resolve(StringIds.hvoDiesel)
    Spritsorte.Bioethanol -> resolve(StringIds.bioethanol)
    Spritsorte.AdBluePKW -> resolve(StringIds.adBluePkw)
    Spritsorte.AdBlueLKW -> resolve(StringIds.adBlueLkw)
    Spritsorte.Wasserstoff -> resolve(StringIds.wasserstoff)
}
