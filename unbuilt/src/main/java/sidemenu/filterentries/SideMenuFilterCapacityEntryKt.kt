package sidemenu.filterentries

import android.content.Context
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.runtime.F0_2
import androidx.compose.runtime.i_2
import androidx.compose.runtime.internal.b_2
import androidx.compose.runtime.k_2
import androidx.compose.runtime.u0_2
import androidx.compose.ui.graphics.p0_2
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import app.resid.StringIds
import app.theme.ThemeAccessor
import de.lansavia.clevertanken.backend.laden.model.ChargingCapacity
import de.lansavia.clevertanken.composables.base.BaseComposables
import de.lansavia.clevertanken.composables.sidemenu.filter.FilterItemRenderer
import formatting.FilterSummaryFormatter
import functions.ComposableContentFunction
import functions.DynamicSizeContent
import lang.UnitValue
import resources.StringResolver
import units.Dimens

/**
 * Renders the capacity filter row with a title, a min–max summary and a slider. Bits 1, 2 and 4 of
 * default mark minChargingCapacity, maxChargingCapacity and onChange as omitted.
 */
fun SideMenuFilterListEntryCapacityComposable(
        renderer: FilterItemRenderer,
        minChargingCapacity: ChargingCapacity,
        maxChargingCapacity: ChargingCapacity,
        onChange: DynamicSizeContent?,
        parentComposer: i_2,
        changed: Int,
        default: Int) {
    val composer = parentComposer.h(775455353)
    // Per-parameter change flags; a parameter left at its default counts as static
    var changedFlags = if ((default and Int.MIN_VALUE) != 0) {
        changed or 6
    } else if ((changed and 6) == 0) {
        // renderer is checked with U unless bit 8 of changed is set, in which case E is used. 4
        // means changed and 2 means same.
        changed or (if (if ((changed and 8) == 0) composer.U(renderer) else composer.E(renderer)) 4 else 2)
    } else {
        changed
    }
    if ((default and 1) != 0) {
        changedFlags = changedFlags or 48
    } else if ((changed and 48) == 0) {
        changedFlags = changedFlags or (if (composer.U(minChargingCapacity)) 32 else 16)
    }
    if ((default and 2) != 0) {
        changedFlags = changedFlags or 384
    } else if ((changed and 384) == 0) {
        changedFlags = changedFlags or (if (composer.U(maxChargingCapacity)) 256 else 128)
    }
    if ((default and 4) != 0) {
        changedFlags = changedFlags or 3072
    } else if ((changed and 3072) == 0) {
        changedFlags = changedFlags or (if (composer.E(onChange)) 2048 else 1024)
    }
    val dynamicSizeContent: DynamicSizeContent?
    if ((changedFlags and 1171) != 1170 || !composer.j()) {
        // An omitted onChange becomes null, so slider moves are then dropped by the ?.invoke
        // below.
        val onChangeOrDefault = if ((default and 4) != 0) null else onChange
        if (k_2.H()) {
            k_2.P(775455353, changedFlags, -1, "de.lansavia.clevertanken.composables.sidemenu.filter.cl.SideMenuFilterListEntryCapacityComposable (SideMenuFilterListEntryCapacityComposable.kt:23)")
        }
        // renderer's flags (bits 1–3) are shifted into bits 13–15 for renderFilterItemWithIcon.
        // 3456 fills the flag pairs for two other arguments.
        renderer.renderFilterItemWithIcon(StringResolver.resolve(StringIds.capacityFilterTitle, composer, 0), FilterSummaryFormatter.capacitySummary(composer.n(AndroidCompositionLocals_androidKt.g()) as Context, minChargingCapacity, maxChargingCapacity), PaddingKt.a(Dimens.dp(8)), b_2.d(-251131327, true, object : ComposableContentFunction {
            override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
                invoke(o as FilterItemRenderer, o1 as i_2, (o2 as Number).toInt())
                return UnitValue.INSTANCE
            }

            fun invoke(renderFilterItemWithIcon: FilterItemRenderer, contentComposer: i_2, contentChanged: Int) {
                // 16 means unchanged with bit 0 clear. Any other value forces the slider content
                // to run.
                if ((contentChanged and 17) != 16 || !contentComposer.j()) {
                    if (k_2.H()) {
                        k_2.P(-251131327, contentChanged, -1, "de.lansavia.clevertanken.composables.sidemenu.filter.cl.SideMenuFilterListEntryCapacityComposable.<anonymous> (SideMenuFilterListEntryCapacityComposable.kt:31)")
                    }
                    val sliderColor = p0_2.h(ThemeAccessor.INSTANCE.getColors(contentComposer, 6).accentColor())
                    contentComposer.V(-1946735388)
                    val callbackChanged = contentComposer.U(onChangeOrDefault)
                    var onRangeChange = contentComposer.C()
                    // The range callback is rebuilt only when onChangeOrDefault changed or nothing
                    // is cached yet. Otherwise the slider gets the same instance.
                    if (callbackChanged || onRangeChange === i_2.a.a()) {
                        onRangeChange = object : ComposableContentFunction {
                            override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
                                // Only the new minimum and maximum are forwarded; the first
                                // argument is ignored.
                                onChangeOrDefault?.invoke(o1 as ChargingCapacity, o2 as ChargingCapacity)
                                return UnitValue.INSTANCE
                            }
                        }
                        contentComposer.u(onRangeChange)
                    }
                    contentComposer.P()
                    BaseComposables.ChargingCapacitySliderComposable(minChargingCapacity, maxChargingCapacity, sliderColor, onRangeChange as ComposableContentFunction, null, contentComposer, 0, 16)
                    if (k_2.H()) {
                        k_2.O()
                    }
                    return
                }
                contentComposer.L()
            }
        }, composer, 54), composer, ((changedFlags shl 12) and 57344) or 3456)
        if (k_2.H()) {
            k_2.O()
        }
        // The restart lambda receives the callback used in this pass. On a skip the incoming
        // onChange is kept unchanged.
        dynamicSizeContent = onChangeOrDefault
    } else {
        composer.L()
        dynamicSizeContent = onChange
    }
    val endRestartGroup: F0_2? = composer.l()
    if (endRestartGroup != null) {
        // Re-runs this composable when its restart scope is recomposed
        endRestartGroup.a(object : DynamicSizeContent {
            override fun invoke(o: Any?, o1: Any?): Any? {
                // Setting bit 0 of changed makes the masked flags differ from 1170, so the re-run
                // never skips its body.
                SideMenuFilterListEntryCapacityComposable(renderer, minChargingCapacity, maxChargingCapacity, dynamicSizeContent, o as i_2, u0_2.a(changed or 1), default)
                return UnitValue.INSTANCE
            }
        })
    }
}
