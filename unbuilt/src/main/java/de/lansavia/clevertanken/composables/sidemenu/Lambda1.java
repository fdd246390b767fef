/*
 * Provides one stateless composable body, shared through INSTANCE, that takes its description from
 * StringResourceIds.sideMenuIconDescription and its tint from ThemeAccessor's colors. invoke
 * unpacks the composer and the changed bits and hands them to drawContent.
 */
package de.lansavia.clevertanken.composables.sidemenu;

import I6.p_2;

import U.f_2;

import androidx.compose.material3.IconKt;
import androidx.compose.runtime.i_2;
import androidx.compose.runtime.k_2;

import de.lansavia.clevertanken.StringResourceIds;

import app.theme.ThemeAccessor;

import w.b_2;

import w6.u_2;

import y.a_2;

/**
 * Draws an icon with its content description, tinted with the theme color.
 */
final class Lambda1 implements p_2 {

    public static final Lambda1 INSTANCE = new Lambda1();

    public final void drawContent(i_2 composer, int changed) {
        // When the low two bits of changed equal 2 and composer.j() returns true, it calls
        // composer.L() and returns without drawing. For example, changed 6 gives 6 & 3 = 2.
        if ((changed & 0x3) == 2 && composer.j()) {
            composer.L();
            return;
        }
        // k_2.P and k_2.O are called only while k_2.H() returns true, so they come as a pair
        // around the drawing.
        if (k_2.H()) {
            k_2.P(2136347539, (int)changed, (int)-1, (String)"de.lansavia.clevertanken.composables.sidemenu.ComposableSingletons$SideMenuComposableKt.lambda-1.<anonymous> (SideMenuComposable.kt:172)");
        }
        IconKt.b(a_2.a(b_2.a.a()), f_2.a(StringResourceIds.sideMenuIconDescription, composer, 0), null, ThemeAccessor.instance.getColors(composer, 6).H(), composer, 0, 4);
        if (k_2.H()) {
            k_2.O();
        }
    }


    @Override
    public Object invoke(Object composer, Object changed) {
        this.drawContent((i_2)composer, ((Number)changed).intValue());
        // Always returns u_2.a, whatever drawContent did.
        return u_2.a;
    }
}
