/*
 * Hosts the tutorial fragment and decides where to go after it, or on back. launchNextScreen opens
 * MainActivity only when the accessibility service is both enabled and running. Otherwise it opens
 * GuidActivity with a flag that says whether the service is enabled while its process is down.
 * Back skips straight to MainActivity and ends the splash.
 */
package com.prinevia.cleanexpert.main.splash;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.accessibilityservice.AccessibilityServiceUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.main.MainActivity;
import com.prinevia.cleanexpert.main.guide.GuidActivity;

public class SplashActivity extends Activity {

    /**
     * Shared log tag, also used by the fragment and the touch listener.
     */
    static String TAG = "SplashActivity";
    private long startTime = 0L;

    private RookieFragment rookieFragment;

    public void launchNextScreen() {
        boolean bServiceEnabled = AccessibilityServiceUtil.isAccessibilityServiceEnabled(this);
        boolean bAccessibilityProcessRunning = AccessibilityServiceUtil.isAccessibilityProcessRunning(this);
        // Enabled and running goes to main; enabled but not running gives bNeedReOpen true; not
        // enabled gives false, whatever the process state.
        boolean bShowMain = bServiceEnabled && bAccessibilityProcessRunning;
        boolean bNeedReOpen = bServiceEnabled && !bAccessibilityProcessRunning;
        if (bShowMain)
        {
            Intent newintent = new Intent(getApplicationContext(), MainActivity.class);
            // No-history keeps MainActivity out of the back stack once the user leaves it.
            newintent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(newintent);
        }else{
            Intent newintent = new Intent(getApplicationContext(), GuidActivity.class);
            newintent.putExtra("bNeedReOpen",bNeedReOpen);
            startActivity(newintent);
            overridePendingTransition(R.anim.slide_in_right_ani, R.anim.slide_out_left_ani);
        }
    }

    public void startMainActivity()
    {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
    }
    @Override
    public void onBackPressed() {
        startMainActivity();
        // Finishing after the start keeps the splash out of the back stack.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.logInfo(TAG, "onCreate Enter");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        
        FragmentTransaction fragTran = getFragmentManager().beginTransaction();
        // After a recreation the restored fragment is taken, so no second one is added over it.
        rookieFragment = (RookieFragment) getFragmentManager().findFragmentById(R.id.container);
        if (rookieFragment == null) {
            rookieFragment = new RookieFragment();
        }
        if (!rookieFragment.isAdded()) {
            fragTran.add(R.id.container, rookieFragment);
        }
        fragTran.show(rookieFragment);
        fragTran.commit();
    }

}
