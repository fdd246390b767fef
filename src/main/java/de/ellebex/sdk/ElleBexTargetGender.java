package de.ellebex.sdk;

/**
 * ellebex SDK User gender enumeration
 */
public enum ElleBexTargetGender
{
	/**
	 * Gender is unknown
	 */
	Unknown,
	/**
	 * Gender is female
	 */
	Female,
	/**
	 * Gender is male
	 */
	Male;
}
