/*
 * Draws the top bar inside MainActivity: a menu button that opens the side drawer, a red dot, and
 * a coffee-cup view that leads to AppRecomActivity. onCreateView binds the views and sends both
 * clickable areas to one onClick. onResume refreshes the dot from a stored bit set and the cup
 * from AppRecomUtils.shouldRecommend, and onPause stops the cup. The host can also call hideCup
 * and playCupAnimation directly.
 */
package com.prinevia.cleanexpert.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.apprecommend.AppRecomActivity;
import com.prinevia.cleanexpert.apprecommend.AppRecomUtils;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.main.manager.GuidePreferences;
import com.prinevia.cleanexpert.main.view.AnimationSmallCup;

/***
 * 新版的actionbar , 包括菜单按钮、小红点和咖啡杯
 */
public class ActionBarFragment extends Fragment implements OnClickListener {

	private View menuButton;

	/** 新功能的小红点 */
	private ImageView redDot;
	
	private View coffeeLayout;
	private AnimationSmallCup coffeeCup;
	
	/**
	 * 根据条件显示，隐藏小红点
	 */
	private void updateRedDot(){
		// When the preference is absent it falls back to 8, so the dot shows until that bit is
		// cleared. Example: a stored 12 (binary 1100) keeps bit 8 and shows the dot; a stored 4
		// (0100) gives 8 & 4 = 0 and hides it.
		int iNewFeatureBits = Preferences.getInt(getActivity(),
				"new_feature_bits", 
				8);
		AppLogger.logInfo("ActionBarFragment", "UpdateRedDot iNewFeatureBits=" + iNewFeatureBits);
		if ((8 & iNewFeatureBits) != 0) {
			showRedDot();
		}else{
			hideRedDot();
		}
	}

    private void updateCoffeeState() {
        // Only the recommending state starts the cup; state 0 leaves it idle.
        if (AppRecomUtils.shouldRecommend(getActivity())) {
            coffeeCup.setState(1);
            coffeeCup.start(true);
        } else {
            coffeeCup.setState(0);
        }
    }
	
	/**
	 * 显示小红点
	 */
	private void showRedDot() {
		redDot.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏小红点
	 */
	private void hideRedDot() {
		// INVISIBLE rather than GONE keeps the dot's space in the layout, so nearby views do not
		// shift when it toggles.
		redDot.setVisibility(View.INVISIBLE);
	}

	/**
	 * 返回一个透明度渐变的动画对象
	 * 
	 * @param animDuration
	 * @param animOffset
	 * @return
	 */
	private Animation createFadeInAnimation(long animDuration, long animOffset) {
		// Alpha runs from 0 to 1, and fillAfter keeps the final opaque frame. With
		// playCupAnimation's (500, 500) the fade waits 500 ms and ends at 1000 ms.
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setFillAfter(true);
		animation.setDuration(animDuration);
		animation.setStartOffset(animOffset);
		return animation;
	}
	
	/**
	 * 隐藏咖啡杯
	 */
	public void hideCup() {
		// Needs onCreateView to have run, because coffeeCup is only assigned there.
		coffeeCup.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 播放咖啡杯动画
	 */
	public void playCupAnimation() {
		// The null check lets the host call this before the view exists. Unlike updateCoffeeState,
		// this starts the cup in both states.
		if (null != coffeeCup) {
            if (AppRecomUtils.shouldRecommend(getActivity())) {
                coffeeCup.setState(1);
            } else {
                coffeeCup.setState(0);
            }
			coffeeCup.start(true);
			coffeeCup.startAnimation(createFadeInAnimation(500, 500));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLogger.logInfo("ActionBarFragment", "ActionBarFragment.onCreateView Enter");
		// attachToRoot is false because the fragment manager adds the returned view itself.
		View view = inflater.inflate(R.layout.actionbar, container, false);
		menuButton = view.findViewById(R.id.btn_menu);
		// The menu button and the coffee area share this listener, and onClick tells them apart by
		// comparing against coffeeLayout.
		menuButton.setOnClickListener(this);

		redDot = (ImageView) view.findViewById(R.id.iv_reddot);
		
		coffeeLayout = view.findViewById(R.id.rlCoffee);
		coffeeCup = (AnimationSmallCup) view.findViewById(R.id.ivCoffee);
		coffeeLayout.setOnClickListener(this);

		AppLogger.logInfo("ActionBarFragment", "ActionBarFragment.onCreateView Leave");
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Both refresh on every resume, so changes to the stored bits or to the recommend
		// condition made while paused take effect.
		updateRedDot();		
		
		updateCoffeeState();
	}
	
	@Override
	public void onPause() {
		if(coffeeCup != null) {
			// Stopped before super.onPause so the cup does not keep running while the fragment is
			// off screen.
			coffeeCup.stop();
		}
		super.onPause();
	}

	@Override
	public void onClick(View clickView) {
		AppLogger.logInfo("ActionBarFragment", "ActionBarFragment.onClick Enter");
		// Any view other than the coffee area is handled as the menu button.
		if (!clickView.equals(coffeeLayout)) {
			// The cast requires a MainActivity host. A drawer locked closed, which is the state
			// initDrawer sets, is not opened, but the guide flag below is still saved.
			if (((MainActivity) getActivity()).getDrawerLockMode() != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
				((MainActivity) getActivity()).setDrawerVisible(true);
			}
			GuidePreferences.setActionbarGuideShown(getActivity());
		} else {
			startActivity(new Intent(getActivity(), AppRecomActivity.class));
		}
	
	}
	
}
