// Stand-in for the analytics SDK agent (com.tracking.analytics.AnalyticsAgent); it records nothing.
package com.tracking.analytics;

import android.content.Context;

/**
 * Analytics session hooks. This stand-in does nothing.
 */
public class AnalyticsAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
