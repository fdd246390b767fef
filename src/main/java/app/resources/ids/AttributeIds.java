/*
 * Collects int ids as public static fields that are not final, so they are not compile-time
 * constants. Each use reads the field at runtime, any code may reassign it, and none can serve as
 * a switch case label. The fields fall into four declared groups. Values ascend within each group,
 * but the groups are not declared in value order.
 */
package app.resources.ids;

public abstract class AttributeIds {
    /**
     * The A0 to G0 group holds the highest values here, 2130969851 up to 2130969969, although it
     * is declared first.
     */
    public static int attrA0 = 2130969851;
    public static int attrB0 = 2130969869;
    public static int attrC0 = 2130969882;
    public static int attrD0 = 2130969900;
    public static int attrE0 = 2130969912;
    public static int attrF0 = 2130969965;
    public static int attrG0 = 2130969969;
    /**
     * The A to Z group picks up exactly where attrLowerZ ends: attrLowerZ is 2130969071 and attrA
     * is 2130969072. The group rises to 2130969515 at attrZ.
     */
    public static int attrA = 2130969072;
    public static int attrB = 2130969075;
    public static int attrC = 2130969117;
    public static int attrD = 2130969150;
    public static int attrE = 2130969262;
    public static int attrF = 2130969263;
    public static int attrG = 2130969397;
    public static int attrH = 2130969432;
    public static int attrI = 2130969433;
    public static int attrJ = 2130969436;
    public static int attrK = 2130969446;
    public static int attrL = 2130969447;
    public static int attrM = 2130969452;
    public static int attrN = 2130969454;
    public static int attrO = 2130969457;
    public static int attrP = 2130969462;
    public static int attrQ = 2130969464;
    public static int attrR = 2130969467;
    public static int attrS = 2130969468;
    public static int attrT = 2130969506;
    public static int attrU = 2130969509;
    public static int attrV = 2130969510;
    public static int attrW = 2130969512;
    public static int attrX = 2130969513;
    public static int attrY = 2130969514;
    public static int attrZ = 2130969515;
    /**
     * This lower-case 0 group continues straight on from attrZ (2130969515) with 2130969516. It
     * ends at 2130969836, below attrA0 at 2130969851.
     */
    public static int attrLowerA0 = 2130969516;
    public static int attrLowerB0 = 2130969520;
    public static int attrLowerC0 = 2130969521;
    public static int attrLowerD0 = 2130969522;
    public static int attrLowerE0 = 2130969524;
    public static int attrLowerF0 = 2130969525;
    public static int attrLowerG0 = 2130969527;
    public static int attrLowerH0 = 2130969528;
    public static int attrLowerI0 = 2130969552;
    public static int attrLowerJ0 = 2130969553;
    public static int attrLowerK0 = 2130969557;
    public static int attrLowerL0 = 2130969653;
    public static int attrLowerM0 = 2130969734;
    public static int attrLowerN0 = 2130969735;
    public static int attrLowerO0 = 2130969736;
    public static int attrLowerP0 = 2130969737;
    public static int attrLowerQ0 = 2130969765;
    public static int attrLowerR0 = 2130969766;
    public static int attrLowerS0 = 2130969767;
    public static int attrLowerT0 = 2130969768;
    public static int attrLowerU0 = 2130969769;
    public static int attrLowerV0 = 2130969770;
    public static int attrLowerW0 = 2130969771;
    public static int attrLowerX0 = 2130969772;
    public static int attrLowerY0 = 2130969807;
    public static int attrLowerZ0 = 2130969836;
    /**
     * The plain lower-case group has the lowest values, starting at 2130968646. Sorted by value,
     * the groups run in this order: this group, then A to Z, then the lower-case 0 group, then A0
     * to G0.
     */
    public static int attrLowerA = 2130968646;
    public static int attrLowerB = 2130968655;
    public static int attrLowerC = 2130968680;
    public static int attrLowerD = 2130968715;
    public static int attrLowerE = 2130968717;
    public static int attrLowerF = 2130968718;
    public static int attrLowerG = 2130968719;
    public static int attrLowerH = 2130968720;
    public static int attrLowerI = 2130968795;
    public static int attrLowerJ = 2130968810;
    public static int attrLowerK = 2130968825;
    public static int attrLowerL = 2130968829;
    public static int attrLowerM = 2130968865;
    public static int attrLowerN = 2130968871;
    public static int attrLowerO = 2130968872;
    public static int attrLowerP = 2130968874;
    public static int attrLowerQ = 2130968876;
    public static int attrLowerR = 2130968890;
    public static int attrLowerS = 2130968892;
    public static int attrLowerT = 2130968899;
    public static int attrLowerU = 2130968906;
    public static int attrLowerV = 2130968913;
    public static int attrLowerW = 2130968915;
    /**
     * Values jump here from attrLowerW at 2130968915 to 2130969068, so gaps between neighbours are
     * not uniform.
     */
    public static int attrLowerX = 2130969068;
    public static int attrLowerY = 2130969070;
    public static int attrLowerZ = 2130969071;
}
