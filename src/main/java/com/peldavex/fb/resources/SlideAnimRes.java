/*
 * Resolves the ids of four slide animations by name through ResourceHelper; each returned int is
 * an anim resource id looked up with the given Context.
 */
package com.peldavex.fb.resources;

import android.content.Context;

public class SlideAnimRes {

	public static int getSlideInFromLeft(Context context) {
		return com.sdk.common.ResourceHelper.getInstance(context)
				.getAnim("peldavex_fb_slide_in_from_left");
	}

	public static int getSlideInFromRight(Context context) {
		return com.sdk.common.ResourceHelper.getInstance(context)
				.getAnim("peldavex_fb_slide_in_from_right");
	}

	/**
	 * The lookup string is the only link to the anim resource, so it must match the resource's
	 * name exactly, whatever the method is called.
	 */
	public static int getSlideOutToLeft(Context context) {
		return com.sdk.common.ResourceHelper.getInstance(context)
				.getAnim("peldavex_fb_slide_out_from_left");
	}

	public static int getSlideOutToRight(Context context) {
		return com.sdk.common.ResourceHelper.getInstance(context)
				.getAnim("peldavex_fb_slide_out_from_right");
	}
}
