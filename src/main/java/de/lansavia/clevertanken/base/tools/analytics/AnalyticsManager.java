/*
 * Static facade over a single AnalyticsTracker that the rest of the app calls without holding a
 * tracker reference. setTracker stores the tracker in a process-wide static field. Each other
 * method forwards its arguments unchanged to that tracker, and does nothing (or returns null)
 * while none is set. Callers can therefore report ads, events, page views, funnel steps, searches
 * and timings before or without any tracker being installed. The class has only static members and
 * is never instantiated here.
 */
package de.lansavia.clevertanken.base.tools.analytics;

import android.app.Activity;
import android.content.Context;

import app.resid.StringIds;

import de.lansavia.clevertanken.utils.ads.AD_TYPE;

import java.util.Map;

public abstract class AnalyticsManager {
	
	/**
	 * Ad slots passed along with ad impressions and ad clicks; each constant carries the string
	 * resource id that names that slot.
	 */
	public enum AdPosition {
		LIST(StringIds.ad_position_list), FAVORITES_LIST(StringIds.ad_position_favorites_list), BANNER(
		    StringIds.ad_position_banner), FAVORITES_BANNER(StringIds.ad_position_favorites_banner), MAP(
		    StringIds.ad_position_map), DETAILS(StringIds.ad_position_details), NEWS_LIST(
		    StringIds.ad_position_news_list), NEWS_BANNER(StringIds.ad_position_news_banner);

		public final int resId;

		private AdPosition(int resId) {
			this.resId = resId;
		}

	}

	/**
	 * App modes, each tied to the string resource id that names it.
	 */
	public enum AppMode {
		CLEVER_TANKEN(StringIds.app_mode_clever_tanken), CLEVER_LADEN(StringIds.app_mode_clever_laden);

		public final int resId;

		private AppMode(int resId) {
			this.resId = resId;
		}

	}
	
	/**
	 * Shared by every static method; while it is null, every call below is silently skipped.
	 */
	private static AnalyticsTracker tracker;
	
	/**
	 * Replaces any earlier tracker; passing null switches all forwarding off again.
	 */
	public static void setTracker(AnalyticsTracker tracker) {
		AnalyticsManager.tracker = tracker;
	}

	/**
	 * Returns the tracker's current screen name, not a separate id, or null when no tracker is
	 * set.
	 */
	public static String getTrackingId() {
		if (tracker != null) {
			return tracker.getCurrentScreenName();
		}
		return null;
	}

	public static void setOptOut(Context context, boolean optOut) {
		if (tracker != null) {
			tracker.setOptOut(context, optOut);
		}
	}

	public static void trackAdImpression(Context context, Integer stringResId, AdPosition position, AD_TYPE adType) {
		if (tracker != null) {
			tracker.trackAdImpression(context, stringResId, position, adType);
		}
	}

	public static void trackEvent(Context context, Integer stringResId) {
		if (tracker != null) {
			tracker.trackEvent(context, stringResId);
		}
	}
	
	public static void trackCustomEvent(Context context, Integer stringResId) {
		if (tracker != null) {
			tracker.trackCustomEvent(context, stringResId);
		}
	}

	public static void trackAdClick(Context context, Integer stringResId, AdPosition position, AD_TYPE adType) {
		if (tracker != null) {
			tracker.trackAdClick(context, stringResId, position, adType);
		}
	}

	public static void trackFavoriteAdded(Context context, Integer stringResId) {
		if (tracker != null) {
			tracker.trackFavoriteAdded(context, stringResId);
		}
	}
	
	public static void trackNotification(Context context, int messageId) {
		if (tracker != null) {
			tracker.trackNotification(context, messageId);
		}
	}

	public static void trackPageView(Context context, int resId) {
		if (tracker != null) {
			tracker.trackPageView(context, resId);
		}
	}

	public static void trackFunnelStep(Context context, int id, int step, int stepoption) {
		if (tracker != null) {
			tracker.trackFunnelStep(context, id, step, stepoption);
		}
	}

	public static void trackSearch(Context context, int pageViewResId, int stringResId, String query) {
		if (tracker != null) {
			tracker.trackSearch(context, pageViewResId, stringResId, query);
		}
	}
	
	public static void trackScreenName(String name) {
		if (tracker != null) {
			tracker.trackScreenName(name);
		}
	}

	public static void trackEventWithCategory(String category, String action, String label) {
		if (tracker != null) {
			tracker.trackEventWithCategory(category, action, label);
		}
	}
	
	public static void trackEventWithParams(String event, Map params) {
		if (tracker != null) {
			tracker.trackEventWithParams(event, params);
		}
	}
	
	public static void trackEventWithMaps(String event, Map attributes, Map params, Map express) {
		if (tracker != null) {
			tracker.trackEventWithMaps(event, attributes, params, express);
		}
	}

	public static void trackActivity(Activity activity, int stringResId) {
		if (tracker != null) {
			tracker.trackActivity(activity, stringResId);
		}
	}
	
	/**
	 * The category argument arrives in the tracker's stringResId parameter.
	 */
	public static void trackTiming(Activity activity, int category, long duration) {
        if (tracker != null) {
            tracker.trackTiming(activity, category, duration);
        }
	}
	
	/**
	 * The tracker reference is kept after stop, so later calls are still forwarded to the stopped
	 * tracker.
	 */
	public static void stopTracking() {
	    if (tracker != null) {
	        tracker.stop();
	    }
	}

}
