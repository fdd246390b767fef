package de.ellebex.sdk;

import android.webkit.WebView;

/**
 * Passes the SDK's state changes to the ad's script (window.adspiritsdkBridge).
 */
final class AdViewController
{
	private final WebView webView;

	AdViewController(WebView webView)
	{
		this.webView = webView;
	}

	private void run(String script)
	{
		webView.evaluateJavascript("if(window.adspiritsdkBridge){" + script + "}", null);
	}

	void notifyLoaded()
	{
		run("window.adspiritsdkBridge.setViewable(true);window.adspiritsdkBridge.ready();");
	}

	void notifyCollapsed()
	{
		run("window.adspiritsdkBridge.setState('default');");
	}

	void open(final String url)
	{
		webView.post(new Runnable() {
			@Override
			public void run() {
				try {
					webView.getContext().startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
							android.net.Uri.parse(url)).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
				} catch (android.content.ActivityNotFoundException e) {
					// no installed app handles this link
				}
			}
		});
	}
}
