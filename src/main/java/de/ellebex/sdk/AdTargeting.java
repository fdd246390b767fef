package de.ellebex.sdk;

import java.util.Date;
import java.util.Map;

/**
 * ElleBex SDK optional targeting information sent with an ad request
 */
public class AdTargeting
{
	public ElleBexTargetGender gender = ElleBexTargetGender.Unknown;
	public Date birthday;
	public Double latitude;
	public Double longitude;
	public Float accuracy;
	public Map<String, String> customParameters;
}
