/*
 * Hosts the pocket shut pages in one container and picks a settings, activation, payment or invite
 * page from the feature's state. onCreate builds the action bar, removes any fragment restored
 * into the container and calls showFragmentForState once. Activity results go first to the
 * fragment tagged "pay" or "Invite" and reach super only if that fragment does not handle them.
 * The update icon in the action bar is visible only while the invite fragment is attached; it can
 * be spun by startRotateAnimation, and scheduleDelayedTask posts PocketShutCancelTask 1500 ms
 * later.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;
import com.prinevia.cleanexpert.pocketshut.ActivateFragment;
import com.prinevia.cleanexpert.pocketshut.ActivityResultHandler;
import com.prinevia.cleanexpert.pocketshut.InviteFragment;
import com.prinevia.cleanexpert.pocketshut.PocketShutController;
import com.prinevia.cleanexpert.pocketshut.PocketShutManager;
import com.prinevia.cleanexpert.pocketshut.PocketShutPayFragment;
import com.prinevia.cleanexpert.pocketshut.PocketShutSettingFragment;

public class PocketShutActivity extends Activity{
	private Typeface typeface;
	private ImageView updateIcon;
	
	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.show();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		actionBar.setCustomView(R.layout.custom_actionbar_pocketshut);
		View actionBarView = actionBar.getCustomView();
		// Set backward action
		LinearLayout backButton = (LinearLayout) actionBarView.findViewById(R.id.ll_back);
		backButton.setOnClickListener(new PocketShutBackListener(this));
		
		// updateIcon stays null until this line runs; onAttachFragment and startRotateAnimation
		// check for that.
		updateIcon = (ImageView)actionBarView.findViewById(R.id.iv_update);	
		updateIcon.setOnClickListener(new PocketShutUpdateListener(this));
		
		// set title
		this.typeface = TypefaceUtil.getTypeface();

		TextView text = (TextView) actionBarView.findViewById(R.id.tv_title);
		if (typeface != null) {
			TypefaceUtil.applyTypefaceToViews(typeface, text);
		}
	}

	/**
	 * Returns false when no tagged fragment is attached; the fragment found is cast to
	 * ActivityResultHandler, so the pay and invite fragments must implement it.
	 */
	private boolean handleActivityResultByFragment(int requestCode,
			int resultCode, Intent data) {
		boolean bHandled = false;

		Fragment fragment = findActiveFragment();
		if (fragment != null) {
			ActivityResultHandler handler = (ActivityResultHandler)fragment;
			bHandled = handler.handleActivityResult2(requestCode, resultCode, data);
		}
		
		return bHandled;
	}

	/**
	 * Qualified with admin active gives settings, and qualified without it gives activate; not
	 * qualified gives pay until the invite has been visited, then invite.
	 */
	private void showFragmentForState() {
		boolean bQualified = PocketShutManager.isQualified(this);

		AppLogger.logInfo("PocketShutActivity", "bQualified=" + bQualified);

		if (bQualified) {
			if (PocketShutController.isAdminActive(this)) {
				showSettingFragment();
			} else {
				showActivateFragment();
			}
		} else {
			if (!PocketShutManager.isInviteVisited(this)) {
				showPayFragment();
			} else {
				showInviteFragment();
			}
		}
	}

	private void showSettingFragment() {
		FragmentManager fragmentMgr = getFragmentManager();
		FragmentTransaction fragTran = fragmentMgr.beginTransaction();

		PocketShutSettingFragment settingFragment = new PocketShutSettingFragment();

		if (!settingFragment.isAdded()) {
			fragTran.add(R.id.layout_pocketshut, settingFragment);
		}
		fragTran.show(settingFragment);
		fragTran.commit();
	}

	private void showActivateFragment() {
		FragmentManager fragmentMgr = getFragmentManager();
		FragmentTransaction fragTran = fragmentMgr.beginTransaction();

		ActivateFragment activateFragment = new ActivateFragment();

		if (!activateFragment.isAdded()) {
			fragTran.add(R.id.layout_pocketshut, activateFragment);
		}
		fragTran.show(activateFragment);
		fragTran.commit();
	}

	private void showPayFragment() {
		FragmentManager fragmentMgr = getFragmentManager();
		FragmentTransaction fragTran = fragmentMgr.beginTransaction();

		PocketShutPayFragment payFragment = new PocketShutPayFragment();

		if (!payFragment.isAdded()) {
			// The "pay" tag is what findActiveFragment looks up; the settings and activate
			// fragments get no tag, so they never receive activity results here.
			fragTran.add(R.id.layout_pocketshut, payFragment, "pay");
		}
		fragTran.show(payFragment);
		fragTran.commit();
	}

	private void showInviteFragment() {
		FragmentManager fragmentMgr = getFragmentManager();
		FragmentTransaction fragTran = fragmentMgr.beginTransaction();

		InviteFragment inviteFragment = new InviteFragment();

		if (!inviteFragment.isAdded()) {
			// The "Invite" tag is also matched in onAttachFragment to show the update icon.
			fragTran.add(R.id.layout_pocketshut, inviteFragment, "Invite");
		}
		fragTran.show(inviteFragment);
		fragTran.commit();
	}

	/**
	 * Checks "pay" before "Invite" and returns a fragment only if it is currently added; otherwise
	 * returns null.
	 */
	private Fragment findActiveFragment() {
		Fragment fragment = null;

		FragmentManager fragmentMgr = getFragmentManager();
		fragment = fragmentMgr.findFragmentByTag("pay");
		if (fragment != null && fragment.isAdded()) {
			return fragment;
		}

		fragment = fragmentMgr.findFragmentByTag("Invite");
		if (fragment != null && fragment.isAdded()) {
			return fragment;
		}

		return null;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLogger.logDebug("PocketShutActivity", "onActivityResult("
				+ requestCode + "," + resultCode + "," + data);

		if (handleActivityResultByFragment(requestCode, resultCode, data)) {
			AppLogger.logDebug("PocketShutActivity",
					"activity result is handler by iab unit");
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}	
	
	/**
	 * Fragments restored during super.onCreate attach before setupActionBar sets updateIcon, hence
	 * the null checks; any fragment not tagged "Invite" also stops a running rotation before the
	 * icon is hidden.
	 */
	public void onAttachFragment(Fragment fragment)
	{
		AppLogger.logInfo("PocketShutActivity", "onAttachFragment tag= "+fragment.getTag());
		if( "Invite".equals(fragment.getTag()) ){
			if(updateIcon != null){
				updateIcon.setVisibility(View.VISIBLE);
			}
		} else {
			if(updateIcon != null){
				updateIcon.clearAnimation();
				updateIcon.setVisibility(View.INVISIBLE);
			}
		}
	}

    /**
     * Built once and reused: a linear full turn about the icon's centre every 500 ms, repeating
     * until onAttachFragment clears it.
     */
    final void startRotateAnimation() {
    	if( rotateAnimation == null ){
			rotateAnimation = new RotateAnimation(0,359,
					Animation.RELATIVE_TO_SELF,0.5f,
					Animation.RELATIVE_TO_SELF,0.5f);
			rotateAnimation.setInterpolator(new LinearInterpolator());
			rotateAnimation.setDuration(500);
			rotateAnimation.setFillAfter(true);
			rotateAnimation.setRepeatCount(Animation.INFINITE);
    	}
    	
    	if( updateIcon != null){
    		updateIcon.startAnimation(rotateAnimation);
    	}
	}
    
    /**
     * The Handler binds to the calling thread's looper, so this must be called from a thread that
     * has one, such as the main thread; the task runs 1500 ms later.
     */
    final void scheduleDelayedTask(){
    	Handler handler = new Handler();
    	handler.postDelayed(new PocketShutCancelTask(this), 1500);
    }
    
    /**
     * Null until the first startRotateAnimation call.
     */
    RotateAnimation rotateAnimation;

	//
	// Life cycle hook functions.
	//

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		window.requestFeature(Window.FEATURE_ACTION_BAR);

		setContentView(R.layout.activity_pocketshut);

		setupActionBar();

		// After a recreation the restored page is dropped, so the page for the current state is not
		// added over it.
		Fragment restored = getFragmentManager().findFragmentById(R.id.layout_pocketshut);
		if (restored != null) {
			getFragmentManager().beginTransaction().remove(restored).commit();
		}
		showFragmentForState();
	}
}
