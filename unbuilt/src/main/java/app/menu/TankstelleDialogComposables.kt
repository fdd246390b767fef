package app.menu

import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * The key -1792637230 must match the one passed to traceEventStart in TankstelleDialogLambda.
 */
object TankstelleDialogComposables {
    val content = composableLambdaInstance(-1792637230, false, TankstelleDialogLambda)
}
