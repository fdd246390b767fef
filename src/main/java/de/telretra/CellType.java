package de.telretra;

public enum CellType {

    GSM,
    CDMA,
    WCDMA,
    LTE,
    NR,
    UNKNOWN;

    public static final ImmutableArray<CellType> ALL_VALUES;

    CellType(){

    }

    /**
     * Returns a new array on each call, in declaration order. It must list every constant.
     */
    public static CellType[] valuesCopy(){
        return new CellType[]{GSM,CDMA,WCDMA,LTE,NR,UNKNOWN};
    }

    static {
        ALL_VALUES = ImmutableArray.of(CellType.values());
    }
}
