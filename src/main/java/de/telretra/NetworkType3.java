package de.telretra;

public enum NetworkType3 {

    GSM,
    CDMA,
    WCDMA,
    LTE,
    NR,
    UNKNOWN;

    public static final ImmutableArray<NetworkType3> ALL_VALUES;

    NetworkType3(){

    }

    /**
     * Returns a new array on each call, in declaration order. It must list every constant.
     */
    public static NetworkType3[] valuesCopy(){
        return new NetworkType3[]{GSM,CDMA,WCDMA,LTE,NR,UNKNOWN};
    }

    static {
        ALL_VALUES = ImmutableArray.of(NetworkType3.values());
    }
}
