package de.telretra;

/**
 * Abstract interface for scoring string pairs.
 */
public abstract class StringScorer
{

    /**
     * Compute the score for a string pair.
     *
     * @param left a string to be matched.
     * @param right the string it should be matched against.
     * @return the score for the given pair of strings.
     */
    public abstract double score(String left, String right);
}
