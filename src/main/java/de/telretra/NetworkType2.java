package de.telretra;

public enum NetworkType2 implements SelectableEnum.Option {
    
    CELL,
    WIFI,
    NONE;

    /**
     * The same constants as values(), listed explicitly.
     */
    public static NetworkType2[] values17() {
        return new NetworkType2[] {CELL, WIFI, NONE};
    }
    public static final ImmutableArray ALL = ImmutableArray.of(values());

    public static ImmutableArray all() {
        return ALL;
    }

    /**
     * Name and label are both the constant name, e.g. "WIFI".
     */
    @Override
    public String getName() {
        return name();
    }

    @Override
    public String getLabel() {
        return name();
    }

}
