/*
 * Builds the side drawer's view and refreshes its entries each time the fragment resumes.
 * onCreateView inflates the layout and keeps the red-dot, status and icon views in package-private
 * fields. It also applies the shared typeface and attaches a click listener to each entry, each
 * listener holding this fragment. onResume reads the "new_feature_bits" preference and, for each
 * bit, shows either a red dot or the entry's live status. Most listeners then clear their bit and
 * hide their dot through hideView, so the fields must be set by onCreateView before any of that
 * runs.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.common.util.ProviderFlag;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;
import com.prinevia.cleanexpert.main.manager.GuidePreferences;
import com.prinevia.cleanexpert.pocketshut.PocketShutManager;

public class DrawerFragment extends Fragment {
    /**
     * Red dots for entries not yet opened. They are set in onCreateView and read by onResume and
     * by the click listeners, which is why they are package-private.
     */
    ImageView magicShutRedDot;
    ImageView pocketShutRedDot;
    ImageView mobileDataRedDot;
    ImageView gplusRedDot;

    /**
     * Status texts and icons that onResume fills in only when the matching feature bit is clear.
     */
    TextView magicShutStatus;
    TextView pocketShutStatus;
    ImageView pocketShutIcon;
    TextView mobileDataStatus;
    ImageView mobileDataIcon;


    public void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the view's space, so the rows keep their layout when a dot
     * or status toggles.
     */
    public void hideView(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String TAG = "DrawerFragment";
        AppLogger.logVerbose(TAG, "onCreateView Enter");

        final Typeface typeface = TypefaceUtil.getTypeface();

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View mView = inflater.inflate(R.layout.fragment_drawer, container, false);
        LinearLayout whitelistLayout = (LinearLayout) mView.findViewById(R.id.whitelist_linearlayout);
        LinearLayout magicshutLayout = (LinearLayout) mView.findViewById(R.id.magicshut_linearlayout);
        LinearLayout pocketshutLayout = (LinearLayout) mView.findViewById(R.id.pocketshut_linearlayout);
        LinearLayout mobiledataLayout = (LinearLayout) mView.findViewById(R.id.mobiledata_linearlayout);
        TextView tvDataControlTittle = (TextView) mobiledataLayout.findViewById(R.id.tvDataControlTittle);
        tvDataControlTittle.setText("\u6253\u76f9");
        LinearLayout gplusLayout = (LinearLayout) mView.findViewById(R.id.gplus_linearlayout);

        ImageView logo = (ImageView) mView.findViewById(R.id.ivLogo);
        ImageView emailIcon = (ImageView) mView.findViewById(R.id.ivEmailus);
        ImageView rateIcon = (ImageView) mView.findViewById(R.id.ivRateus);
        ImageView shareIcon = (ImageView) mView.findViewById(R.id.ivShare);

        // Kept in fields because onResume and the listeners update these views after this method
        // returns.
        magicShutRedDot = (ImageView) mView.findViewById(R.id.ivMagicshutRedDot);
        pocketShutRedDot = (ImageView) mView.findViewById(R.id.ivPocketshutRedDot);
        mobileDataRedDot = (ImageView) mView.findViewById(R.id.ivMobiledataRedDot);
        gplusRedDot = (ImageView) mView.findViewById(R.id.ivGplusRedDot);

        magicShutStatus = (TextView) mView.findViewById(R.id.tvMagicshutStatus);
        pocketShutStatus = (TextView) mView.findViewById(R.id.tvPocketshutStatus);
        pocketShutIcon = (ImageView) mView.findViewById(R.id.ivPocketshutStatus);
        mobileDataStatus = (TextView) mView.findViewById(R.id.tvMobiledataStatus);
        mobileDataIcon = (ImageView) mView.findViewById(R.id.ivMobiledataIcon);

        TextView about = (TextView) mView.findViewById(R.id.tv_about);

        // Only the four feature rows and the about text get the typeface; the gplus row and the
        // icons keep their own.
        TypefaceUtil.applyTypefaceToGroup(typeface, whitelistLayout);
        TypefaceUtil.applyTypefaceToGroup(typeface, magicshutLayout);
        TypefaceUtil.applyTypefaceToGroup(typeface, pocketshutLayout);
        TypefaceUtil.applyTypefaceToGroup(typeface, mobiledataLayout);
        TypefaceUtil.applyTypefaceToViews(typeface, about);

        // Every listener receives this fragment so it can reach getActivity() and the red-dot
        // fields.
        logo.setOnClickListener(new LogoClickListener(this));

        whitelistLayout.setOnClickListener(new WhitelistClickListener(this));

        magicshutLayout.setOnClickListener(new MagicShutClickListener(this));

        pocketshutLayout.setOnClickListener(new PocketShutClickListener(this));

        mobiledataLayout.setOnClickListener(new MobileDataClickListener(this));

        emailIcon.setOnClickListener(new EmailClickListener(this));
        shareIcon.setOnClickListener(new ShareClickListener(this));
        rateIcon.setOnClickListener(new RateClickListener(this));

        gplusLayout.setOnClickListener(new GplusClickListener(this));

        return mView;
    }

    @Override
    public void onResume() {
        final String TAG = "DrawerFragment";
        AppLogger.logInfo(TAG, "onResume Enter");
        super.onResume();

        // Bits used: 1 is magic shut, 2 is pocket shut, 4 is gplus and 8 is mobile data, and a set
        // bit shows the dot. The default 8 applies when nothing was stored, so a fresh install
        // shows only the mobile data dot.
        int newFeatureFlags = Preferences.getInt(getActivity(), "new_feature_bits", 8);
        // The row shows either the dot or the status text, never both.
        if ((newFeatureFlags & 1) > 0) {
            showView(magicShutRedDot);
            magicShutStatus.setVisibility(View.INVISIBLE);
        } else {
            hideView(magicShutRedDot);
            magicShutStatus.setVisibility(View.VISIBLE);

            // Defaults to true, so the status reads on when the preference was never written.
            boolean isOpen = Preferences.getBooleanOr(getActivity(), "magicShut_isOpen", true);
            if (isOpen) {
                magicShutStatus.setText(getResources().getString(R.string.magicshut_status_on));
            } else {
                magicShutStatus.setText(getResources().getString(R.string.magicshut_status_off));
            }
        }

        if ((newFeatureFlags & 2) > 0) {
            showView(pocketShutRedDot);
            pocketShutIcon.setVisibility(View.INVISIBLE);
            pocketShutStatus.setVisibility(View.INVISIBLE);
        } else {
            hideView(pocketShutRedDot);

            // There are three cases. An unqualified user sees the icon, which is the sale image
            // while the promo period lasts and otherwise keeps its current drawable. A qualified
            // user with full access sees the on text, and one without it sees the off text.
            if (!PocketShutManager.isQualified(getActivity())) {
                pocketShutIcon.setVisibility(View.VISIBLE);
                pocketShutStatus.setVisibility(View.INVISIBLE);
                if (!GuidePreferences.isPromoPeriodOver()) {
                    pocketShutIcon.setImageResource(R.drawable.sale);
                }
            } else if (PocketShutManager.hasFullAccess(getActivity())) {
                pocketShutIcon.setVisibility(View.INVISIBLE);
                pocketShutStatus.setVisibility(View.VISIBLE);
                pocketShutStatus.setText(getResources().getString(R.string.pocketshut_status_on));
            } else {
                pocketShutIcon.setVisibility(View.INVISIBLE);
                pocketShutStatus.setVisibility(View.VISIBLE);
                pocketShutStatus.setText(getResources().getString(R.string.pocketshut_status_off));
            }
        }

        if ((newFeatureFlags & 8) > 0) {
            showView(mobileDataRedDot);
            mobileDataStatus.setVisibility(View.INVISIBLE);
        } else {
            hideView(mobileDataRedDot);

            // The icon is reset to ic_doze on every resume, and this flag then picks the on or off
            // text.
            boolean isDozeOpen = ProviderFlag.readBooleanFlag(getActivity());
            mobileDataIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_doze));
            mobileDataStatus.setVisibility(View.VISIBLE);
            if (isDozeOpen) {
                mobileDataStatus.setText(getResources().getString(R.string.mobiledatashut_status_on));
            } else {
                mobileDataStatus.setText(getResources().getString(R.string.mobiledatashut_status_off));
            }
        }

        // The gplus row has no status view, so only its dot toggles.
        if ((newFeatureFlags & 4) > 0) {
            showView(gplusRedDot);
        } else {
            hideView(gplusRedDot);
        }

        AppLogger.logInfo(TAG, "onResume Leave");
    }
}
