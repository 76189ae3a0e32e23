// Stand-in for the feedback SDK resource helper (com.sdk.common.ResourceHelper); looks ids up by name.
package com.sdk.common;

import android.content.Context;

/**
 * Resolves resource ids of the app's package by resource name.
 */
public class ResourceHelper {

	private static ResourceHelper instance;

	private final Context context;

	private ResourceHelper(Context context) {
		this.context = context;
	}

	public static synchronized ResourceHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceHelper(context.getApplicationContext());
		}
		return instance;
	}

	public int getLayout(String name) {
		return getIdentifier(name, "layout");
	}

	public int getId(String name) {
		return getIdentifier(name, "id");
	}

	public int getDrawable(String name) {
		return getIdentifier(name, "drawable");
	}

	public int getAnim(String name) {
		return getIdentifier(name, "anim");
	}

	public int getString(String name) {
		return getIdentifier(name, "string");
	}

	/**
	 * Returns 0 when no resource of that name and type exists.
	 */
	private int getIdentifier(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
