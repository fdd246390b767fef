/*
 * Holds composable lambdas that the list composables share; each is created once when the object
 * initializes and is then reused. Every lambda follows the same path: it checks the changed bits
 * against composer.skipping, then either skips its group or runs its body. A run is wrapped in
 * trace start and end events only while tracing is active. The bodies emit resource icons and
 * images, a placeholder box for lazy items, two variants of the action buttons, and a column
 * holding three error states.
 */
package de.lansavia.clevertanken.composables.list

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.IconKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.PainterResources_androidKt
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.unit.Dp
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.backend.model.DataLoadError
import app.resid.DrawableIds
import app.theme.ThemeAccessor
import app.theme.ThemeColors

/** Composable lambdas shared by the list composables. */
object ListComposableSingletons {

    /**
     * Emits an icon whose painter and content description are resolved from resources through the
     * composer, so they follow the current configuration.
     */
    val icon: (Composer, Int) -> Any? =
        ComposableLambdaKt.composableLambdaInstance(-116155351, false) { composer: Composer, changed: Int ->
            if ((changed and 3) != 2 || !composer.skipping) {
                if (ComposerKt.isTraceInProgress()) {
                    // The lambda's own key is passed again, so the trace event matches this
                    // lambda's group; the end call below closes it in the same branch.
                    ComposerKt.traceEventStart(-116155351, changed, -1,
                        "de.lansavia.clevertanken.composables.list.ComposableSingletons\$ListComposableKt.lambda-1.<anonymous> (ListComposable.kt:165)")
                }
                IconKt.a(
                    PainterResources_androidKt.painterResource(DrawableIds.icon, composer, 0), StringResources_androidKt.stringResource(StringResourceIds.iconDescription, composer, 0),
                    SizeKt.n(Modifier, Dp(24f)), 0L, composer, 384, 8)
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                // Reached only when changed and 3 equals 2 and the composer is skipping. For
                // example, changed = 2 gives 2 and may skip, keeping what was emitted before,
                // while changed = 3 gives 3 and runs the body.
                composer.skipToGroupEnd()
            }
        }

    /**
     * A lazy-list item body that ignores its LazyItemScope and emits one empty Box with a 100 dp
     * value in its modifier chain.
     */
    val placeholderItem: (LazyItemScope, Composer, Int) -> Any? =
        ComposableLambdaKt.composableLambdaInstance(1723995499, false) { _: LazyItemScope, composer: Composer, changed: Int ->
            if ((changed and 17) != 16 || !composer.skipping) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(1723995499, changed, -1,
                        "de.lansavia.clevertanken.composables.list.ComposableSingletons\$ListComposableKt.lambda-2.<anonymous> (ListComposable.kt:468)")
                }
                // The Box has no children, so only its modifier gives it any extent.
                BoxKt.a(SizeKt.h(SizeKt.g(Modifier, 0.0f, 1, null), Dp(100f)), composer, 6)
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                // This lambda masks with 17 rather than 3. changed = 16 or 18 both give 16 and can
                // skip when the composer is skipping, while changed = 17 gives 17 and always runs
                // the body.
                composer.skipToGroupEnd()
            }
        }

    /**
     * Emits a drawable and its description, with 32 dp and then 2 dp values applied through the
     * modifier chain.
     */
    val image: (Composer, Int) -> Any? =
        ComposableLambdaKt.composableLambdaInstance(-290946164, false) { composer: Composer, changed: Int ->
            if ((changed and 3) != 2 || !composer.skipping) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-290946164, changed, -1,
                        "de.lansavia.clevertanken.composables.list.ComposableSingletons\$ListComposableKt.lambda-3.<anonymous> (ListComposable.kt:944)")
                }
                val painter = PainterResources_androidKt.painterResource(DrawableIds.image, composer, 0)
                val contentDescription = StringResources_androidKt.stringResource(StringResourceIds.imageDescription, composer, 0)
                val sizeModifier = SizeKt.n(Modifier, Dp(32f))
                val paddedModifier = PaddingKt.h(sizeModifier, Dp(2f))
                // The tint is read from the theme colours obtained through the composer, so it
                // tracks whichever theme is provided at this point in the composition.
                val colorFilter = ColorFilter.tint(ThemeAccessor.getColors(composer, 6).imageTint)
                val contentScale = ContentScale.Companion.e()
                ImageKt.a(painter, contentDescription, paddedModifier, null, contentScale, 0.0f, colorFilter, composer, 24960, 40)
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }

    /**
     * Like image, but it uses a 28 dp value, a different ContentScale option and a tint that is
     * not taken from the composer's theme.
     */
    val secondImage: (Composer, Int) -> Any? =
        ComposableLambdaKt.composableLambdaInstance(713732185, false) { composer: Composer, changed: Int ->
            if ((changed and 3) != 2 || !composer.skipping) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(713732185, changed, -1,
                        "de.lansavia.clevertanken.composables.list.ComposableSingletons\$ListComposableKt.lambda-4.<anonymous> (ListComposable.kt:964)")
                }
                val painter = PainterResources_androidKt.painterResource(DrawableIds.secondImage, composer, 0)
                val contentDescription = StringResources_androidKt.stringResource(StringResourceIds.secondImageDescription, composer, 0)
                val sizeModifier = SizeKt.n(Modifier, Dp(28f))
                // The colour comes from a static accessor that takes no composer, so it does not
                // change with theme values provided in the composition.
                val colorFilter = ColorFilter.tint(ThemeColors.getColorSlot12())
                val contentScale = ContentScale.Companion.b()
                ImageKt.a(painter, contentDescription, sizeModifier, null, contentScale, 0.0f, colorFilter, composer, 1597824, 40)
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }

    /**
     * Calls ListActionButtons with false as its first argument; it differs from emptyStateShown
     * only in that Boolean.
     */
    private val emptyStateHidden: (Composer, Int) -> Any? =
        ComposableLambdaKt.composableLambdaInstance(1569353305, false) { composer: Composer, changed: Int ->
            if ((changed and 3) != 2 || !composer.skipping) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(1569353305, changed, -1,
                        "de.lansavia.clevertanken.composables.list.ComposableSingletons\$ListComposableKt.lambda-5.<anonymous> (ListComposable.kt:1067)")
                }
                ListActionButtons(false, null, null, null, composer, 6, 14)
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }

    /**
     * The same call as emptyStateHidden, but with true as the first argument.
     */
    private val emptyStateShown: (Composer, Int) -> Any? =
        ComposableLambdaKt.composableLambdaInstance(973618950, false) { composer: Composer, changed: Int ->
            if ((changed and 3) != 2 || !composer.skipping) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(973618950, changed, -1,
                        "de.lansavia.clevertanken.composables.list.ComposableSingletons\$ListComposableKt.lambda-6.<anonymous> (ListComposable.kt:1077)")
                }
                ListActionButtons(true, null, null, null, composer, 6, 14)
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }

    /**
     * Builds a Column layout node by hand and places three ListErrorState calls inside it as
     * children.
     */
    private val errorStates: (Composer, Int) -> Any? =
        ComposableLambdaKt.composableLambdaInstance(-126041712, false) { composer: Composer, changed: Int ->
            if ((changed and 3) != 2 || !composer.skipping) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-126041712, changed, -1,
                        "de.lansavia.clevertanken.composables.list.ComposableSingletons\$ListComposableKt.lambda-7.<anonymous> (ListComposable.kt:1088)")
                }
                // Column layout node holding the three error states
                val modifier = Modifier
                // The measure policy is computed before the node exists, so it is ready to be set
                // on the node by the updater below.
                val measurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.e(), Alignment.Companion.k(), composer, 0)
                val compositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
                val localMap = composer.currentCompositionLocalMap
                val materializedModifier = ComposedModifierKt.materializeModifier(composer, modifier)
                val companion = ComposeUiNode.Companion
                val constructor = companion.Constructor
                // Fails early if the composer has no applier, since node creation and updates
                // below need one.
                if (composer.applier == null) {
                    ComposablesKt.invalidApplier()
                }
                composer.startReusableNode()
                // On first composition a new layout node is created; on recomposition the existing
                // node is reused, and the updater only pushes changed values.
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                val updater = Updater<ComposeUiNode>(composer)
                updater.set(measurePolicy, companion.SetMeasurePolicy)
                updater.set(localMap, companion.SetResolvedCompositionLocals)
                val setCompositeKeyHash = companion.SetCompositeKeyHash
                // The key hash is remembered in the composer, so apply runs only on insert or when
                // the hash differs. For example, an unchanged hash on recomposition skips the
                // call.
                if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                    composer.updateRememberedValue(compositeKeyHash)
                    composer.apply(compositeKeyHash, setCompositeKeyHash)
                }
                updater.set(materializedModifier, companion.SetModifier)
                // First child: passes DataLoadError.FAILED_REQUEST with false in the fourth
                // argument.
                ListErrorState(0, true, DataLoadError.FAILED_REQUEST, false, 32, null, null, composer, 28086, 96)
                // Second child: passes no error and true in the fourth argument.
                ListErrorState(0, true, null, true, 0, null, null, composer, 28086, 96)
                // Third child: passes DataLoadError.NO_PERMISSION with false in the fourth
                // argument.
                ListErrorState(0, true, DataLoadError.NO_PERMISSION, false, 32, null, null, composer, 28086, 96)
                // Closes the node opened by startReusableNode, and must follow the three children
                // so they become its contents.
                composer.endNode()
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }
}
