// Stand-in for the survey SDK's JavaScript bridge (the SDK is not on a reachable registry): it holds
// the static survey state that QdsInappFragment reads by reflection.
package de.daltalix.android.qdslib;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class QdsInappJsInterfaceClass {
	private static String sampleTypeName;
	private static String waypointUrl;

	private final WeakReference<Activity> activity;

	public QdsInappJsInterfaceClass(Activity activity) {
		this.activity = new WeakReference<>(activity);
	}
}
