/*
 * Keeps the recommendation screen's controls in step with a ViewPager of apps. The download button
 * hides while the user drags and pops back in as the pager settles. Each page selection updates
 * the dot indicator, the arrows and a selection report, all read from the activity's shared apps
 * list and pageSize. Pages are grouped into folds of pageSize, with one dot per page of the
 * current fold, so the dots show the position within a fold rather than within the whole list.
 */
package com.prinevia.cleanexpert.apprecommend;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;

class AppPageChangeListener implements ViewPager.OnPageChangeListener {

	final AppRecomActivity activity;
	
	AppPageChangeListener(AppRecomActivity instance) {
		this.activity = instance;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
		AppLogger.logInfo("AppRecomActivity", "onPageScrollStateChanged state=" + state);

        // SETTLING follows the release of a drag, so the pop-in runs while the page snaps into
        // place. DRAGGING stops any running animation and hides the button. IDLE makes the button
        // visible even if no animation ran.
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
            activity.downloadButton.startAnimation(activity.popInAnimation);
        } else if(state == ViewPager.SCROLL_STATE_DRAGGING) {
            activity.downloadButton.clearAnimation();
            activity.downloadButton.setVisibility(View.INVISIBLE);
        } else if(state == ViewPager.SCROLL_STATE_IDLE) {
        	activity.downloadButton.setVisibility(View.VISIBLE);
        }
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		AppLogger.logInfo("AppRecomActivity", "pos=" + position + " Offset=" + positionOffset);	
	}

	@Override
	public void onPageSelected(int position) {
		AppLogger.logInfo("AppRecomActivity", "onPageSelected position=" + position);

        // Ceiling division: 7 apps with pageSize 3 gives 2 + 1 = 3 folds.
        int sumFolds = (activity.apps.size() / activity.pageSize) + ((activity.apps.size() % activity.pageSize == 0) ? 0 : 1);

        int curFold = position / activity.pageSize;
        int curFoldsumDots = 0;

        // The last fold holds only the remainder: with 7 apps and pageSize 3, fold 2 gets 7 - 2 *
        // 3 = 1 dot, and every other fold gets 3.
        if(curFold == sumFolds -1) {
            //已经到了最后一页
            curFoldsumDots = (activity.apps.size() - (sumFolds -1) * activity.pageSize);
        } else {
            curFoldsumDots = activity.pageSize;
        }

        // Dots are removed from the end and added at the end, so existing dots are reused and the
        // container ends with exactly curFoldsumDots children.
        if(activity.dotContainer.getChildCount() > curFoldsumDots){
            //该页点比某些页面卡上少，需要删掉某些点
            for(int i = (activity.dotContainer.getChildCount() - 1) ; i >= curFoldsumDots; i --) {
                activity.dotContainer.removeViewAt(i);
            }
        }

        if(activity.dotContainer.getChildCount() < curFoldsumDots){
            //该页点比某些页面多，需要在DOT容器中添加某些点
            for(int i = activity.dotContainer.getChildCount(); i < curFoldsumDots; i ++) {
                // Zero width with weight 1 makes the dots share the row width equally, with 20 px
                // on each side of every dot.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight=1;
                params.leftMargin = 20;
                params.rightMargin = 20;
                ImageView imageView = new ImageView(activity.getApplication());//ImageView对象
                imageView.setImageResource(R.drawable.dotselector);
                activity.dotContainer.addView(imageView,i,params);
            }
        }

        // Index of the current page inside its fold: position 4 with pageSize 3 is dot 1 of fold
        // 1.
        int curFoldCurDot = position % activity.pageSize;

        AppLogger.logInfo("AppRecomActivity", "AppsList.size()=" + activity.apps.size() + " sumFolds=" + sumFolds + " curFold="
        		+ curFold + " curFoldsumDots="+curFoldsumDots+" curFoldCurDot=" + curFoldCurDot);

        for(int i=0; i < curFoldsumDots; i++) {
            View view = activity.dotContainer.getChildAt(i);
            if(view != null){
                if(i ==curFoldCurDot) {
                    view.setEnabled(true);
                }else{
                    view.setEnabled(false);
                }
            }
        }

        // The left arrow hides on the first fold and the right arrow hides on the last fold; with
        // a single fold, both are hidden.
        if(curFold == 0){
        	activity.leftArrow.setVisibility(View.INVISIBLE);
        }else{
        	activity.leftArrow.setVisibility(View.VISIBLE);
        }

        if(curFold == sumFolds -1) {
        	activity.rightArrow.setVisibility(View.INVISIBLE);
        }else{
        	activity.rightArrow.setVisibility(View.VISIBLE);
        }

		// apps.get(position) indexes the whole list, so position must be below apps.size().
		ReportUtil.reportKeyValue("ar_key_page_seleced", "pos=" + position + " pkg=" + activity.apps.get(position).getPackageName());
	}
}
