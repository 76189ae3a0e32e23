/*
 * Page transform that shrinks pages slightly as they move off centre and shifts them back toward
 * the centre; pages more than one page away are left as they are.
 */
package com.prinevia.cleanexpert.apprecommend;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomPageTransformer implements ViewPager.PageTransformer {
	
	final AppRecomActivity activity;
	
	public ZoomPageTransformer(AppRecomActivity instance){
		this.activity = instance;
	}

	@Override  
    public void transformPage(View view, float position) {  
  
    	  int pageWidth = view.getWidth();  
          int pageHeight = view.getHeight();  
          if (position < -1) { // [-Infinity,-1)  
              // This page is way off-screen to the left.  
          } else if (position <= 1) { // [-1,1]  
              // Modify the default slide transition to shrink the page as well  
              float scaleFactor = Math.max(0.95f, 1 - Math.abs(position));  
              float vertMargin = pageHeight * (1 - scaleFactor) / 2;  
              float horzMargin = pageWidth * (1 - scaleFactor) / 2;  
              if (position < 0) {  
                  // For a 1000x2000 page at scale 0.95, horzMargin is 25 and vertMargin is 50, so
                  // the shift is 25 - 25 = 0. Wider pages shift toward the centre, mirrored on
                  // each side.
                  view.setTranslationX(horzMargin - vertMargin / 2);  
              } else {  
                  view.setTranslationX(-horzMargin + vertMargin / 2);  
              }  
  
              // Scale the page down (between 0.95 and 1)  
              view.setScaleX(scaleFactor);  
              view.setScaleY(scaleFactor);  
          } else { // (1,+Infinity]  
              // This page is way off-screen to the right.  
          }  
    }  
}
