/*
 * Keeps the selection among a fixed list of options as an index, falling back to 0 whenever a
 * name, number or option does not match. The selection can be set and read by option name
 * (setValue, getValue) or by its index as text (parseValue, asString). toString shows the selected
 * option's label.
 */
package de.telretra;

public final class SelectableEnum extends SelectionBase {

    /**
     * True when assertions are off, which makes the null check and the failure check in of inert.
     */
    private static final boolean assertionsDisabled = !SelectableEnum.class.desiredAssertionStatus();
    public final ImmutableArray<Option> options;
    /**
     * Every setter here falls back to 0 on a miss, so for a non-empty list the index stays in
     * range.
     */
    public int index;

    public SelectableEnum(ImmutableArray options) {
        if (!assertionsDisabled && options == null) {
            throw new AssertionError();
        } else {
            this.options = options;
            this.index = 0;
        }
    }

    public static SelectableEnum create(ImmutableArray options) {
        return new SelectableEnum(options);
    }

    @Override
    public void setValue(String name) {
        // Searched from the end, so with duplicate names the last match wins; an unknown name
        // resets the selection to 0.
        for (int i = this.options.size() - 1; i >= 0; --i) {
            if (this.options.get(i).getName().equals(name)) {
                this.index = i;
                return;
            }
        }

        this.index = 0;
    }

    public Option getSelected() {
        return this.options == null ? null : this.options.get(this.getIndex());
    }

    public String getSelectedLabel() {
        return this.options.get(this.index).getLabel();
    }

    public int getIndex() {
        return this.index;
    }

    @Override
    public String toString() {
        return this.getSelectedLabel();
    }

    public static SelectableEnum of(ImmutableArray options, Option selected) {
        SelectableEnum result = create(options);

        try {
            // The option's ordinal is used as its position, so this selects correctly only if the
            // array lists options in ordinal order.
            result.trySetIndex(selected.ordinal());
            return result;
        } catch (Throwable e) {
            if (!assertionsDisabled) {
                throw new AssertionError();
            } else {
                return result;
            }
        }
    }

    @Override
    public void parseValue(String value) throws SelectionException {
        try {
            // Only non-numeric text throws; a number out of range silently selects index 0, e.g.
            // "7" with three options.
            this.trySetIndex(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            throw SelectionException.SelectionErrorCode.PARSE_ENUMI.createErrorWithCause(e, new Object[0]);
        }
    }

    @Override
    public String getValue() {
        return this.getSelected().getName();
    }

    @Override
    public String asString() {
        // The index as text, the form parseValue reads back.
        return Integer.toString(this.getIndex());
    }

    public boolean trySetIndex(int newIndex) {
        // With three options, 2 is accepted, while 3 or −1 resets to 0 and returns false.
        if (newIndex >= 0 && newIndex < this.options.size()) {
            this.index = newIndex;
            return true;
        } else {
            this.index = 0;
            return false;
        }
    }

    public void select(Option option) {
        if (option == null) {
            // A null option resets the selection to the first entry.
            this.index = 0;
        } else {
            this.trySetIndex(option.ordinal());
        }
    }

    public interface Option {
        String getName();

        String getLabel();

        int ordinal();
    }
}
