/*
 * Growable String array over ObjectArray, with copy, a seal that returns the same instance for
 * chaining, and conversion to an immutable StringList.
 */
package de.telretra;

public final class StringArray extends ObjectArray<String>
{
    public StringArray()
    {
        super(String.class);
    }

    public StringArray(int max)
    {
        super(String.class, max);
    }

    @Override public StringArray copy()
    {
        final StringArray copy = new StringArray();
        super.copyTo(copy);
        return copy;
    }

    @Override public StringList toStringList()
    {
        return new StringList(this);
    }

    @Override public StringArray seal()
    {
        super.seal();
        return this;
    }

    @SuppressWarnings("StringBufferReplaceableByString")
    @Override public String toString()
    {
        // Renders as (a,b,c); null elements print as null, and an empty array prints as ().
        final StringBuilder s = new StringBuilder(10_000).append('(');
        for (int i = 0; i < size; ++i) {
            if (i > 0) {
                s.append(',');
            }
            s.append(elements[i]);
        }
        s.append(')');
        return s.toString();
    }
}
