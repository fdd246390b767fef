package app.comparison

import kotlin.reflect.jvm.internal.impl.resolve.deprecation.DeprecationLevelValue

/**
 * Ordering of deprecations by [level], with [isDeprecated] as a tie-breaker.
 */
abstract class DeprecationOrdered : Comparable<DeprecationOrdered> {
    /**
     * Compares two deprecations by [level] first and then by marking another deprecation as deprecated or not.
     */
    fun compareWith(other: DeprecationOrdered): Int {
        val levelsDelta = level.compareTo(other.level)
        // With equal levels, a non-deprecated receiver against a deprecated other gives 1,
        // ranking it above, and the reverse gives -1; every other equal-level pair returns 0.
        return if (levelsDelta != 0) levelsDelta else other.isDeprecated.compareTo(isDeprecated)
    }

    /**
     * Natural ordering is compareWith, so sorting uses the same tie-break rule.
     */
    override fun compareTo(other: DeprecationOrdered): Int = compareWith(other)

    /**
     * A level of deprecation (single enum value)
     */
    abstract val level: DeprecationLevelValue

    /**
     * Tie-breaker used when both levels are equal.
     */
    abstract val isDeprecated: Boolean
}
