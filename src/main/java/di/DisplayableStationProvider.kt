package di

import android.content.Context
import app.settings.FusedLocationProvider
import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation

/** The user's position as the app knows it (the fused location provider), for filling ad URLs. */
fun provideDisplayableStation(context: Context): DisplayableStation? =
    FusedLocationProvider.getInstance(context).takeIf { it.hasLocation() }
