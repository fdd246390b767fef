package de.ellebex.sdk;

import android.net.Uri;
import android.webkit.JavascriptInterface;

/**
 * The object the ad's script calls as ElleBexSDKBridge.call(api, query).
 */
final class ElleBexJsBridge
{
	private final AdViewController controller;

	ElleBexJsBridge(AdViewController controller)
	{
		this.controller = controller;
	}

	@JavascriptInterface
	public void call(String api, String queryString)
	{
		Uri query = Uri.parse("?" + (queryString == null ? "" : queryString));
		if ("log".equals(api))
			android.util.Log.d("ElleBex", String.valueOf(query.getQueryParameter("message")));
		else if ("open".equals(api) && query.getQueryParameter("url") != null)
			controller.open(query.getQueryParameter("url"));
	}
}
