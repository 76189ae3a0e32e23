/*
 * Hosts the guide that asks the user to turn on the accessibility service, and leaves for
 * MainActivity once it is on. onCreate places a single GuideFragment in the container and picks
 * its layout from the bNeedReOpen extra. onResume repeats the check each time the user comes back
 * from the settings screen.
 */
package com.prinevia.cleanexpert.main.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.accessibilityservice.AccessibilityServiceUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.main.MainActivity;

public class GuidActivity extends FragmentActivity {
    private static final String TAG = GuidActivity.class.getSimpleName();
    private GuideFragment guideFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.logInfo(TAG, "onCreate Enter");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        boolean needShow = false;
        Intent intent = getIntent();
        boolean bNeedReOpen = false;
        if (null != intent) {
            bNeedReOpen = intent.getBooleanExtra("bNeedReOpen", false);
        }
        // After a recreation the restored fragment is taken, so no second one is added over it.
        guideFragment = (GuideFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (null == guideFragment) {
            AppLogger.logInfo(TAG, "new GuideFragment");
            guideFragment = new GuideFragment();
        }
        // Arguments are only set before the fragment is added, since a restored fragment keeps its
        // own; bNeedReOpen true maps to open type 2 (reopen layout), anything else to 1
        // (first-time layout).
        if (!guideFragment.isAdded()) {
            AppLogger.logInfo(TAG, "add GuideFragment");
            Bundle bundle = new Bundle();
            if (bNeedReOpen) {
                bundle.putInt(GuideFragment.OPEN_TYPE_KEY, 2);
            } else {
                bundle.putInt(GuideFragment.OPEN_TYPE_KEY, 1);
            }
            guideFragment.setArguments(bundle);
            fragmentTransaction.add(R.id.container, guideFragment);
            needShow = true;
        }
        // A fragment that was only just queued for adding is not visible yet during onCreate, so
        // this branch also runs for it.
        if (!guideFragment.isVisible()) {
            AppLogger.logInfo(TAG, "show GuideFragment");
            fragmentTransaction.show(guideFragment);
            needShow = true;
        }
        // The transaction is committed only when an add or a show was queued; otherwise it is
        // dropped unused.
        if (needShow) {
            AppLogger.logInfo(TAG, "commit GuideFragment");
            fragmentTransaction.commit();
        }
        AppLogger.logInfo(TAG, "onCreate Leave");
    }

    @Override
    protected void onDestroy() {
        AppLogger.logInfo(TAG, "onDestroy Enter");
        super.onDestroy();
        AppLogger.logInfo(TAG, "onDestroy Leave");
    }

    @Override
    protected void onResume() {
        AppLogger.logInfo(TAG, "onResume Enter");
        super.onResume();
        boolean serviceEnabled = AccessibilityServiceUtil.isAccessibilityServiceEnabled(GuidActivity.this);
        boolean processRunning = AccessibilityServiceUtil.isAccessibilityProcessRunning(GuidActivity.this);
        // Both checks must pass: an enabled service whose process is not running keeps the user on
        // the guide.
        if (serviceEnabled == true && processRunning == true) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }
        AppLogger.logInfo(TAG, "onResume Leave");
    }
}
