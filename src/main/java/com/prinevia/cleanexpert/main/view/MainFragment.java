/*
 * Drives the main cleaning screen. It shows how many candidate apps AppDataManager lists, two
 * usage percentages, and a shut button whose look and behaviour depend on the current page.
 * updateUI is the hub: it resets the view, then picks the cancel, failed, shut or finish page from
 * the candidate count and the SleepManager state. It runs on every resume and on the cancel and
 * failure callbacks this fragment receives as a SleepManager listener between onAttach and
 * onDetach. Touches on the shut button are hit-tested against its bitmap, and a release on the
 * shut page fades the button out until ShutAnimationListener calls finishShutAnimation, which
 * starts the sleep. One-time guide overlays are gated by GuidePreferences flags and
 * consumeFirstRunFlag, and onStop hides them and resets that flag.
 */
package com.prinevia.cleanexpert.main.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.apprecommend.AppRecomUtils;
import com.prinevia.cleanexpert.common.logic.AppDataManager;
import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppInfo;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;
import com.prinevia.cleanexpert.main.ActionBarFragment;
import com.prinevia.cleanexpert.main.MainActivity;
import com.prinevia.cleanexpert.main.manager.GuidePreferences;
import com.prinevia.cleanexpert.main.manager.SleepManager;
import com.prinevia.cleanexpert.main.manager.ShutListener;
import com.prinevia.cleanexpert.pocketshut.PocketShutManager;

import java.util.List;

public class MainFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, ShutListener{
    /**
     * Static, so every instance in the process shares it: only the first shut page shown after the
     * class loads runs the count-up animation, and each later one sets the numbers directly.
     */
    private static boolean isFirstShut = true;
    /** TextViews **/
    private TextView totalCountText, batteryCountText, dataCountText; 
    private TextView batteryPercentText, dataPercentText,startOverText;
    /** ImageViews and imageButtons**/
    ImageButton shutButton;
    private ImageView shiningImage,orangeImage, killBkgImage;
    /** Layouts **/
    private RelativeLayout batteryAndDataLayout;
    LinearLayout appsLayout;
    private LinearLayout bubbleLayout, zeroTipsLayout;
    private LinearLayout rootLayout;
    private Button bubbleButton;
    /**
     * Bitmap of the shut button's drawable, taken once in bindViews. onTouch reads its pixels for
     * hit-testing, and later setImageResource calls do not replace it.
     */
    private Bitmap buttonBitmap;
    /**
     * Cached by getBubbleTexts on first use.
     */
    private String[] bubbleTexts;

    /**
     * Values shown while counting up. They start at zero, and animateCounters raises each by one
     * per call toward its target.
     */
    long batteryAnimValue, dataAnimValue, appAnimValue;
    /**
     * Set only by applyShutState. Press and release handling on the shut page does nothing while
     * it is false.
     */
    private boolean shutEnabled = false;
    View rootView;
    
    boolean hasPendingGuide = false;
    /**
     * True on the cancel and failed pages. While it is set, a tap on the root layout or a release
     * on the button brings back the shut page.
     */
    boolean isInterruptedPage = false;
    /**
     * True from showShutPage until resetMainView. The shut gesture in onTouch works only while it
     * is set.
     */
    boolean isShutPage = false;

    /**
     * Position in the bubble text array, taken modulo its length so it wraps: with three texts,
     * index 4 shows text 1. It is reset to 0 on the finish page and advanced on each smile tap.
     */
    private int bubbleIndex = 0;
    
    MainHandler counterHandler = new MainHandler(this);

    /**
     * Loads the string array from resources once and returns the cached array afterwards, so the
     * repeated lookups below do not reload it.
     */
    private String[] getBubbleTexts() {
        if (bubbleTexts == null) {
            bubbleTexts = this.getResources().getStringArray(R.array.bubble_text_array);
        }

        return bubbleTexts;
    } 
       
    /**
     * Cancel page: sets the interrupted flag and shows the orange circle, the cancel icon and the
     * cancel text. It leaves the counter layouts alone and relies on updateUI having hidden them
     * through resetMainView first.
     */
    private void showCancelPage(){
        AppLogger.logVerbose("MainFragmentNew", "showCancelPage");
        isInterruptedPage = true;
        orangeImage.setImageResource(R.drawable.circle_orange);
        bubbleLayout.setVisibility(View.VISIBLE);
        killBkgImage.setVisibility(View.VISIBLE);

        shutButton.setImageResource(R.drawable.cancel);
        bubbleButton.setText(R.string.shut_is_canceled_);
        zeroTipsLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Like the cancel page but with the interruption text. It first re-initialises AppDataManager
     * with the application context, so getActivity must be non-null here or this throws.
     */
    private void showFailedPage(){
        AppLogger.logVerbose("MainFragmentNew", "showFailedPage");
        AppDataManager.getInstance().init(getActivity().getApplicationContext());
        isInterruptedPage = true;
        orangeImage.setImageResource(R.drawable.circle_orange);
        bubbleLayout.setVisibility(View.VISIBLE);
        killBkgImage.setVisibility(View.VISIBLE);

        shutButton.setImageResource(R.drawable.cancel);
        bubbleButton.setText(R.string.oops_closeapp_is_interrupted);
        zeroTipsLayout.setVisibility(View.VISIBLE);
    }
    
    
    /**
     * Shown when no candidates remain: clears the interrupted flag, shows the blue circle and
     * smile icon, and restarts the bubble texts at the first one. It then may show the action bar
     * guide.
     */
    private void showFinishPage(){
        AppLogger.logVerbose("MainFragmentNew", "showFinishPage");
        isInterruptedPage = false;
        orangeImage.setImageResource(R.drawable.circle_blue);
        bubbleLayout.setVisibility(View.VISIBLE);
        killBkgImage.setVisibility(View.VISIBLE);
       
        shutButton.setImageResource(R.drawable.smile);
        bubbleIndex = 0;
        bubbleButton.setText(getBubbleTexts()[bubbleIndex % getBubbleTexts().length]);

        showActionBarGuide();
    }
    
    
    /**
     * Shut page: shows the counters and the enabled button. The first time in the process, the
     * counters count up from zero on a ProgressTimerThread; afterwards they are filled at once and
     * the shut state is enabled here.
     */
    private void showShutPage() {
        AppLogger.logVerbose("MainFragmentNew", "showShutPage");

        isInterruptedPage = false;
        List<String> taskList = AppDataManager.getInstance().getCandidatePackages();
        isShutPage = true;
        
        shutButton.clearAnimation();
        appsLayout.setVisibility(View.VISIBLE);
        batteryAndDataLayout.setVisibility(View.VISIBLE);
        // Sets the count's width from the measured width of the final number, so the box keeps
        // that width while the counter climbs from zero. The int cast truncates, and the extra
        // pixel covers the lost fraction: a measure of 23.6 gives 24.
        totalCountText.setLayoutParams(new LinearLayout.LayoutParams((int)measureTextWidth(taskList.size())+1, LinearLayout.LayoutParams.WRAP_CONTENT));
        shutButton.setImageResource(R.drawable.enable_shut_button);

        orangeImage.setImageResource(R.drawable.circle_orange);
        
        ActionBarFragment actionBar = ((MainActivity)getActivity()).getActionBarFragment();
        // On the first pass, the cup is hidden while its guide is still unshown; on later passes,
        // the cup animation and guide are tried instead.
        if (isFirstShut) {
            if (!GuidePreferences.isCupGuideShown(getActivity())) {
                actionBar.hideCup();
            }
            startCountAnimation();
            isFirstShut = false;
        } else {
            if (!GuidePreferences.isCupGuideShown(getActivity())) {
                if(actionBar!=null)
                {
                    actionBar.playCupAnimation();
                    showCupGuide();
                }
            }
            
            totalCountText.setText(String.valueOf(taskList.size()));
            batteryCountText.setText(String.valueOf(AppDataManager.getInstance().getUsagePercent(1)));
            dataCountText.setText(String.valueOf(AppDataManager.getInstance().getUsagePercent(2)));

            // Only the later passes enable the shut state here; the first pass does not set it in
            // this method.
            applyShutState(true);
        }

        bubbleLayout.setVisibility(View.GONE);
        zeroTipsLayout.setVisibility(View.GONE);

        showMainGuide();
        showXmasDiscountGuide();
    }

    /**
     * Puts the view in a common base state before updateUI picks a page: counters hidden, bubble
     * shown, button and shine animations stopped, shine hidden, drawer unlocked. Clearing
     * isShutPage here disables the shut gesture until showShutPage runs again.
     */
    private void resetMainView() {

        isShutPage = false;

        bubbleLayout.setVisibility(View.VISIBLE);
        appsLayout.setVisibility(View.GONE);
        batteryAndDataLayout.setVisibility(View.GONE);
        shutButton.clearAnimation();
        orangeImage.setVisibility(View.VISIBLE);
        shiningImage.clearAnimation();
        shiningImage.setVisibility(View.GONE);
        ((MainActivity)getActivity()).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    private boolean isShutEnabled()
    {
        return shutEnabled;
    }
    
    /**
     * Fades the shine from opaque to clear over one second and back over the next, without end,
     * until resetMainView or finishShutAnimation clears it.
     */
    private void startShiningAnimation()
    {
        shiningImage.setVisibility(View.VISIBLE);
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(1000);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        shiningImage.startAnimation(anim);
    }
    
    /**
     * One 500 ms fade-in is shared by the button, circle and shine. fillAfter keeps them at full
     * opacity afterwards, and EntryAnimationListener receives its events.
     */
    final void showEntryAnimation()
    {
        Animation anim = AnimationUtils.loadAnimation(getActivity(),
                android.R.anim.fade_in);
        anim.setFillAfter(true);
        anim.setDuration(500);
        anim.setInterpolator(new DecelerateInterpolator());
        shutButton.startAnimation(anim);
        orangeImage.setVisibility(View.VISIBLE);
        orangeImage.startAnimation(anim);
        shiningImage.startAnimation(anim);
        anim.setAnimationListener(new EntryAnimationListener(this));

    }
    
    private void startCountAnimation()
    {
        ProgressTimerThread timerThread = new ProgressTimerThread(this);
        timerThread.start();
    }
    
    /**
     * Plays the same scale_num animation on both percentage counters.
     */
    final void playScaleAnimation(){
        Animation anim = AnimationUtils.loadAnimation(
                getActivity(), R.anim.scale_num);
        batteryCountText.startAnimation(anim);
        dataCountText.startAnimation(anim);
    }
    
    /**
     * Shows the rate invite at most once, because the done flag is written before any dialog
     * appears, so dismissing it does not bring it back. New installs need at least two recorded
     * shuts and others at least one: a new install with shut_nums 1 is skipped, while an older
     * install with 1 is eligible.
     */
    private void showRateInvite() {
        boolean isNewInstall = AppInfo.getInstance().isNewInstalled();
        boolean isRateInviteDone = Preferences.getBooleanOr(getActivity(), "once_push_RateInvite_dialog", false);
 
        int shutTimes = Preferences.getInt(getActivity(), "shut_nums", 0);
        boolean notShownYet = isNewInstall ? (shutTimes >= 2 && !isRateInviteDone) : (shutTimes >= 1 && !isRateInviteDone);
 
        if (notShownYet && GuidePreferences.consumeFirstRunFlag(getActivity())) {
            AppLogger.logInfo("MainFragmentNew", "showRateNotice");

            Preferences.putBoolean(getActivity(), "once_push_RateInvite_dialog", true);
 
            InvitedDialog googlePlayDialog = new InvitedDialog(getActivity());
            googlePlayDialog.setTips(getResources().getString(R.string.nf_rate_invite_tips2));
            googlePlayDialog.setTipsMargins(20, 22, 20, 3);
            googlePlayDialog.setCancelText(getResources().getString(R.string.dialog_text_NoThanks));
            googlePlayDialog.setOkText(getResources().getString(R.string.dialog_text_OkSure));
            googlePlayDialog.setListener(new PlayStoreRateAction(this, googlePlayDialog));
 
            InvitedDialog emailDialog = new InvitedDialog(getActivity());
            emailDialog.setTips(getResources().getString(R.string.nf_rate_invite_tips3));
            emailDialog.setTipsMargins(20, 22, 20, 3);
            emailDialog.setCancelText(getResources().getString(R.string.dialog_text_NoThanks));
            emailDialog.setOkText(getResources().getString(R.string.dialog_text_OkSure));
            emailDialog.setListener(new EmailAction(this, emailDialog));
 
            InvitedDialog shareDialog = new InvitedDialog(getActivity());
            shareDialog.setTips(getResources().getString(R.string.nf_rate_invite_tips1));
            shareDialog.setTipsMargins(20, 22, 20, 3);
            shareDialog.setCancelText(getResources().getString(R.string.dialog_text_NotReally));
            shareDialog.setOkText(getResources().getString(R.string.dialog_text_Yes));
            // Only the share dialog is shown directly; its ThreeWayCallback holds the Play Store
            // and email dialogs as the follow-ups.
            shareDialog.setListener(new ThreeWayCallback(this, googlePlayDialog, shareDialog, emailDialog));
 
            shareDialog.onShown();
        }
    }
    
    /**
     * Shows the cup guide when it has not been shown and the install is over a day old.
     * consumeFirstRunFlag is last in the chain, so it is called only when the other checks pass.
     * The overlay fades in over 500 ms after a 1000 ms delay and is marked shown at once.
     */
    final void showCupGuide() {
        
        if (!GuidePreferences.isCupGuideShown(getActivity()) && GuidePreferences.isInstalledOverOneDay(getActivity()) && GuidePreferences.consumeFirstRunFlag(getActivity())) {
            AppLogger.logInfo("MainFragmentNew", "showCupGuide");

            View guideLayout = rootView.findViewById(R.id.guide_cup);
            guideLayout.setVisibility(View.VISIBLE);
            
            guideLayout.startAnimation(createFadeInAnimation(500, 1000));
                
            GuidePreferences.setCupGuideShown(getActivity());
        }
    }
    
    /**
     * Called from onStop; it clears any running fade-in before hiding the overlay.
     */
    private void hideCupGuide() {
        View guideLayout = rootView.findViewById(R.id.guide_cup);
        guideLayout.clearAnimation();
        guideLayout.setVisibility(View.GONE);
    }
    
    /**
     * Needs the first cup guide shown and this one not yet shown. When no app is to be
     * recommended, it only records that the cup was empty. The guide appears on a later call where
     * recommending is due and that record exists, never on the same call that writes the record.
     */
    private void showSecondCupGuide() {
        if (GuidePreferences.isCup2GuideShown(getActivity()) || !GuidePreferences.isCupGuideShown(getActivity())) {
            return;
        }

        if (AppRecomUtils.shouldRecommend(getActivity())) {
            if (GuidePreferences.isCupEmptyOnce(getActivity()) && GuidePreferences.consumeFirstRunFlag(getActivity())) {
                AppLogger.logInfo("MainFragmentNew", "showCupGuide2");
                View guideLayout = rootView.findViewById(R.id.guide_cup_2);
                guideLayout.setVisibility(View.VISIBLE);
                GuidePreferences.setCup2GuideShown(getActivity());
            }
        } else {
            GuidePreferences.setCupEmptyOnce(getActivity());
        }
    }
    
    private void hideSecondCupGuide() {
        View guideLayout = rootView.findViewById(R.id.guide_cup_2);
        guideLayout.clearAnimation();
        guideLayout.setVisibility(View.GONE);
        
    }

    /**
     * Needs a completed shut and no earlier display. Short-circuit order means consumeFirstRunFlag
     * is called only when both other checks allow the guide. Tapping the overlay goes to
     * ShutClickListener.
     */
    private void showActionBarGuide() {
        if (GuidePreferences.isActionbarGuideShown(getActivity()) ||!GuidePreferences.isShutDone(getActivity()) || !GuidePreferences.consumeFirstRunFlag(getActivity())) {
            return;
        }

        AppLogger.logInfo("MainFragmentNew", "showGuideActionBar");
        FrameLayout guideLayout = (FrameLayout)rootView.findViewById(R.id.guide_action_bar);
        TypefaceUtil.applyTypefaceToGroup(TypefaceUtil.getTypeface(), guideLayout);
        guideLayout.setVisibility(View.VISIBLE);
        GuidePreferences.setActionbarGuideShown(getActivity());
        guideLayout.setOnClickListener(new ShutClickListener(this));
    }
    
    final void hideActionBarGuide() {
        View guideLayout = rootView.findViewById(R.id.guide_action_bar);
        guideLayout.setVisibility(View.GONE);
    }

    /**
     * Skipped once shown or after the promo period. It then reuses the action bar guide overlay
     * with the guide_xmas_pocketshutoff wording, but only after the action bar guide has been
     * shown and while PocketShutManager does not report the user qualified.
     */
    private void showXmasDiscountGuide() {
        boolean shown = GuidePreferences.isXmasPocketShutDiscountGuideShown(getActivity());
        boolean isPromoPeriodOver = GuidePreferences.isPromoPeriodOver();
        if (shown || isPromoPeriodOver) {
            return;
        }

        boolean actionBarShown = GuidePreferences.isActionbarGuideShown(getActivity());
        boolean unqualified = !PocketShutManager.isQualified(getActivity());
        if (!actionBarShown || !unqualified || !GuidePreferences.consumeFirstRunFlag(getActivity())) {
            return;
        }

        // Marked shown before the overlay appears, so it is shown once even if the fragment stops
        // while it is up. The overlay and its wording then get separate click listeners.
        GuidePreferences.setXmasPocketShutDiscountGuideShown(getActivity(), true);

        AppLogger.logInfo("MainFragmentNew", "showXmasPocketShutDiscountGuide");
        FrameLayout guideLayout = (FrameLayout)rootView.findViewById(R.id.guide_action_bar);
        View guideWording = guideLayout.findViewById(R.id.llPopUp);
        TextView wordingLabel = (TextView)guideLayout.findViewById(R.id.tvWordings);
        wordingLabel.setText(getResources().getString(R.string.guide_xmas_pocketshutoff));

        TypefaceUtil.applyTypefaceToGroup(TypefaceUtil.getTypeface(), guideLayout);
        guideLayout.setVisibility(View.VISIBLE);
        guideLayout.setOnClickListener(new ResetClickListener(this));
        guideWording.setOnClickListener(new ResetAndCloseClickListener(this));
    }

    /**
     * Same effect as hideActionBarGuide, to which it delegates.
     */
    final void dismissActionBarGuide() {
        hideActionBarGuide();
    }
    
    /**
     * Needs a completed shut and no earlier display, and it is marked shown before anything is
     * drawn. The guide itself is left to GuideLayoutListener, which the view tree calls on global
     * layout passes of appsLayout.
     */
    private void showMainGuide()
    {
        if(GuidePreferences.isMainGuideShown(getActivity()) || !GuidePreferences.isShutDone(getActivity()) || appsLayout == null || !GuidePreferences.consumeFirstRunFlag(getActivity()))
            return;
        
        
        GuidePreferences.setMainGuideShown(getActivity());
        AppLogger.logInfo("MainFragmentNew", "showGuideMain");

        appsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GuideLayoutListener(this));
    }
    
    /**
     * Looks up every view and wires the listeners, so it must run before any other method that
     * touches these fields. The shut button's drawable must be a BitmapDrawable or the cast
     * throws. The label uses the singular string for exactly one candidate and the plural
     * otherwise, zero included.
     */
    private void bindViews(View inflatedView) {
        totalCountText = (TextView) inflatedView.findViewById(R.id.textViewTotal);
        batteryCountText = (TextView) inflatedView.findViewById(R.id.textViewBattery);
        dataCountText = (TextView) inflatedView.findViewById(R.id.textViewData);
        batteryPercentText = (TextView) inflatedView.findViewById(R.id.textViewBatteryPrecentSign);
        dataPercentText = (TextView) inflatedView.findViewById(R.id.textViewDataPrecentSign);
        shutButton = (ImageButton) inflatedView.findViewById(R.id.buttonShut);
        shutButton.setOnTouchListener(this);
        orangeImage = (ImageView) inflatedView.findViewById(R.id.imageViewOrange);
        shiningImage = (ImageView) inflatedView.findViewById(R.id.imageViewOrangeShining);
        killBkgImage = (ImageView) inflatedView.findViewById(R.id.imageViewKillBkg);
        appsLayout = (LinearLayout) inflatedView.findViewById(R.id.layoutTotalApp);
        appsLayout.setOnClickListener(this);
        batteryAndDataLayout = (RelativeLayout) inflatedView.findViewById(R.id.layoutBatterryAndData);
        bubbleLayout = (LinearLayout) inflatedView.findViewById(R.id.LayoutBubble);
        zeroTipsLayout = (LinearLayout) inflatedView.findViewById(R.id.LayoutZeroTips);
        rootLayout = (LinearLayout) inflatedView.findViewById(R.id.rootLayout);
        rootLayout.setOnClickListener(this);
        startOverText = (TextView) inflatedView.findViewById(R.id.start_over);
        bubbleButton = (Button) inflatedView.findViewById(R.id.buttonBubble);
        buttonBitmap = ((BitmapDrawable)shutButton.getDrawable()).getBitmap();
        /** Set text apps are consuming **/
        if(AppDataManager.getInstance().getCandidatePackages().size() == 1){
            ((TextView)inflatedView.findViewById(R.id.textViewTotalText)).
            setText(getResources().getString(R.string.apps_are_consuming_single));
        } else{
            ((TextView)inflatedView.findViewById(R.id.textViewTotalText)).
            setText(getResources().getString(R.string.apps_are_consuming));
        }

        Typeface typeface = TypefaceUtil.getTypeface();
        TypefaceUtil.applyTypefaceToGroup(typeface, batteryAndDataLayout);
        TypefaceUtil.applyTypefaceToGroup(typeface, appsLayout);
        TypefaceUtil.applyTypefaceToViews(typeface, bubbleButton);
        TypefaceUtil.applyTypefaceToViews(typeface, startOverText);

        // The rate invite is checked each time the view is created.
        showRateInvite();
    } 
    
    /**
     * false greys the button and hides the circle and shine; true shows the circle and starts the
     * shine. The Boolean is unboxed, so passing null throws.
     */
    void applyShutState(Boolean state)
    {
        if(!state)
        {
            shutEnabled = false;
            shutButton.setImageResource(R.drawable.disable_shut_button);
            orangeImage.setVisibility(View.INVISIBLE);
            shiningImage.setVisibility(View.INVISIBLE);
        }
        else
        {
            shutEnabled = true;
            shutButton.setImageResource(R.drawable.enable_shut_button);
            orangeImage.setVisibility(View.VISIBLE);
            startShiningAnimation();
        }
    }
    
    /**
     * Skips the lookup if the view was never created.
     */
    final void hideMainGuide()
    {
        if (rootView != null) {
            View guideLayout = rootView.findViewById(R.id.guide_main_layout);
            guideLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Starts the running list activity by explicit class name, plays the centre scale-in
     * transition, and reports the click.
     */
    private void openRunningAppList(){
        AppLogger.logInfo("MainFragmentNew", "showRunningAppList Enter");
        Intent intent = new Intent();
        intent.setClassName("com.prinevia.cleanexpert", "com.prinevia.cleanexpert.main.drawer.RunninglistActivity");
        startActivity(intent);   
        ((MainActivity)getActivity()).overridePendingTransition(R.anim.scale_in_center_ani, 0);
        ReportUtil.reportKey("ClickBackgroundList");
    }

    /**
     * Same launch pattern for the pocket shut screen, without a report.
     */
    final void openPocketShut(){
        Intent intent = new Intent();
        intent.setClassName("com.prinevia.cleanexpert", "com.prinevia.cleanexpert.main.drawer.PocketShutActivity");
        startActivity(intent);   
        ((MainActivity)getActivity()).overridePendingTransition(R.anim.scale_in_center_ani, 0);
    }
    
    void setTextColors(int color)
    {
        totalCountText.setTextColor(color);
        batteryCountText.setTextColor(color);
        dataCountText.setTextColor(color);
        batteryPercentText.setTextColor(color);
        dataPercentText.setTextColor(color);
    }
    
    /**
     * Measures the decimal text of the number with the count view's own paint, so the width
     * matches how it is drawn.
     */
    private float measureTextWidth(int inputText){
        return totalCountText.getPaint().measureText(String.valueOf(inputText));
    }
    

    /**
     * With candidates, cancelled is checked before failed, and a scan in progress shows no page,
     * leaving the reset state. With no candidates, failed shows the failed page, and anything
     * else, cancelled included, shows the finish page. For example, 5 candidates that are not
     * cancelled, failed or scanning give the shut page.
     */
    public void updateUI() {
        AppLogger.logVerbose("MainFragmentNew", "updateUI Enter");

        resetMainView();
        
        List<String> taskList = AppDataManager.getInstance().getCandidatePackages();

        zeroTipsLayout.setVisibility(View.GONE);

        AppLogger.logVerbose("MainFragmentNew", "updateUI taskList.size="+taskList.size());

        if (taskList.size() > 0) {
            if (SleepManager.getInstance().isCancelled()) {
                AppLogger.logInfo("MainFragmentNew", "updateUI "+" isSleepCancel showCancelPage");
 
                showCancelPage();
            } else if (SleepManager.getInstance().isFailed()) {
                AppLogger.logInfo("MainFragmentNew", "updateUI isSleepFailed showFailedPage");
 
                showFailedPage();
            } else if (!SleepManager.getInstance().isScanning()) {
                AppLogger.logInfo("MainFragmentNew", "updateUI isSleeping false showShutPage");
 
                showShutPage();
            }
        } else {
            if (SleepManager.getInstance().isFailed()) {
                AppLogger.logInfo("MainFragmentNew", "updateUI isSleepFailed showFailedPage");
                showFailedPage();
            } else {
                AppLogger.logInfo("MainFragmentNew", "updateUI showFinishPage");
                showFinishPage();
            }
        }

        AppLogger.logVerbose("MainFragmentNew", "updateUI leave");
        
    }
    
    /**
     * Runs when the fade-out ends: stops and hides the shine, starts the sleep, and clears the
     * interrupted flag.
     */
    public void finishShutAnimation()
    {
        shiningImage.clearAnimation();
        shiningImage.setVisibility(View.INVISIBLE);
        performShut();
        isInterruptedPage = false;
    }
   
    /**
     * Called repeatedly during the count-up. Each call moves each shown value up by at most one
     * toward its target and never past it: a target of 3 is reached on the third call and then
     * held. A target below the current value leaves it unchanged.
     */
    protected void animateCounters() {
        if (batteryAnimValue < AppDataManager.getInstance().getUsagePercent(1)) {
            ++batteryAnimValue;
        }
        batteryCountText.setText(String.valueOf(batteryAnimValue));
        if (dataAnimValue < AppDataManager.getInstance().getUsagePercent(2)) {
            ++dataAnimValue;
        }
        dataCountText.setText(String.valueOf(dataAnimValue));
        if (appAnimValue < AppDataManager.getInstance().getCandidatePackages().size()) {
            ++appAnimValue;
        }
        totalCountText.setText(String.valueOf(appAnimValue));
    }
    
    /**
     * Starts the sleep and records a completed shut, which the main and action bar guides require
     * before they can appear.
     */
    public void performShut() {
        SleepManager.getInstance().startSleep(0);
        GuidePreferences.setShutDone(getActivity());
        ReportUtil.reportKey("ClickShut");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logInfo("MainFragmentNew", "onCreateView Enter");

        // Not attached to the container here; the fragment manager adds the returned view.
        rootView = inflater.inflate(R.layout.fragment_mainnew, container, false);
        bindViews(rootView);
        return rootView;
    }
    
    /**
     * Fades from clear to opaque after startOffset ms; fillAfter keeps the view opaque once it
     * ends.
     */
    Animation createFadeInAnimation(long duration, long startOffset) {
        Animation anim = new AlphaAnimation(0, 1);
        anim.setFillAfter(true);
        anim.setDuration(duration);
        anim.setStartOffset(startOffset);
        return anim;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // Paired with removeListener in onDetach, so this fragment stops getting SleepManager callbacks
        // after that.
        SleepManager.getInstance().addListener(this);
    }

    /**
     * Start, progress and finish events need no change on this screen.
     */
    @Override
    public void onSleepStart() {
    }
    
    @Override
    public void onProgress(int progress) {
    }
 
    @Override
    public void onFinish() {
    }
 
    /**
     * Cancel and failure both rebuild the page through updateUI, which reads the SleepManager
     * state to choose it.
     */
    @Override
    public void onCancel() {
        updateUI();
    }
 
    @Override
    public void onFail() {
        updateUI();
    }
    
    
    /**
     * Each resume rebuilds the page and then checks the second cup guide.
     */
    @Override
    public void onResume() {
        AppLogger.logInfo("MainFragmentNew", "onResume Enter");

        super.onResume();
        
        updateUI();
        
        showSecondCupGuide();

        AppLogger.logInfo("MainFragmentNew", "onResume Leave");

    }
    
    @Override
    public void onStop() {
        AppLogger.logInfo("MainFragmentNew", "onStop Enter");
        hideCupGuide();
        hideSecondCupGuide();
        hideActionBarGuide();
        dismissActionBarGuide();
        hideMainGuide();

        // Reset after the guides are hidden, so the guide checks can call consumeFirstRunFlag
        // again after the next start.
        GuidePreferences.resetFirstRunFlag(getActivity());
        super.onStop();
        
        AppLogger.logInfo("MainFragmentNew", "onStop Leave");
    }

    /**
     * A root tap acts only on the cancel or failed page. A tap on the app count opens the running
     * list.
     */
    @Override
    public void onClick(View v)
    {
        if (rootLayout == v && isInterruptedPage) { 
            showShutPage();
        } else if (appsLayout == v) {
            openRunningAppList();
         }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touch coordinates are relative to the button and used directly as bitmap coordinates. A
        // point outside the bitmap makes getPixel throw, and the catch treats it as a transparent
        // miss.
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean retVal = false;

        // Touches on transparent pixels of the button image are ignored
        int pixel;
        try {
            pixel = buttonBitmap.getPixel(x, y);
        } catch (Exception e) {
            e.printStackTrace();
            pixel = 0;
        }

        // Dragging onto a transparent or outside point undoes the pressed image.
        if (isShutPage && event.getAction() == MotionEvent.ACTION_MOVE && isShutEnabled()) {
            if (pixel == 0) {
                shutButton.setImageResource(R.drawable.enable_shut_button);
            }
        }
        
        if (pixel != 0) {
            
            if (event.getAction() == MotionEvent.ACTION_DOWN && isShutPage && isShutEnabled() ) {
                shutButton.setImageResource(R.drawable.shut_button_down);
            }

            // On the cancel or failed page, a release returns to the shut page. On the enabled
            // shut page, it fades the button out over 200 ms and hides the counters, and
            // ShutAnimationListener finishes the shut. With no candidates, it plays the smile
            // animation and advances the bubble text.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if(isInterruptedPage){
                    showShutPage();
                }else if(isShutPage){
                    if(isShutEnabled())
                    {
                        killBkgImage.setVisibility(View.VISIBLE);
                        AlphaAnimation anim = new AlphaAnimation(1, 0);
                        anim.setDuration(200);
                        anim.setFillAfter(true);
                        shutButton.startAnimation(anim);
                        anim.setAnimationListener(new ShutAnimationListener(this));
                        appsLayout.setVisibility(View.GONE);
                        batteryAndDataLayout.setVisibility(View.GONE);
                    }
                   
                }else if(AppDataManager.getInstance().getCandidatePackages().size() == 0) {
                   Animation anim = AnimationUtils.loadAnimation(getActivity(),
                           R.anim.scale_smile);
                   shutButton.startAnimation(anim);
                   // Pre-increment, so each tap shows the next text: from index 0 with four texts
                   // it shows text 1, and after text 3 it wraps to 0.
                   bubbleButton.setText(getBubbleTexts()[++bubbleIndex % getBubbleTexts().length]);
                   ReportUtil.reportKey("ClickSmile");
                }
                // Releases on opaque pixels are consumed; every other event returns false, so the
                // button's own touch handling still runs.
                retVal = true;
            }
        }

        return retVal;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removed after super.onDetach, pairing with the registration in onAttach.
        SleepManager.getInstance().removeListener(this);
    }


}
