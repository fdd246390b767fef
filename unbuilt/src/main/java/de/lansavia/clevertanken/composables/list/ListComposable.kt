package de.lansavia.clevertanken.composables.list

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.base.AppSettings
import de.lansavia.clevertanken.composables.list.station.StationEntry
import de.lansavia.clevertanken.composables.list.station.listEntryStation

/**
 * Shows one station entry of the list
 *
 * @param station the station to display
 * @param isSelected whether the entry is shown as selected
 * @param distances distances keyed by station id
 * @param favorites favorite flags keyed by station id
 * @param onClick onClick handler, receives the station
 * @param modifier modifier of the entry
 */
@Composable
private fun <T : Any> LazyItemScope.StationItem(
    station: Tankstelle,
    isSelected: Boolean,
    distances: Map<String, Float>,
    favorites: Map<String, Boolean>,
    onClick: ((T) -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // Remembered state is synced to the parameter on every recomposition, and written only when it
    // differs, so an unchanged value triggers no state write.
    val selected = remember { mutableStateOf(false) }
    if (selected.value != isSelected) {
        selected.value = isSelected
    }
    val currentStation = remember { mutableStateOf(station) }
    if (currentStation.value != station) {
        currentStation.value = station
    }
    val distance = remember { mutableStateOf<Float?>(null) }
    // A station id missing from distances leaves the distance null.
    if (distance.value != distances[station.id]) {
        distance.value = distances[station.id]
    }
    val favorite = remember { mutableStateOf(false) }
    // A station id missing from favorites counts as not a favorite; false never equals null, so
    // the write still runs then, but only ever stores false.
    if (favorite.value != favorites[station.id]) {
        favorite.value = favorites[station.id] == true
    }

    val value = currentStation.value
    val marke = value.marke
    val strasse = value.strasse
    val plz = value.plz
    val stadt = value.stadt
    val currentDistance = distance.value
    val isFavorite = favorite.value
    val aktuellerPreis = value.aktuellerPreis
    val istGeoeffnet = value.istGeoeffnet()
    // CleverPay is only offered for open stations
    val cleverPay = AppSettings.isCleverPayEnabled() && value.hasCleverPay() && value.istGeoeffnet()
    val naechsteOeffnungszeit = value.naechsteOeffnungszeit
    val currentTiefpreis = value.getCurrentTiefpreis(0)
    val currentTiefpreis1 = value.getCurrentTiefpreis(1)
    val campaignDisplayList = value.getCampaignDisplayList(AppSettings.campaignContext())
    val entry = StationEntry(
        marke,
        strasse,
        plz,
        stadt,
        currentDistance,
        isFavorite,
        istGeoeffnet,
        naechsteOeffnungszeit,
        aktuellerPreis,
        cleverPay,
        currentTiefpreis,
        currentTiefpreis1,
        campaignDisplayList
    )

    // Keyed on onClick and station, so listEntryStation receives the same lambda instance across
    // recompositions until either one changes.
    val onEntryClick = remember<() -> Unit>(onClick, station) {
        { onClick?.invoke(station as T) }
    }
    listEntryStation(entry, isSelected, modifier, onClick = onEntryClick)
}
