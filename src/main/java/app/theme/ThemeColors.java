/*
 * Holds the app's fixed color palette as packed Compose color longs, all computed once when the
 * class initializes and read through static getters or public role fields. Twenty-eight base slots
 * come straight from ARGB literals. The static block then fills the remaining slots, each either
 * an alias of an earlier slot, a color copied with a new alpha, or a color built from its own
 * literal. The role fields at the end map each named use to one slot, and because aliases chain,
 * many roles end up holding the same value.
 */
package app.theme;

import androidx.compose.ui.graphics.ColorKt;

public abstract class ThemeColors {
    /**
     * colorSlot1 is built from the same literal as colorSlot12, and colorSlot3 from the same
     * literal as colorSlot82, so each pair holds equal values while staying separate fields.
     */
    private static final long colorSlot1 = ColorKt.Color(4288592328L);
    private static final long colorSlot2 = ColorKt.Color(4283081718L);
    private static final long colorSlot3 = ColorKt.Color(4281825978L);
    private static final long colorSlot4 = ColorKt.Color(4281693874L);
    private static final long colorSlot5 = ColorKt.Color(4281032592L);
    private static final long colorSlot6 = ColorKt.Color(4280043902L);
    private static final long colorSlot7 = ColorKt.Color(4279578446L);
    private static final long colorSlot8 = ColorKt.Color(4279115826L);
    private static final long colorSlot9 = ColorKt.Color(4280624421L);
    private static final long colorSlot10 = ColorKt.Color(4282270535L);
    private static final long colorSlot11 = ColorKt.Color(4283653475L);
    private static final long colorSlot12 = ColorKt.Color(4288592328L);
    private static final long colorSlot13 = ColorKt.Color(4293192429L);
    private static final long colorSlot14 = ColorKt.Color(4294177779L);
    private static final long colorSlot15 = ColorKt.Color(4294769916L);
    private static final long colorSlot16 = ColorKt.Color(4288596140L);
    private static final long colorSlot17 = ColorKt.Color(4284007354L);
    private static final long colorSlot18 = ColorKt.Color(4281842351L);
    private static final long colorSlot19 = ColorKt.Color(4280789920L);
    private static final long colorSlot20 = ColorKt.Color(4280324231L);
    private static final long colorSlot21 = ColorKt.Color(4279268203L);
    private static final long colorSlot22 = ColorKt.Color(4278540369L);
    private static final long colorSlot23 = ColorKt.Color(4278266663L);
    private static final long colorSlot24 = ColorKt.Color(4293853179L);
    private static final long colorSlot25 = ColorKt.Color(4280312936L);
    private static final long colorSlot26 = ColorKt.Color(4286031365L);
    private static final long colorSlot27 = ColorKt.Color(4293344798L);
    private static final long colorSlot28 = ColorKt.Color(4294623276L);
    /**
     * Slots 29 to 82 are blank finals: Java requires each to be assigned exactly once in the
     * static block below and rejects any read by simple name before that assignment.
     */
    private static final long colorSlot29;
    private static final long colorSlot30;
    private static final long colorSlot31;
    private static final long colorSlot32;
    private static final long colorSlot33;
    private static final long colorSlot34;
    private static final long colorSlot35;
    private static final long colorSlot36;
    private static final long colorSlot37;
    private static final long colorSlot38;
    private static final long colorSlot39;
    private static final long colorSlot40;
    private static final long colorSlot41;
    private static final long colorSlot42;
    private static final long colorSlot43;
    private static final long colorSlot44;
    private static final long colorSlot45;
    private static final long colorSlot46;
    private static final long colorSlot47;
    private static final long colorSlot48;
    private static final long colorSlot49;
    private static final long colorSlot50;
    private static final long colorSlot51;
    private static final long colorSlot52;
    private static final long colorSlot53;
    private static final long colorSlot54;
    private static final long colorSlot55;
    private static final long colorSlot56;
    private static final long colorSlot57;
    private static final long colorSlot58;
    private static final long colorSlot59;
    private static final long colorSlot60;
    private static final long colorSlot61;
    private static final long colorSlot62;
    private static final long colorSlot63;
    private static final long colorSlot64;
    private static final long colorSlot65;
    private static final long colorSlot66;
    private static final long colorSlot67;
    private static final long colorSlot68;
    private static final long colorSlot69;
    private static final long colorSlot70;
    private static final long colorSlot71;
    private static final long colorSlot72;
    private static final long colorSlot73;
    private static final long colorSlot74;
    private static final long colorSlot75;
    private static final long colorSlot76;
    private static final long colorSlot77;
    private static final long colorSlot78;
    private static final long colorSlot79;
    private static final long colorSlot80;
    private static final long colorSlot81;
    private static final long colorSlot82;

    static {
        // Assignments run in textual order, and each alias reads a slot that is already set,
        // either a base slot or one assigned a few lines up; moving a line above the slot it reads
        // stops the class from compiling.
        colorSlot29 = colorSlot14;
        colorSlot30 = colorSlot8;
        // colorSlot31 reads colorSlot29, which already holds colorSlot14, so both equal
        // colorSlot14; colorSlot37 and colorSlot39 continue the same chain.
        colorSlot31 = colorSlot29;
        colorSlot32 = colorSlot23;
        colorSlot33 = colorSlot12;
        colorSlot34 = colorSlot15;
        colorSlot35 = colorSlot33;
        colorSlot36 = colorSlot34;
        colorSlot37 = colorSlot31;
        colorSlot38 = colorSlot30;
        colorSlot39 = colorSlot37;
        colorSlot40 = colorSlot32;
        colorSlot41 = colorSlot7;
        colorSlot42 = colorSlot6;
        colorSlot43 = colorSlot22;
        colorSlot44 = colorSlot21;
        // colorSlot45 resolves through colorSlot38 and colorSlot30 to colorSlot8, so
        // combustorPrimary, combustorColor and tankstelleMenuColor, which read colorSlot45, equal
        // colorSlot8, as do colorSlot55 and colorSlot57 below.
        colorSlot45 = colorSlot38;
        // colorSlot46 resolves through colorSlot36 and colorSlot34 to colorSlot15, and the chain
        // runs on through colorSlot48, 50, 52, 56, 58, 69 and 71, so all of them equal
        // colorSlot15.
        colorSlot46 = colorSlot36;
        colorSlot47 = colorSlot40;
        colorSlot48 = colorSlot46;
        // colorSlot49 takes colorSlot11 and colorSlot51 takes colorSlot49, so combustorContent and
        // electricContent hold the same color.
        colorSlot49 = colorSlot11;
        colorSlot50 = colorSlot48;
        colorSlot51 = colorSlot49;
        colorSlot52 = colorSlot50;
        // colorSlot53 takes colorSlot3, and colorSlot63 and colorSlot64 extend that chain, so
        // combustorBarLight, combustorSelectionBorder and combustorTabActiveDark all equal
        // colorSlot3.
        colorSlot53 = colorSlot3;
        colorSlot54 = colorSlot20;
        colorSlot55 = colorSlot45;
        colorSlot56 = colorSlot52;
        colorSlot57 = colorSlot55;
        colorSlot58 = colorSlot56;
        // copy keeps the RGB of the color built here and sets its alpha byte to Math.round(0.1 *
        // 255) = Math.round(25.5) = 26; colorSlot61 repeats the same computation, so the two slots
        // are equal.
        colorSlot59 = copy(ColorKt.Color(0xFF000000L), 0.1F);
        colorSlot60 = colorSlot4;
        colorSlot61 = copy(ColorKt.Color(0xFF000000L), 0.1F);
        colorSlot62 = colorSlot19;
        colorSlot63 = colorSlot53;
        colorSlot64 = colorSlot63;
        // colorSlot65 and colorSlot66 resolve to colorSlot18, so electricSelectionBorder and
        // electricTabActiveDark equal electricTabActiveLight, which reads colorSlot18 directly.
        colorSlot65 = colorSlot18;
        colorSlot66 = colorSlot65;
        // colorSlot9 with alpha byte Math.round(0.4 * 255) = 102; colorSlot68 repeats it, and
        // secondaryShadowDark reads this copy while tertiaryShadowDark reads colorSlot9 with its
        // own alpha.
        colorSlot67 = copy(colorSlot9, 0.4F);
        colorSlot68 = copy(colorSlot9, 0.4F);
        colorSlot69 = colorSlot58;
        // colorSlot70 resolves through colorSlot41 to colorSlot7, the same value as
        // combustorTabInactiveDark and combustorNeutralDark.
        colorSlot70 = colorSlot41;
        colorSlot71 = colorSlot69;
        // colorSlot72 resolves through colorSlot43 to colorSlot22, which electricNeutralDark,
        // electricPlainDark and electricTabInactiveDark all share.
        colorSlot72 = colorSlot43;
        colorSlot73 = colorSlot13;
        // colorSlot74 equals colorSlot6 through colorSlot42 and colorSlot76 equals colorSlot21
        // through colorSlot44, so each soft-border-dark role matches the bar-dark role of the same
        // kind.
        colorSlot74 = colorSlot42;
        colorSlot75 = colorSlot24;
        colorSlot76 = colorSlot44;
        // Alpha 0.12 gives Math.round(30.6) = 31 as the new alpha byte of the color built from
        // this literal.
        colorSlot77 = copy(ColorKt.Color(4286085248L), 0.12F);
        // Slots 78 to 82 are built from their own literals rather than aliased or copied.
        colorSlot78 = ColorKt.Color(0xFF888888L);
        colorSlot79 = ColorKt.Color(0xFF000000L);
        colorSlot80 = ColorKt.Color(0xFFCCCCCCL);
        colorSlot81 = ColorKt.Color(0xFF00FFFFL);
        colorSlot82 = ColorKt.Color(4281825978L);
    }

    /**
     * Each getter returns its slot unchanged, and the getters are not in slot order; an alias
     * getter returns the same long as the slot it resolves to, so getColorSlot67 and
     * getColorSlot68 agree.
     */
    public static final long getColorSlot67() {
        return colorSlot67;
    }

    public static final long getColorSlot77() {
        return colorSlot77;
    }

    public static final long getColorSlot60() {
        return colorSlot60;
    }

    public static final long getColorSlot62() {
        return colorSlot62;
    }

    public static final long getColorSlot59() {
        return colorSlot59;
    }

    public static final long getColorSlot61() {
        return colorSlot61;
    }

    /**
     * colorSlot64 resolves through colorSlot63 and colorSlot53, so this returns the same long as
     * getColorSlot3.
     */
    public static final long getColorSlot64() {
        return colorSlot64;
    }

    public static final long getColorSlot66() {
        return colorSlot66;
    }

    public static final long getColorSlot63() {
        return colorSlot63;
    }

    public static final long getColorSlot65() {
        return colorSlot65;
    }

    /**
     * colorSlot56 and colorSlot58 both resolve to colorSlot15, as do the highlight-content roles
     * that read them.
     */
    public static final long getColorSlot56() {
        return colorSlot56;
    }

    public static final long getColorSlot58() {
        return colorSlot58;
    }

    public static final long getColorSlot55() {
        return colorSlot55;
    }

    public static final long getColorSlot57() {
        return colorSlot57;
    }

    public static final long getColorSlot50() {
        return colorSlot50;
    }

    public static final long getColorSlot52() {
        return colorSlot52;
    }

    public static final long getColorSlot46() {
        return colorSlot46;
    }

    public static final long getColorSlot48() {
        return colorSlot48;
    }

    public static final long getColorSlot45() {
        return colorSlot45;
    }

    public static final long getColorSlot47() {
        return colorSlot47;
    }

    public static final long getColorSlot49() {
        return colorSlot49;
    }

    public static final long getColorSlot51() {
        return colorSlot51;
    }

    public static final long getColorSlot34() {
        return colorSlot34;
    }

    public static final long getColorSlot36() {
        return colorSlot36;
    }

    public static final long getColorSlot53() {
        return colorSlot53;
    }

    public static final long getColorSlot54() {
        return colorSlot54;
    }

    public static final long getColorSlot38() {
        return colorSlot38;
    }

    public static final long getColorSlot78() {
        return colorSlot78;
    }

    public static final long getColorSlot40() {
        return colorSlot40;
    }

    public static final long getColorSlot2() {
        return colorSlot2;
    }

    public static final long getColorSlot37() {
        return colorSlot37;
    }

    public static final long getColorSlot18() {
        return colorSlot18;
    }

    public static final long getColorSlot39() {
        return colorSlot39;
    }

    public static final long getColorSlot23() {
        return colorSlot23;
    }

    public static final long getColorSlot41() {
        return colorSlot41;
    }

    public static final long getColorSlot19() {
        return colorSlot19;
    }

    public static final long getColorSlot43() {
        return colorSlot43;
    }

    public static final long getColorSlot20() {
        return colorSlot20;
    }

    public static final long getColorSlot42() {
        return colorSlot42;
    }

    public static final long getColorSlot21() {
        return colorSlot21;
    }

    public static final long getColorSlot44() {
        return colorSlot44;
    }

    public static final long getColorSlot22() {
        return colorSlot22;
    }

    public static final long getColorSlot33() {
        return colorSlot33;
    }

    public static final long getColorSlot17() {
        return colorSlot17;
    }

    public static final long getColorSlot35() {
        return colorSlot35;
    }

    public static final long getColorSlot16() {
        return colorSlot16;
    }

    public static final long getColorSlot79() {
        return colorSlot79;
    }

    public static final long getColorSlot3() {
        return colorSlot3;
    }

    public static final long getColorSlot82() {
        return colorSlot82;
    }

    public static final long getColorSlot8() {
        return colorSlot8;
    }

    public static final long getColorSlot30() {
        return colorSlot30;
    }

    public static final long getColorSlot4() {
        return colorSlot4;
    }

    public static final long getColorSlot32() {
        return colorSlot32;
    }

    public static final long getColorSlot5() {
        return colorSlot5;
    }

    public static final long getColorSlot29() {
        return colorSlot29;
    }

    public static final long getColorSlot6() {
        return colorSlot6;
    }

    public static final long getColorSlot31() {
        return colorSlot31;
    }

    public static final long getColorSlot7() {
        return colorSlot7;
    }

    public static final long getColorSlot74() {
        return colorSlot74;
    }

    public static final long getColorSlot1() {
        return colorSlot1;
    }

    public static final long getColorSlot76() {
        return colorSlot76;
    }

    public static final long getColorSlot25() {
        return colorSlot25;
    }

    public static final long getColorSlot73() {
        return colorSlot73;
    }

    public static final long getColorSlot12() {
        return colorSlot12;
    }

    public static final long getColorSlot75() {
        return colorSlot75;
    }

    public static final long getColorSlot11() {
        return colorSlot11;
    }

    /**
     * colorSlot70 resolves to colorSlot7, so this returns the same long as getColorSlot7.
     */
    public static final long getColorSlot70() {
        return colorSlot70;
    }

    public static final long getColorSlot9() {
        return colorSlot9;
    }

    public static final long getColorSlot72() {
        return colorSlot72;
    }

    public static final long getColorSlot13() {
        return colorSlot13;
    }

    /**
     * colorSlot69 and colorSlot71 sit at the end of the longest alias chain and both resolve to
     * colorSlot15.
     */
    public static final long getColorSlot69() {
        return colorSlot69;
    }

    public static final long getColorSlot14() {
        return colorSlot14;
    }

    public static final long getColorSlot71() {
        return colorSlot71;
    }

    public static final long getColorSlot15() {
        return colorSlot15;
    }

    public static final long getColorSlot27() {
        return colorSlot27;
    }

    public static final long getColorSlot80() {
        return colorSlot80;
    }

    public static final long getColorSlot68() {
        return colorSlot68;
    }

    public static final long getColorSlot28() {
        return colorSlot28;
    }

    /**
     * Role names the theme palettes read, each one of the slots above.
     */
    public static final long combustorPrimary = colorSlot45;
    /**
     * Role fields are declared after the static block, so Java sets them after slots 29 to 82;
     * declared above it, their reads of those slots would not compile.
     */
    public static final long combustorColor = colorSlot45;
    public static final long electricColor = colorSlot47;
    /**
     * sheetBackgroundColor and tabTextLight read colorSlot15 directly and so equal every role
     * whose slot chains back to colorSlot15.
     */
    public static final long sheetBackgroundColor = colorSlot15;
    public static final long tankstelleMenuColor = colorSlot45;
    public static final long electricPrimary = colorSlot47;
    public static final long combustorContent = colorSlot49;
    public static final long electricContent = colorSlot51;
    /**
     * Both neutral-light roles resolve to colorSlot15, through colorSlot34 and colorSlot36
     * respectively.
     */
    public static final long combustorNeutralLight = colorSlot34;
    public static final long electricNeutralLight = colorSlot36;
    public static final long combustorNeutralDark = colorSlot41;
    public static final long electricNeutralDark = colorSlot43;
    /**
     * combustorBarLight resolves to colorSlot3 and electricBarLight to colorSlot20, which
     * electricHighlightDark also reads.
     */
    public static final long combustorBarLight = colorSlot53;
    public static final long electricBarLight = colorSlot54;
    public static final long combustorBarDark = colorSlot42;
    public static final long electricBarDark = colorSlot44;
    public static final long combustorPlainLight = colorSlot46;
    public static final long electricPlainLight = colorSlot48;
    public static final long combustorPlainDark = colorSlot70;
    public static final long electricPlainDark = colorSlot72;
    /**
     * colorSlot27 backs errorLight and both info-error roles, and colorSlot26 backs
     * validateOkLight and both info-fresh roles, so each group holds one value.
     */
    public static final long errorLight = colorSlot27;
    public static final long commonAccent = colorSlot28;
    public static final long validateOkLight = colorSlot26;
    public static final long infoDefault = colorSlot10;
    /**
     * combustorFixedMedium resolves through colorSlot33 to colorSlot12, which shares its literal
     * with colorSlot1 read by combustorSecondBestLight; colorSlot16 serves electricFixedMedium,
     * electricSecondBestLight and electricTabInactiveLight.
     */
    public static final long combustorFixedMedium = colorSlot33;
    public static final long electricFixedMedium = colorSlot16;
    /**
     * combustorFixedHigh resolves to colorSlot4 and electricFixedHigh to colorSlot19.
     */
    public static final long combustorFixedHigh = colorSlot60;
    public static final long electricFixedHigh = colorSlot62;
    public static final long electricFixedLow = colorSlot25;
    /**
     * Both inverted roles resolve to colorSlot15, through colorSlot50 and colorSlot52.
     */
    public static final long combustorFixedInverted = colorSlot50;
    public static final long electricFixedInverted = colorSlot52;
    public static final long combustorSoftBorderLight = colorSlot73;
    public static final long electricSoftBorderLight = colorSlot75;
    public static final long combustorSoftBorderDark = colorSlot74;
    public static final long electricSoftBorderDark = colorSlot76;
    /**
     * Both selection-light roles resolve to colorSlot14, the value of tabTextDark; selection-dark
     * resolves to colorSlot8 for combustor and colorSlot23 for electric.
     */
    public static final long combustorSelectionLight = colorSlot29;
    public static final long electricSelectionLight = colorSlot31;
    public static final long combustorSelectionDark = colorSlot38;
    public static final long electricSelectionDark = colorSlot40;
    public static final long combustorSelectionBorder = colorSlot63;
    public static final long electricSelectionBorder = colorSlot65;
    /**
     * combustorSelectionContent reads colorSlot30, equal to colorSlot8 and so to
     * combustorSelectionDark; electricSelectionContent reads colorSlot32, matching
     * electricSelectionDark at colorSlot23.
     */
    public static final long combustorSelectionContent = colorSlot30;
    public static final long electricSelectionContent = colorSlot32;
    public static final long combustorInfoError = colorSlot27;
    public static final long electricInfoError = colorSlot27;
    public static final long combustorInfoFresh = colorSlot26;
    public static final long electricInfoFresh = colorSlot26;
    public static final long combustorHighlightLight = colorSlot2;
    public static final long electricHighlightLight = colorSlot17;
    public static final long combustorHighlightDark = colorSlot5;
    public static final long electricHighlightDark = colorSlot20;
    /**
     * Highlight-content roles resolve to colorSlot15, while second-best-content roles resolve to
     * colorSlot8 through colorSlot55 and colorSlot57.
     */
    public static final long combustorHighlightContent = colorSlot56;
    public static final long electricHighlightContent = colorSlot58;
    public static final long combustorSecondBestLight = colorSlot1;
    public static final long electricSecondBestLight = colorSlot16;
    /**
     * combustorSecondBestDark reads colorSlot6, equal to combustorBarDark; electricSecondBestDark
     * reads colorSlot21, equal to electricBarDark.
     */
    public static final long combustorSecondBestDark = colorSlot6;
    public static final long electricSecondBestDark = colorSlot21;
    public static final long combustorSecondBestContent = colorSlot55;
    public static final long electricSecondBestContent = colorSlot57;
    public static final long combustorTabInactiveLight = colorSlot12;
    public static final long electricTabInactiveLight = colorSlot16;
    public static final long combustorTabActiveLight = colorSlot3;
    public static final long electricTabActiveLight = colorSlot18;
    public static final long combustorTabInactiveDark = colorSlot7;
    public static final long electricTabInactiveDark = colorSlot22;
    /**
     * Tab-active-dark roles resolve to the same slots as the tab-active-light roles, colorSlot3
     * and colorSlot18, so each light and dark pair holds one value.
     */
    public static final long combustorTabActiveDark = colorSlot64;
    public static final long electricTabActiveDark = colorSlot66;
    public static final long tabTextLight = colorSlot15;
    public static final long tabTextDark = colorSlot14;
    /**
     * combustorTextLow resolves to colorSlot12 and electricTextLow to colorSlot14.
     */
    public static final long combustorTextLow = colorSlot35;
    public static final long electricTextLow = colorSlot39;
    /**
     * combustorShadow resolves to colorSlot8 and electricShadow to colorSlot23, matching
     * combustorPrimary and electricPrimary.
     */
    public static final long combustorShadow = colorSlot57;
    public static final long electricShadow = colorSlot32;
    public static final long secondaryShadowLight = colorSlot13;
    public static final long secondaryShadowDark = colorSlot67;
    public static final long tertiaryShadowDark = colorSlot9;

    /**
     * Replaces the alpha of a packed color while keeping its RGB, so the result differs from the
     * input only in its top byte of ARGB.
     */
    private static long copy(long color, float alpha) {
        // The unsigned shift and cast keep the upper 32 bits, which for a color built by
        // ColorKt.Color from an ARGB value hold that ARGB word.
        int argb = (int) (color >>> 32);
        // Masking with 0xFFFFFF drops the old alpha and the rounded byte moves into bits 24 to 31;
        // alpha from 0 to 1 gives a byte from 0 to 255, and 255 lands in the int sign bit, which
        // still reads as full alpha.
        return ColorKt.Color((argb & 0xFFFFFF) | (Math.round(alpha * 255) << 24));
    }
}
