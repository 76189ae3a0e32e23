/*
 * Loads one font from assets on first request and applies a given typeface to text views, either a
 * listed set or every TextView found by recursing through a view tree. Both apply methods also
 * turn on subpixel text rendering while useSubpixel is true.
 */
package com.prinevia.cleanexpert.common.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TypefaceUtil {
    /**
     * Not assigned anywhere in this class, so both apply methods always add the subpixel flag.
     */
    private static boolean useSubpixel = true;
    private static Typeface typeface = null;

    private TypefaceUtil() {
    	super();
    }
    
    /**
     * Double-checked lazy creation under the class lock; AppInfo must already hold a context,
     * since the asset manager comes from it.
     */
    public static Typeface getTypeface() {
    	if (typeface == null) {
    		synchronized (TypefaceUtil.class) {
    			if (typeface == null) {
    				typeface = Typeface.createFromAsset(AppInfo.getInstance().getContext().getAssets(), "fonts/HelveticaNeueLTStd-Lt.otf");
    			}
    		}
    	}
    	
    	return typeface;
    }

	/**
	 * Depth-first: a nested ViewGroup is fully handled before its later siblings, and views that
	 * are neither groups nor TextViews are left alone.
	 */
	public static void applyTypefaceToGroup(final Typeface typeface, ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            final View children = group.getChildAt(i);
            if (children instanceof ViewGroup) {
                applyTypefaceToGroup(typeface, (ViewGroup)children);
            } else if (children instanceof TextView) {
                final TextView child = (TextView)children;
                if (useSubpixel) {
                    // The flag is OR-ed in, so the view's other paint flags stay set.
                    child.setPaintFlags(child.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
                }
                child.setTypeface(typeface);
            }
        }
    }

    public static void applyTypefaceToViews(final Typeface typeface, final TextView... views) {
        for (TextView currentView : views) {
        	currentView.setTypeface(typeface);
        	if (useSubpixel) {
        		System.out.println("do subpixel rendering");
        		currentView.setPaintFlags(currentView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        	}
        }
    }

}
