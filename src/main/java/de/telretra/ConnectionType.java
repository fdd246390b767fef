/*
 * Three connection kinds offered as selectable options; name and label both return the constant's
 * name, and all() hands out one shared immutable list.
 */
package de.telretra;

public enum ConnectionType implements SelectableEnum.Option {
    
    CELL,
    WIFI,
    NONE;

    public static ConnectionType[] values17() {
        return new ConnectionType[] {CELL, WIFI, NONE};
    }
    public static final ImmutableArray ALL = ImmutableArray.of(values());

    public static ImmutableArray all() {
        return ALL;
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
