package sidemenu.filterentries

import android.content.Context
import androidx.compose.runtime.F0_2
import androidx.compose.runtime.i_2
import androidx.compose.runtime.internal.b_2
import androidx.compose.runtime.k_2
import androidx.compose.runtime.u0_2
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import app.resid.StringIds
import collections.CollectionHelpers
import de.lansavia.clevertanken.backend.tanken.model.Plug
import de.lansavia.clevertanken.composables.sidemenu.SideMenuComposables
import de.lansavia.clevertanken.composables.sidemenu.filter.FilterItemRenderer
import formatting.FilterSummaryFormatter
import functions.ComposableContentFunction
import functions.DynamicSizeContent
import functions.UnaryFunction
import lang.UnitValue
import resources.StringResolver

/**
 * Renders the plug filter row: a title, a summary of the selected plugs and one entry per plug.
 * Bits 1, 2 and 4 of default mark plugs, selectedPlugs and onSelect as omitted.
 */
fun SideMenuFilterListEntryPlugComposable(
        renderer: FilterItemRenderer,
        plugs: List<Plug>,
        selectedPlugs: List<String>,
        onSelect: DynamicSizeContent?,
        parentComposer: i_2,
        changed: Int,
        default: Int) {
    val composer = parentComposer.h(808194033)
    // Per-parameter change flags; a parameter left at its default counts as static
    var changedFlags = if ((default and Int.MIN_VALUE) != 0) {
        changed or 6
    } else if ((changed and 6) == 0) {
        changed or (if (if ((changed and 8) == 0) composer.U(renderer) else composer.E(renderer)) 4 else 2)
    } else {
        changed
    }
    if ((default and 1) != 0) {
        changedFlags = changedFlags or 48
    } else if ((changed and 48) == 0) {
        // plugs and selectedPlugs are compared with E; 32 or 256 means changed, 16 or 128 means
        // same.
        changedFlags = changedFlags or (if (composer.E(plugs)) 32 else 16)
    }
    if ((default and 2) != 0) {
        changedFlags = changedFlags or 384
    } else if ((changed and 384) == 0) {
        changedFlags = changedFlags or (if (composer.E(selectedPlugs)) 256 else 128)
    }
    if ((default and 4) != 0) {
        changedFlags = changedFlags or 3072
    } else if ((changed and 3072) == 0) {
        changedFlags = changedFlags or (if (composer.E(onSelect)) 2048 else 1024)
    }
    val dynamicSizeContent: DynamicSizeContent?
    if ((changedFlags and 1171) != 1170 || !composer.j()) {
        val onSelectOrDefault = if ((default and 4) != 0) null else onSelect
        if (k_2.H()) {
            k_2.P(808194033, changedFlags, -1, "de.lansavia.clevertanken.composables.sidemenu.filter.cl.SideMenuFilterListEntryPlugComposable (SideMenuFilterListEntryPlugComposable.kt:20)")
        }
        // renderer's flags (bits 1–3) are shifted into bits 10–12 for renderFilterItem. 384 fills
        // one further argument's pair.
        renderer.renderFilterItem(StringResolver.resolve(StringIds.plugFilterTitle, composer, 0), FilterSummaryFormatter.plugSummary(composer.n(AndroidCompositionLocals_androidKt.g()) as Context, plugs, selectedPlugs), b_2.d(-1533264486, true, object : ComposableContentFunction {
            override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
                invoke(o as FilterItemRenderer, o1 as i_2, (o2 as Number).toInt())
                return UnitValue.INSTANCE
            }

            fun invoke(renderFilterItem: FilterItemRenderer, contentComposer: i_2, contentChanged: Int) {
                if ((contentChanged and 17) != 16 || !contentComposer.j()) {
                    if (k_2.H()) {
                        k_2.P(-1533264486, contentChanged, -1, "de.lansavia.clevertanken.composables.sidemenu.filter.cl.SideMenuFilterListEntryPlugComposable.<anonymous> (SideMenuFilterListEntryPlugComposable.kt:27)")
                    }
                    // Entries follow PlugOrderComparator. The summary above is built from plugs as
                    // passed.
                    val sortedPlugs: Iterable<Plug> = CollectionHelpers.sortedWith(plugs, PlugOrderComparator())
                    for (plug in sortedPlugs) {
                        // Selection is matched by plug.id. An id in selectedPlugs without a
                        // matching plug selects nothing.
                        val isSelected = selectedPlugs.contains(plug.id)
                        contentComposer.V(813440817)
                        // Each entry's toggle is rebuilt when the callback or that plug changes,
                        // and is reused otherwise.
                        val inputsChanged = contentComposer.U(onSelectOrDefault) or contentComposer.E(plug)
                        var onToggle = contentComposer.C()
                        if (inputsChanged || onToggle === i_2.a.a()) {
                            onToggle = object : UnaryFunction {
                                override fun invoke(o: Any?): Any? {
                                    // Sends the new checked state together with plug.id. With
                                    // onSelect omitted the toggle does nothing.
                                    onSelectOrDefault?.invoke(o as Boolean, plug.id)
                                    return UnitValue.INSTANCE
                                }
                            }
                            contentComposer.u(onToggle)
                        }
                        contentComposer.P()
                        SideMenuComposables.sideMenuPlugEntry(plug, isSelected, onToggle as UnaryFunction, contentComposer, 0)
                    }
                    if (k_2.H()) {
                        k_2.O()
                    }
                    return
                }
                contentComposer.L()
            }
        }, composer, 54), composer, ((changedFlags shl 9) and 7168) or 384)
        if (k_2.H()) {
            k_2.O()
        }
        dynamicSizeContent = onSelectOrDefault
    } else {
        composer.L()
        dynamicSizeContent = onSelect
    }
    val endRestartGroup: F0_2? = composer.l()
    if (endRestartGroup != null) {
        // Re-runs this composable when its restart scope is recomposed
        endRestartGroup.a(object : DynamicSizeContent {
            override fun invoke(o: Any?, o1: Any?): Any? {
                // changed or 1 forces this re-run to execute its body instead of skipping.
                SideMenuFilterListEntryPlugComposable(renderer, plugs, selectedPlugs, dynamicSizeContent, o as i_2, u0_2.a(changed or 1), default)
                return UnitValue.INSTANCE
            }
        })
    }
}
