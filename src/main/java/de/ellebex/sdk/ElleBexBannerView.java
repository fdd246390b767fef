/*
 * Shows an HTML ad in an embedded WebView and reloads it on request, with an in-page JavaScript
 * bridge wired to native code. requestAd builds request parameters from the screen, OS, telephony,
 * the view's layout size and optional targeting, and hands them to an AdRequestTask with this view
 * as listener. onResponse loads the returned HTML, wrapping a bare body in a full page first;
 * AdWebViewClient.onPageFinished then calls onPageLoaded, which notifies the AdViewController. The
 * loading flag and lastLoadTime are shared across these steps to block overlapping requests and
 * requests made too soon after a load. collapse moves the view out of an expanded container back
 * into its earlier parent.
 */
package de.ellebex.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.Date;
import java.util.HashMap;

/**
 * ElleBex SDK ellebexBannerView class definition
 */
public final class ElleBexBannerView extends RelativeLayout implements AdRequestTask.AdRequestListener
{
	/**
	 * Ad unit url
	 */
	public String adUrl;

	// webview
	private WebView webView;
	// application context
	private Context context;
	// banner container during expand
	private RelativeLayout bannerContainer;
	// close button
	private ImageButton closeButton;
	// screen size
	private Point screenSize;
	// has telephony
	private boolean hasTelephony;
	// bridge
	private AdViewController bridge;
	// stuff for reloading
	private boolean loading;
	/**
	 * Most recent request task; it is replaced on each accepted requestAd call.
	 */
	private AdRequestTask task;
	/**
	 * Set only when a page finishes loading, so failed requests never start the refresh interval;
	 * null until the first successful load.
	 */
	private Date lastLoadTime;
	// minimum seconds between two requests
	private int refreshIntervalSeconds = 15;

	/**
	 * Both one- and two-argument constructors run init, which builds the child views and the
	 * bridge.
	 */
	public ElleBexBannerView(Context context) {
		super(context);
		init(context);
	}
	
	public ElleBexBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * Delegates to the two-argument constructor so that init runs exactly once for this path.
	 */
	public ElleBexBannerView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	/**
	 * Done with page load
	 */
	void onPageLoaded()
	{
		// Stamping the time here starts the minimum interval checked by requestAd, and clearing
		// loading lets the next request through.
		lastLoadTime = new Date();
		loading = false;
		bridge.notifyLoaded();
	}

	/**
	 * Closes the expanded ad
	 */
	public void collapse()
	{
		// cast stuff
		@SuppressWarnings("deprecation")
		FrameLayout content = (FrameLayout)getRootView().findViewById(android.R.id.content);
		// These two containers are looked up by fixed numeric ids; if either is not in the
		// window's tree, the lookup returns null and the calls below cannot run, so collapse
		// expects those containers to be present.
		FrameLayout rootView = (FrameLayout)getRootView().findViewById(0x64);
		FrameLayout mainContainer = (FrameLayout)getRootView().findViewById(0x65);

		// get parent
		ViewGroup parent = (ViewGroup)rootView.getParent();

		// remove this
		mainContainer.removeView(this);
		// remove the container from the content view
		content.removeView(mainContainer);

		// reset size
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		// Width and height of 0 shrink the view before it is re-added to its parent; a later
		// requestAd then reports as_size as "0x0".
		layoutParams.width = 0;
		layoutParams.height = 0;
		// The view is re-inserted at index 0 before the root view is removed, so it takes the root
		// view's former place at the bottom of the parent's child order.
		requestLayout();

		// put the ad view back into the view tree
		parent.addView(this, 0);
		// and remove the root view from the parent
		parent.removeView(rootView);
		// invalidate
		parent.invalidate();

		// hide button container
		bannerContainer.setVisibility(GONE);
		// done
		bridge.notifyCollapsed();
	}

	/**
	 * Starts the ad loading
	 * 
	 * @param adTargeting optional targeting information
	 */
	public void requestAd(AdTargeting adTargeting)
	{
		// A null or empty ad URL makes the call do nothing; no request or state change happens.
		if(adUrl == null || adUrl.equals(""))
			return;

		// Only one request may be in flight; loading is cleared by onPageLoaded, onFailure or a
		// WebView load error.
		if(loading)
			return;

		if(lastLoadTime != null)
		{
			Date now = new Date();
			// Integer division truncates to whole seconds: a load 14.9 s ago gives 14, which is
			// below the default of 15, so the request is dropped instead of queued.
			long diff = (now.getTime() - lastLoadTime.getTime()) / 1000;
			if(diff < refreshIntervalSeconds)
				return;
		}

		// Set before the task starts so a second call made while it runs is rejected.
		loading = true;

		// build parameters
		HashMap<String, String> parameters = new HashMap<String, String>();
		// Screen size in pixels as "widthxheight", taken once in init, e.g. "1080x1920".
		parameters.put("UA-pixels", Integer.toString(screenSize.x) + "x" + Integer.toString(screenSize.y));
		parameters.put("UA-OS", "android " + Build.VERSION.RELEASE);
		parameters.put("UA-VOICE", hasTelephony ? "TRUE" : "FALSE");
		// Raw layout parameter values are sent, so MATCH_PARENT and WRAP_CONTENT appear as -1 and
		// -2, e.g. "-1x50".
		if(getLayoutParams() != null)
			parameters.put("as_size", Integer.toString(getLayoutParams().width) + "x" + Integer.toString(getLayoutParams().height));

		if(adTargeting != null)
		{
			// Unknown gender is not sent; Male maps to "m" and Female to "f".
			if(adTargeting.gender != ElleBexTargetGender.Unknown)
				parameters.put("as_gender", adTargeting.gender == ElleBexTargetGender.Male ? "m" : adTargeting.gender == ElleBexTargetGender.Female ? "f" : "" + adTargeting.gender);
			// Sent as the number returned by getTime(), not as a formatted date.
			if(adTargeting.birthday != null)
				parameters.put("as_bday", Long.toString(adTargeting.birthday.getTime()));
			// Both coordinates are needed; the value is "latitude longitude", with the accuracy in
			// parentheses when set, e.g. "52.5 13.4 (10)" when those are the values' string forms.
			if(adTargeting.longitude != null && adTargeting.latitude != null)
				parameters.put("as_pos", adTargeting.latitude + " " + adTargeting.longitude + (adTargeting.accuracy != null ? " (" + adTargeting.accuracy.toString() + ")" : ""));
			// Added last, so a custom key equal to a built-in one, such as "as_size", replaces the
			// built-in value.
			if(adTargeting.customParameters != null)
				parameters.putAll(adTargeting.customParameters);
		}
		
		// build param
		AdRequestTask.AdRequestParams params = new AdRequestTask.AdRequestParams();
		params.adUrl = adUrl;
		params.parameters = parameters;
		params.listener = this;
		// start task
		task = new AdRequestTask();
		// Runs asynchronously; the result comes back through onResponse or onFailure on this view.
		task.execute(params);
	}
	
	/**
	 * Initializer
	 * @param context
	 */
	private void init(Context context)
	{
		// Guards against building a second WebView and close button when the view already has
		// children.
		if(getChildCount() > 0)
			return;

		this.context = context;
		
		// get information about the screen
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenSize = new Point();
		screenSize.x = display.getWidth();
		screenSize.y = display.getHeight();
		// check for telephone
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// Sent later as UA-VOICE; any phone type other than none counts as telephony.
		hasTelephony = telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;

		// create and init webview
		webView = new WebView(context);
		// The client routes page-finished and error events back to this view and sends every
		// navigation to an external app.
		webView.setWebViewClient(new AdWebViewClient());
		webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		webView.setScrollContainer(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// A transparent background lets whatever lies behind the banner show through areas the ad
		// leaves undrawn.
		webView.setBackgroundColor(Color.TRANSPARENT);
		// enable javascript
		webView.getSettings().setJavaScriptEnabled(true);
		// put web view in our view
		this.addView(webView);

		// load close button
		byte[] closeButtonBuffer = AdResources.closeButtonImage;
		// The close icon is decoded from bytes held in AdResources, not from an Android resource.
		Bitmap closeButtonBitmap = BitmapFactory.decodeByteArray(closeButtonBuffer, 0, closeButtonBuffer.length);
		closeButtonBitmap.getWidth();
		closeButtonBitmap.getHeight();

		// build close button
		closeButton = new ImageButton(context);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setImageBitmap(closeButtonBitmap);
		// Tapping the close button runs collapse, which restores the inline layout.
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// close
				collapse();
			}
		});

		// create relative layout
		bannerContainer = new RelativeLayout(context);
		// The close-button overlay stays hidden while the ad is inline; collapse hides it again
		// after an expand.
		bannerContainer.setVisibility(GONE);
		bannerContainer.addView(closeButton);
		bannerContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Right gravity places the close button at the top-right corner of the overlay.
		bannerContainer.setGravity(Gravity.RIGHT);
		// put into our container
		this.addView(bannerContainer);
		
		// create ellebexSDK to webview bridge
		bridge = new AdViewController(webView);
		// add bridge to webview 
		webView.addJavascriptInterface(new ElleBexJsBridge(bridge), "ElleBexSDKBridge");
	}

	@Override
	public void onResponse(AdRequestTask sender, AdRequestTask.AdRequestParams params) {
		// The raw response body from the task; its text and encoding are used as received.
		String html = sender.response;
		// check if </html> exists
		if(html.toLowerCase().indexOf("</html>") < 0)
		{
			// we got only the body, build the html further
			html =
				"<html>"
				+ "<head>"
				+ "<title>Ad</title>"
				+ "<meta name=\"viewport\" content=\"user-scalable=no initial-scale=1.0\" />"
				+ "<script type=\"text/javascript\">"
				+ "/**\n * adpsirit SDK bridge class constructor\n */\nadspiritsdkBridge = function() {\n\n\t// ad viewable\n\tthis.viewable = false;\n\t// sdk is loading\n\tthis.state = \"loading\";\n\t// placement type\n\tthis.placementType = \"inline\";\n\t// event listeners\n\tthis.eventListeners = {};\n\t// call SDK queue when using iOS\n\tthis.callQueue = [];\n\t// current expand properties\n\tthis.expandProperties = {\n\t\twidth:0,\n\t\theight:0,\n\t\tuseCustomClose:false,\n\t\tisModal:true,\n\t\tallowOrientationChange:false,\n\t\tforceOrientation:\"none\"\n\t};\n\t// delegate for processing call sdk queue\n\tthis.processCallSDKQueueDelegate = this.proxy(this, \"processCallSDKQueue\");\n};\n\n\n/**\n * ellebex SDK bridge class def.\n */\nadspiritsdkBridge.prototype = {\n\t\t\n\t/**\n\t * Create a proxy for callbacks\n\t */\n\tproxy: function(instance, method) {\n\t\treturn function() {\n\t\t\tinstance[method].apply(instance, arguments);\n\t\t};\n\t},\n\t\n\t/**\n\t * Call the SDK \n\t * \n\t * @param api Api to call\n\t * @param query JSON\n\t */\n\tcallSDK: function(api, query) {\n\t\t\n\t\tvar queryString = typeof(query) == \"string\" ? query : this.buildQueryString(query);\n\n\t\tif(typeof(ElleBexSDKBridge) != \"undefined\") {\n\t\t\t// we have an interface\n\t\t\tElleBexSDKBridge.call(api, queryString);\n\t\t}\n\t\telse {\n\t\t\t// check if we should enqueue this call\n\t\t\tvar process = false;\n\t\t\tif(this.callQueue.length == 0)\n\t\t\t\tprocess = true;\n\t\t\tthis.callQueue.push({ api:api, queryString:queryString });\n\t\t\tif(!process)\n\t\t\t\treturn;\n\t\t\twindow.setTimeout(this.processCallSDKQueueDelegate, 0);\n\t\t}\n\t},\n\t\n\t/**\n\t * Process SDK call queue\n\t */\n\tprocessCallSDKQueue: function() {\n\n\t\tif(!this.callQueue.length)\n\t\t\treturn;\n\t\tvar item = this.callQueue.splice(0, 1)[0];\n\t\t\n\t\t// build uri that the SDK will catch\n\t\tvar command = \"adspiritsdk://\" + item.api + (item.queryString != \"\" ? \"?\" + item.queryString : \"\");\n\t\twindow.location.href = command;\n\t\t\n\t\twindow.setTimeout(this.processCallSDKQueueDelegate, 0);\n\t},\n\n\t/**\n\t * Raises an event\n\t */\n\traiseEvent: function(event) {\n\n\t\tvar handlers = this.eventListeners[event];\n\t\tif(!handlers)\n\t\t\treturn;\n\t\tvar eventArgs = [];\n\t\tfor(var i = 1; i < arguments.length; i ++)\n\t\t\teventArgs[i - 1] = arguments[i];\n\t\tfor(var i = 0; i < handlers.length; i ++)\n\t\t\thandlers[i].apply(null, eventArgs);\n\t},\n\t\n\t/*\n\t * Native helpers\n\t */\n\t\n\t/**\n\t * An error occured\n\t */\n\tonError: function(error) {\n\t\tthis.raiseEvent(\"error\", error ? error.action : null, error ? error.message : null);\n\t},\n\n\t/**\n\t * Ad changed to a new state\n\t */\n\tonStateChange: function(state) {\n\t\tthis.raiseEvent(\"stateChange\", this.state);\n\t},\n\t\n\t/**\n\t * Sets specified state\n\t */\n\tsetState: function(state, noEvents) {\n\t\tthis.state = state;\n\t\tif(!noEvents)\n\t\t\tthis.onStateChange();\n\t},\n\t\n\t/**\n\t * Ads viewable state changed\n\t */\n\tonViewableChange: function() {\n\t\tthis.raiseEvent(\"viewableChange\", this.viewable);\n\t},\n\n\t/**\n\t * Set viewable state\n\t */\n\tsetViewable: function(viewable) {\n\t\tthis.viewable = viewable;\n\t\tthis.onViewableChange();\n\t},\n\t\n\t/**\n\t * Ready state changed\n\t */\n\tonReady: function() {\n\t\tthis.raiseEvent(\"ready\");\n\t},\n\t\n\t/**\n\t * Initialization done, we are ready\n\t */\n\tready: function() {\n\t\tthis.onReady();\n\t\tthis.setState(\"default\");\n\t},\n\t\n\t/**\n\t * Merges two arrays\n\t */\n\tmerge: function(a1, a2) {\n\t\tif(!a1)\n\t\t\treturn [];\n\t\tif(!a2)\n\t\t\treturn a1;\n\t\tfor(var i in a2)\n\t\t\ta1[i] = a2[i];\n\t\treturn a1;\n\t},\n\n\t/**\n\t * Copy object\n\t */\n\tcopy: function(o) {\n\t\tif(!o) \n\t\t\treturn null;\n\t\tvar n = {};\n\t\tfor(var i in o)\n\t\t\tn[i] = o[i];\n\t\treturn n;\n\t},\n\n\t/**\n\t * Builds query string from json object\n\t */\n\tbuildQueryString: function(query, allowedParameters) {\n\t\tif(!query)\n\t\t\treturn \"\";\n\t\tvar queryString = \"\";\n\t\tif(query) {\n\t\t\tfor(var i in query)\n\t\t\t\tif(!allowedParameters || allowedParameters.indexOf(i) >= 0)\n\t\t\t\t\tqueryString += (queryString != \"\" ? \"&\" : \"\") + i + \"=\" + encodeURIComponent(query[i]);\n\t\t}\n\t\treturn queryString;\n\t},\n\t\n\t/**\n\t * Set placement type\n\t */\n\tsetPlacementType: function(placementType) {\n\t\tthis.placementType = placementType;\n\t},\n\t\n\t/*\n\t * MRAID v1.0\n\t */\n\t\n\t/**\n\t * Returns true if listener is listening to event\n\t */\n\tisEventListener: function(event, listener) {\n\t\tvar handlers = this.eventListeners[event];\n\t\tif(!handlers)\n\t\t\treturn false;\n\t\tfor(var i = 0; i < handlers.length; i ++)\n\t\t\tif(handlers[i] === listener)\n\t\t\t\treturn true;\n\t\treturn false;\n\t},\n\t\n\t/**\n\t * Adds an event listener \n\t */\n\taddEventListener: function(event, listener) {\n\t\n\t\tif(this.isEventListener(event, listener))\n\t\t\treturn;\n\t\t\n\t\tif(!this.eventListeners[event])\n\t\t\tthis.eventListeners[event] = [listener];\n\t\telse\n\t\t\tthis.eventListeners[event].push(listener);\n\t},\n\t\n\t/**\n\t * Close expanded ad\n\t */\n\tclose: function() {\n\t\tthis.callSDK(\"close\");\n\t},\n\t\n\t/**\n\t * Expands ad\n\t */\n\texpand: function(url, properties) {\n\t\tproperties = this.merge(this.copy(this.expandProperties), properties);\t\t\n\t\tthis.callSDK(\"expand\", this.buildQueryString(properties, [\"width\", \"height\", \"useCustomClose\", \"isModal\", \"allowOrientationChange\", \"forceOrientation\"]));\n\t},\n\t\n\t/**\n\t * Returns current expand properties\n\t */\n\tgetExpandProperties: function() {\n\t\treturn this.copy(this.expandProperties);\n\t},\n\n\t/**\n\t * Returns \"inline\" when ad is placed inline or \"interstitial\" when overlayed\n\t */\n\tgetPlacementType: function() {\n\t\treturn this.placementType;\n\t},\n\t\n\t/**\n\t * Returns current state of ad\n\t */\n\tgetState: function() {\n\t\treturn this.state;\n\t},\n\t\n\t/**\n\t * Returns currently supported MRAID version\n\t */\n\tgetVersion: function() {\n\t\treturn \"1.0\";\n\t},\n\t\n\t/**\n\t * Returns true if ad is currently onscreen, false otherwise\n\t */\n\tisViewable: function() {\n\t\treturn this.viewable;\n\t},\n\t\n\t/**\n\t * Opens an embedded browser with url\n\t */\n\topen: function(url) {\n\t\tthis.callSDK(\"open\", { url: url });\n\t},\n\t\n\t/**\n\t * Removes an event listener\n\t */\n\tremoveEventListener: function(event, listener) {\n\t\tvar handlers = this.eventListeners[event];\n\t\tif(!handlers)\n\t\t\treturn;\n\t\tfor(var i = 0; i < handlers.length; i ++)\n\t\t\tif(handlers[i] === listener) {\n\t\t\t\thandlers.splice(i, 1);\n\t\t\t}\n\t},\n\t\n\t/**\n\t * Sets expand properties\n\t */\n\tsetExpandProperties: function(properties) {\n\t\tthis.merge(this.expandProperties, properties); \n\t},\n\t\n\t/**\n\t * Sets whether custom close button is implemented by creative and expanded ad should not display one itself\n\t */\n\tuseCustomClose: function(useCustomClose) {\n\t\tthis.expandProperties.useCustomClose = useCustomClose;\n\t}\n\t\n\t\n}\n\nwindow.onerror = function(message, file, line) {\n\t\n\talert(file + \"(\" + line + \"): \" + message);\n};\n\n\nwindow.adspiritsdkBridge = new adspiritsdkBridge();\nwindow.mraid = window.adspiritsdkBridge;\n\nconsole.log = function(message) {\n\t\n\tif(window.adspiritsdkBridge)\n\t\twindow.adspiritsdkBridge.callSDK(\"log\", { message:message });\n}\n"
				+ "</script>"
				+ "</head>"
				+ "<body style=\"margin:0; padding:0; overflow:hidden; background-color:red;\">"
				+ html
				+ "</body>"
				+ "</html>";
		}
		// we got the ad server response, now load it in our browser
		webView.loadDataWithBaseURL(params.adUrl, html, "text/html", sender.encoding, null);
	}

	/**
	 * A failed request only clears the loading flag, leaving lastLoadTime unchanged, so the next
	 * requestAd can retry at once.
	 */
	@Override
	public void onFailure(AdRequestTask sender, AdRequestTask.AdRequestParams params) {
		// error occured
		resetLoading();
	}

	/**
	 * Clears the in-flight flag without stamping a load time, so no refresh wait follows an error.
	 */
	void resetLoading() {
		loading = false;
	}

	/**
	 * Web view client for receiving ad plugin load events
	 */
	private final class AdWebViewClient extends WebViewClient {

		public AdWebViewClient() {
		}
		
		/**
		 * Only defers to the base class; no state is changed when a page starts.
		 */
		@Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
		}
		
	    /**
	     * Every finished page load, including the wrapped ad page, ends the loading phase through
	     * onPageLoaded.
	     */
	    @Override
	    public final void onPageFinished(WebView view, String url)
	    {
	        super.onPageFinished(view, url);
			onPageLoaded();
	    }

	    /**
	     * A load error ends the loading phase without recording a load time.
	     */
	    @Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	    {
	        super.onReceivedError(view, errorCode, description, failingUrl);
	    	resetLoading();
	    }
	    
	    /**
	     * Returning true stops the WebView from navigating itself, so link clicks and redirects
	     * are all handed to Android as ACTION_VIEW intents.
	     */
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView  view, String url)
	    {
	    	// user clicked on e.g. url link, so open browser
	    	Intent myIntent = new Intent(Intent.ACTION_VIEW);
	    	myIntent.setData(Uri.parse(url));
	    	// If no installed app handles the URL, the exception is swallowed and the click has no
	    	// effect; the ad page stays loaded either way.
	    	try {
	    		context.startActivity(myIntent);
	    	} catch (ActivityNotFoundException e) {
	    		// no installed app handles this link
	    	}
	    	return true;
	    }
	}
}
