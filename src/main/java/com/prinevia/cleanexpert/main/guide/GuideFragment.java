/*
 * Shows the page that sends the user to the system accessibility settings. onCreateView reads the
 * open type that GuidActivity put in the arguments and inflates the first-time or the reopen
 * layout; both layouts must contain btn_setOn_new. A click opens the settings, starts the guide
 * float window service on top of them, and for a reopen also shows a toast.
 */
package com.prinevia.cleanexpert.main.guide;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.report.ReportUtil;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;

/***
 * 引导开启辅助服务界面
 * */
public class GuideFragment extends Fragment implements View.OnClickListener {

    static public String OPEN_TYPE_KEY = "how to open accessiblity";
    //引导开启辅助服务的按钮
    private ImageButton setOnButton;
    //为1为第一次开启辅助功能,否则为重新开启
    private int openType = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logInfo("GuideFragment", "GuideFragment.onCreateView Enter");
        ViewGroup root = null;
        Bundle bundle = getArguments();
        // getArguments must not be null here; GuidActivity sets a bundle before adding the
        // fragment, and a missing key falls back to 1.
        openType = bundle.getInt(OPEN_TYPE_KEY, 1);
        if (1 == openType) {
            root = (ViewGroup) inflater.inflate(R.layout.fragment_guide_new, container, false);
        } else {
            root = (ViewGroup) inflater.inflate(R.layout.fragment_guide_reopen, container, false);
        }
        AppLogger.logInfo("GuideFragment", "GuideFragment::onCreateView opentype=" + openType);
        setOnButton = (ImageButton) root.findViewById(R.id.btn_setOn_new);
        setOnButton.setOnClickListener(this);
        TypefaceUtil.applyTypefaceToGroup(TypefaceUtil.getTypeface(), root);

        AppLogger.logInfo("GuideFragment", "GuideFragment.onCreateView Leave");
        ReportUtil.reportKey("guide_fragment_show");
        return root;
    }

    @Override
    public void onDestroyView() {
        AppLogger.logInfo("GuideFragment", "GuideFragment.onDestroyView Enter");
        super.onDestroyView();
        AppLogger.logInfo("GuideFragment", "GuideFragment.onDestroyView Leave");
    }

    @Override
    public void onClick(View view) {
        AppLogger.logInfo("GuideFragment", "GuideFragment.onClick Enter");
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // NO_HISTORY drops the settings screen once the user leaves it, so returning lands in
        // GuidActivity.onResume for the enabled check.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // getTargetRequestCode is 0 unless a target fragment was set; this class does not override
        // onActivityResult.
        startActivityForResult(intent, getTargetRequestCode());
        FloatWindowServiceGuide.start(getActivity());
        if (1 != openType) {
            String text = getActivity().getResources().getString(R.string.reopen_service_toast);
            Toast.makeText(getActivity().getApplicationContext(), text, Toast.LENGTH_LONG).show();
        }
        ReportUtil.reportOpenService(getActivity().getApplicationContext());
        AppLogger.logInfo("GuideFragment", "GuideFragment.onClick Leave");
    }
}
