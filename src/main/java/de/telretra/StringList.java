/*
 * Immutable String sequence built from varargs or a StringArray, with a shared EMPTY instance and
 * the same (a,b,c) text form as StringArray.
 */
package de.telretra;

public final class StringList extends ImmutableArray<String>
{
    /**
     * Shared instance made by the varargs constructor with no arguments.
     */
    public static final StringList EMPTY = new StringList();

    public StringList(String ...source)
    {
        super(source);
    }

    public StringList(StringArray array)
    {
        super(array);
    }

    @SuppressWarnings("StringBufferReplaceableByString")
    @Override public String toString()
    {
        final StringBuilder s = new StringBuilder(10_000).append('(');
        for (int i = 0, size = size(); i < size; ++i) {
            if (i > 0) {
                s.append(',');
            }
            s.append(get(i));
        }
        s.append(')');
        return s.toString();
    }
}
