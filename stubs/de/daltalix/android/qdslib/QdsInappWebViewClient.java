// Stand-in for the survey SDK's WebViewClient (the SDK is not on a reachable registry): pages load in
// the survey's own WebView.
package de.daltalix.android.qdslib;

import android.content.Context;
import android.webkit.WebViewClient;

public class QdsInappWebViewClient extends WebViewClient {
	private final Context context;

	public QdsInappWebViewClient(Context context) {
		this.context = context;
	}
}
