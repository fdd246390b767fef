package app.menu

import androidx.compose.runtime.internal.composableLambdaInstance

object ChargingStationDialogComposables {
    /**
     * The key -683003773 must match the one passed to traceEventStart in
     * ChargingStationDialogLambda.
     */
    val content = composableLambdaInstance(-683003773, false, ChargingStationDialogLambda)
}
