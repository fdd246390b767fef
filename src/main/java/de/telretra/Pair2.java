package de.telretra;

/**
 * Simple holder for a tuple of two values.
 */
public class Pair2
{
    public Object first, second;

    public Pair2(Object v1, Object v2)
    {
        first = v1;
        second = v2;
    }

    @Override
    public String toString()
    {
        // Null values print as "null", for example "(a | null)".
        StringBuilder sb = new StringBuilder(100).append('(');
        sb.append(first == null? "null" : first).append(" | ");
        sb.append(second != null? second : "null").append(')');
        return sb.toString();
    }
}
