/*
 * Settings screen that toggles the pocket-shut feature through PocketShutController and mirrors
 * its state. When the feature is enabled, the status area is visible, two gears spin and the
 * button offers to close it. When it is disabled, the status area is hidden and the button offers
 * to open it. onCreateView inflates the layout and initViews wires it up, so rootView must be set
 * before any other method runs. During a trial it also shows a tip for the last three remaining
 * days.
 */
package com.prinevia.cleanexpert.pocketshut;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;

public class PocketShutSettingFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private Typeface typeface;
    private TextView tipsText;
    private View statusLayout;
    private ImageView gearLarge;
    private ImageView gearSmall;
    private RotateAnimation largeGearAnimation;
    private RotateAnimation smallGearAnimation;

    private void initViews() {
        typeface = TypefaceUtil.getTypeface();
        // A null typeface leaves the layout's own fonts in place.
        if (typeface != null) {
            TypefaceUtil.applyTypefaceToGroup(typeface, (ViewGroup) rootView);
        }
        statusLayout = rootView.findViewById(R.id.rl_Status);
        gearLarge = (ImageView) rootView.findViewById(R.id.iv_gear_large);
        gearSmall = (ImageView) rootView.findViewById(R.id.iv_gear_small);
        tipsText = (TextView) rootView.findViewById(R.id.tv_Tips);
        // The initial state comes from the controller, not from saved instance state.
        if (PocketShutController.isPocketShutOpen(getActivity())) {
            showCloseState();
            statusLayout.setVisibility(View.VISIBLE);
            startGearAnimation();
        } else {
            showOpenState();
            statusLayout.setVisibility(View.INVISIBLE);
        }
        Qualification qualification = PocketShutManager.getQualification(getActivity());
        AppLogger.logInfo("PocketShutSettingFragment", "Qualification=" + qualification);
        // Tips appear only for a trial with exactly 3, 2 or 1 days left. Any other count, such as
        // 4 or 0, leaves tipsText as the layout defined it.
        if (qualification == Qualification.INTRAIL) {
            long expiredDays = PocketShutManager.getTrialRemainingDays(getActivity());
            AppLogger.logInfo("PocketShutSettingFragment", "ExpiredDays=" + expiredDays);
            if (expiredDays == 3) {
                tipsText.setVisibility(View.VISIBLE);
                tipsText.setText(getResources().getString(R.string.pocketshut_setting_expire_comments_1));
            } else if (expiredDays == 2) {
                tipsText.setVisibility(View.VISIBLE);
                tipsText.setText(getResources().getString(R.string.pocketshut_setting_expire_comments_2));
            } else if (expiredDays == 1) {
                tipsText.setVisibility(View.VISIBLE);
                tipsText.setText(getResources().getString(R.string.pocketshut_setting_expire_comments_3));
            }
        }
        ImageButton switchBtnView = (ImageButton) rootView.findViewById(R.id.btn_pocketshut);
        switchBtnView.setOnClickListener(this);
    }

    /**
     * Shows the label and image for turning the feature on, used while it is off. The views are
     * looked up again on each call.
     */
    private void showOpenState() {
        TextView textView = (TextView) rootView.findViewById(R.id.tx_pocketshut_btn);
        textView.setText(getResources().getString(R.string.btn_pocketshut_open));
        ImageButton switchBtnView = (ImageButton) rootView.findViewById(R.id.btn_pocketshut);
        switchBtnView.setImageResource(R.drawable.selector_btn_open);
    }

    /**
     * Counterpart used while the feature is on, with the close label and the small close image.
     */
    private void showCloseState() {
        TextView textView = (TextView) rootView.findViewById(R.id.tx_pocketshut_btn);
        textView.setText(getResources().getString(R.string.btn_pocketshut_close));
        ImageButton switchBtnView = (ImageButton) rootView.findViewById(R.id.btn_pocketshut);
        switchBtnView.setImageResource(R.drawable.selector_btn_close_small);
    }

    /**
     * The animations are built once and reused. The large gear turns from 359 to 0 degrees and the
     * small one from 0 to 359, so they spin in opposite directions about their own centers (pivot
     * 0.5 of each view), one turn per 3500 ms, linearly and without end.
     */
    private void startGearAnimation() {
        if (largeGearAnimation == null) {
            largeGearAnimation = new RotateAnimation(359, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            largeGearAnimation.setInterpolator(new LinearInterpolator());
            largeGearAnimation.setDuration(3500);
            largeGearAnimation.setFillAfter(true);
            largeGearAnimation.setRepeatCount(Animation.INFINITE);
        }
        if (smallGearAnimation == null) {
            smallGearAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            smallGearAnimation.setInterpolator(new LinearInterpolator());
            smallGearAnimation.setDuration(3500);
            smallGearAnimation.setFillAfter(true);
            smallGearAnimation.setRepeatCount(Animation.INFINITE);
        }
        gearLarge.startAnimation(largeGearAnimation);
        gearSmall.startAnimation(smallGearAnimation);
    }

    /**
     * The null checks cover gears that were never started. clearAnimation detaches the animations
     * from the views, which requires initViews to have run.
     */
    private void stopGearAnimation() {
        if (largeGearAnimation != null) {
            largeGearAnimation.cancel();
        }
        if (smallGearAnimation != null) {
            smallGearAnimation.cancel();
        }
        gearLarge.clearAnimation();
        gearSmall.clearAnimation();
    }

    @Override
    public void onClick(View button) {
        if (PocketShutController.isPocketShutOpen(getActivity())) {
            PocketShutController.disablePocketShut(getActivity());
            showOpenState();
            statusLayout.setVisibility(View.INVISIBLE);
        } else {
            PocketShutController.enablePocketShut(getActivity());
            showCloseState();
            statusLayout.setVisibility(View.VISIBLE);
            startGearAnimation();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logInfo("PocketShutSettingFragment", "onCreateView Enter");
        // Passing false lets the container attach the view; initViews needs rootView assigned
        // first.
        rootView = inflater.inflate(R.layout.fragment_pocketshut_setting, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        AppLogger.logInfo("PocketShutSettingFragment", "onDestroy Enter");
        super.onDestroy();
        stopGearAnimation();
    }
}
