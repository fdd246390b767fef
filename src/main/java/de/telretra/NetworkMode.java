/*
 * Selectable network modes, each using its constant name as both its name and its label.
 */
package de.telretra;

public enum NetworkMode
    implements SelectableEnum.Option {
    ONLY_CELL,
        ONLY_WIFI,
        CONNECTION_CYCLE,
        ALL;

    /**
     * Values are in declaration order; getValues builds a new array in the same order on each
     * call.
     */
    public static final ImmutableArray VALUES =
        ImmutableArray.of((Object[]) values());

    NetworkMode() {
    }

    public static NetworkMode[] getValues() {
        return new NetworkMode[] { ONLY_CELL, ONLY_WIFI, CONNECTION_CYCLE,
                                   ALL };
    }

    public static ImmutableArray getValueList() {
        return VALUES;
    }

    @Override
    public String getName() {
        return name();
    }

    @Override
    public String getLabel() {
        return name();
    }
}
