/*
 * Declares an empty abstract class with no members.
 */
package de.lansavia.clevertanken.base.views.coupon;

public abstract class CouponPlaceholder {
}
