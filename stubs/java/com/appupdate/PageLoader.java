// Stand-in for the ad SDK page loader (com.appupdate.PageLoader); it shows nothing.
package com.appupdate;

import android.app.Activity;

/**
 * Ad page loader. This stand-in loads and shows no page.
 */
public class PageLoader {

	/**
	 * Preloads the ad pages for the activity. Does nothing here.
	 */
	public static void load(Activity activity) {
	}

	/**
	 * Shows the recommend page. Does nothing here.
	 */
	public static void showRecommendPage(Activity activity, int id, int count, String title,
			int type, boolean show) {
	}

	/**
	 * Shows the exit page, which reports its result to the listener.
	 * @return false: no page is shown here, and the listener is never called
	 */
	public static boolean showExitPage(Activity activity, ProgressListener listener) {
		return false;
	}
}
