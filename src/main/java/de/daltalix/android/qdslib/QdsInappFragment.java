/*
 * Shows a survey invitation as a dimmed overlay whose page is built in a WebView from the script
 * text passed to newInstance. That page talks back through a JavaScript bridge registered as
 * "Android". newInstance must run first, because it stores the activity (weakly held) and the
 * script text in static fields that later callbacks read. A key listener reads static fields of
 * QdsInappJsInterfaceClass by reflection, and on one sample type's back press it sends a CLOSE
 * waypoint request. When the view is destroyed, the fragment removes the fragment held in the
 * activity's content container.
 */
package de.daltalix.android.qdslib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class QdsInappFragment extends Fragment {
	private static final String TAG = QdsInappFragment.class.getCanonicalName();
	private static WeakReference<Activity> weakReferenceActivity;
	private static String javaScriptURL;

	/**
	 * If the reflected read yields null, the equals call throws, the exception is logged and null
	 * is returned. Only a back key-down with the type "iamdefiretv" sends the close waypoint.
	 */
	private String clickBackButtonEvent(int keyCode, KeyEvent event) {
		String sampleTypeName = "";
		try {
			sampleTypeName = (String) readStaticFieldFromQdsInappJsInterfaceClass("sampleTypeName");
			if (sampleTypeName.equals("iamdefiretv")
					&&
					event.getAction() == KeyEvent.ACTION_DOWN
					&&
					keyCode == KeyEvent.KEYCODE_BACK) {
				sendWaypointCloseEvent();
			}
		} catch (NullPointerException e) {
			Log.e(TAG, "iamTypeField is null: " + e.getMessage());
		}
		return sampleTypeName;
	}

	/**
	 * The fields are static and shared by every instance, so a later call replaces the activity
	 * and script used by existing fragments. Once the activity is collected, onCreateView returns
	 * null.
	 */
	public static QdsInappFragment newInstance(Activity pActivity, String pJavaScriptURL) {
		weakReferenceActivity = new WeakReference<Activity>(pActivity);
		javaScriptURL = pJavaScriptURL;
		QdsInappFragment qdsInappFragment = new QdsInappFragment();
		qdsInappFragment.setArguments(new Bundle());
		return qdsInappFragment;
	}

	/**
	 * Reads a static field whatever its access modifier. A missing or inaccessible field prints a
	 * stack trace and yields null.
	 */
	private Object readStaticFieldFromQdsInappJsInterfaceClass(String fieldName) {
		Object object = null;
		try {
			Field field = QdsInappJsInterfaceClass.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			object = field.get(QdsInappJsInterfaceClass.class);
			field.setAccessible(false);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return object;
	}

	private void sendWaypointCloseEvent() {
		String waypointUrl = (String) readStaticFieldFromQdsInappJsInterfaceClass("waypointUrl");
		// Starts an asynchronous task that reports a CLOSE event to the waypoint URL held by the
		// bridge class.
		new QdsInappWayPointTask(waypointUrl, "CLOSE").execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onDestroyView checks this flag before removing the fragment.
		setRetainInstance(true);
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context;
		try {
			context = weakReferenceActivity.get().getApplicationContext();
		} catch (NullPointerException e) {
			Log.e(TAG, "onCreateView() - Activity's context is null. Survey invitation not displayed: " + e.getMessage());
			return null;
		}

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View rootView = layoutInflater.inflate(R.layout.lib_webview, container, false);
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener( new View.OnKeyListener()
		{
			@Override
			public boolean onKey( View v, int keyCode, KeyEvent event )
			{
				clickBackButtonEvent(keyCode, event);
				// Returning false leaves the event unconsumed, so normal back handling still runs.
				return false;
			}
		} );

		// When state was saved, no page is built and no view is returned.
		if (savedInstanceState == null && context != null) {
			// An alpha of 127 out of 255 gives a roughly half-transparent black backdrop.
			rootView.setBackgroundColor(Color.argb(127, 0, 0, 0));

			WebView myWebView = (WebView) rootView.findViewById(R.id.libwebView);
			WebSettings webSettings = myWebView.getSettings();

			webSettings.setJavaScriptEnabled(true);
			myWebView.addJavascriptInterface(new QdsInappJsInterfaceClass(weakReferenceActivity.get()), "Android");
			myWebView.setWebViewClient(new QdsInappWebViewClient(context));

			// A transparent WebView lets the dimmed root background show around the page.
			myWebView.setBackgroundColor(0x00000000);

			// create content html code
			String content = "<html>\n"
					+ "<head>\n"
					+ "    <meta charset=\\\"utf-8\\\">\n"
					+ "    <meta name=\"viewport\" content=\"initial-scale=1.0, width=device-width\">\n"
					+ "</head>\n"
					+ "<body>\n"
					+ "<div>\n"
					+ "    <script>"+javaScriptURL+"</script>\n"
					+ "</div>\n"
					+ "</body>\n"
					+ "</html>\n";

			byte[] contentByte = content.getBytes();
			// Base64 content spares loadData from needing characters such as '#' and '%' escaped
			// in the script.
			String dataEncoded = Base64.encodeToString(contentByte, Base64.NO_PADDING);

			myWebView.loadData(dataEncoded, "text/html", "base64");

			return rootView;
		}

		return null;
	}

	@Override
	public void onDestroyView() {
		if (getView() != null && getRetainInstance()) {
			// The transaction removes whatever fragment occupies android.R.id.content. A commit
			// after the activity saved its state throws IllegalStateException, which is logged
			// here instead of propagating.
			FragmentTransaction fragmentTransaction = weakReferenceActivity.get().getFragmentManager().beginTransaction();
			int contentId = weakReferenceActivity.get().findViewById(android.R.id.content).getId();
			fragmentTransaction.remove(weakReferenceActivity.get().getFragmentManager().findFragmentById(contentId));
			try {
				fragmentTransaction.commit();
			} catch (IllegalStateException e) {
				Log.e(TAG, "onDestroyView() - Could not commit fragmentTransaction for closing survey invitation: " + e.getMessage());
			}
		}
		super.onDestroyView();
	}

}
