/*
 * Power classes in kW, declared in ascending order. get turns a measured power into the first
 * shown class that covers it, and activeValues lists the shown classes in that same order.
 */
package de.lansavia.cleverladen.model;

import java.util.ArrayList;
import java.util.List;

public enum ChargingCapacity {

    LOWER_KW_11(0),
    KW_11(11),
    KW_22(22),
    KW_43(43),
    KW_50(50),
    KW_80(80),
    KW_100(100),
    KW_135(135),
    KW_175(175),
    KW_300(300),
    HIGHER_KW_300(500),
    /**
     * Flag false hides this constant from both get and activeValues, so get returns KW_43 for 43
     * kW.
     */
    @Deprecated HIGHER_KW_43(43, false);

    private int kw;
    private boolean show;

    ChargingCapacity(int kw) {
        this.kw = kw;
        show = true;
    }

    ChargingCapacity(int kw, boolean show) {
        this.kw = kw;
        this.show = show;
    }

    public int getKw() {
        return kw;
    }

    public boolean isShow() {
        return show;
    }

    /**
     * Relies on the ascending declaration order and uses >=, so an exact match stays in its class.
     * For example, 11.0 gives KW_11, 22.5 skips KW_22 and gives KW_43, and 0 gives LOWER_KW_11.
     * Anything above 500 matches no constant and returns null.
     */
    public static ChargingCapacity get(float kw) {
        for (ChargingCapacity cc : values()) {
            if (cc.isShow() && cc.getKw() >= kw) {
                return cc;
            }
        }
        return null;
    }

    /**
     * Returns a new array on every call, so callers may change it without touching the enum.
     */
    public static ChargingCapacity[] activeValues() {
        List<ChargingCapacity> list = new ArrayList<>();
        for (ChargingCapacity cc : values()) {
            if (cc.isShow()) {
                list.add(cc);
            }
        }
        return list.toArray(new ChargingCapacity[0]);
    }
}
