/*
 * Backend contract behind AnalyticsManager: one method per kind of analytics report, plus init,
 * opt-out control, the current screen name and stop.
 */
package de.lansavia.clevertanken.base.tools.analytics;

import android.app.Activity;
import android.content.Context;

import de.lansavia.clevertanken.utils.ads.AD_TYPE;

import java.util.Map;

public interface AnalyticsTracker {
	
	public String getCurrentScreenName();

	/**
	 * No static method in AnalyticsManager calls init or trackEventWithLabel; those are reached
	 * only through a direct reference to the tracker.
	 */
	public void init(Context context, boolean optOut);

	public void setOptOut(Context context, boolean optOut);

	public void trackAdImpression(Context context, Integer stringResId, AnalyticsManager.AdPosition position, AD_TYPE adType);

	public void trackEvent(Context context, Integer stringResId);
	
	public void trackCustomEvent(Context context, Integer stringResId);

	public void trackAdClick(Context context, Integer stringResId, AnalyticsManager.AdPosition position, AD_TYPE adType);

	public void trackFavoriteAdded(Context context, Integer stringResId);
	
	public void trackNotification(Context context, int messageId);

	public void trackPageView(Context context, int resId);

	public void trackFunnelStep(Context context, int id, int step, int stepoption);

	public void trackSearch(Context context, int pageViewResId, int stringResId, String query);
	
	public void trackScreenName(String name);

	public void trackEventWithCategory(String category, String action, String label);

	public void trackEventWithLabel(Context context, int category, int action, String label);
	
	public void trackEventWithParams(String event, Map attributes);
	
	public void trackEventWithMaps(String event, Map attributes, Map params, Map express);

	public void trackActivity(Activity activity, int stringResId);
	
	/**
	 * AnalyticsManager.trackTiming passes its category argument into this stringResId parameter.
	 */
	public void trackTiming(Activity activity, int stringResId, long duration);
	
	public void stop();
}
