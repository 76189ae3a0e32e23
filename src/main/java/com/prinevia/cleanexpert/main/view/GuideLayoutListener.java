/*
 * Lays out the main guide overlay once the apps layout has been measured. It sizes the guide text
 * to match the apps layout, shows the overlay, lines it up vertically with that layout and applies
 * the font. It also fills in the candidate app count with singular or plural wording. A tap on the
 * overlay hides it again through GuideClickListener.
 */
package com.prinevia.cleanexpert.main.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.logic.AppDataManager;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;

class GuideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainFragment fragment;

    GuideLayoutListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Unregisters first so this runs once; the layout param and padding changes below start
        // new layout passes that would otherwise call it again.
        fragment.appsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        View innerText = fragment.rootView.findViewById(R.id.guide_main_text);
        ViewGroup.LayoutParams ipParams = innerText.getLayoutParams();
        // Measured sizes are known only after layout, which is why this work waits for a global
        // layout callback.
        ipParams.height = fragment.appsLayout.getHeight();
        ipParams.width = fragment.appsLayout.getWidth();
        innerText.setLayoutParams(ipParams);
        View innerLayout = fragment.rootView.findViewById(R.id.guide_main_layout);
        innerLayout.setVisibility(View.VISIBLE);
        innerLayout.setOnClickListener(new GuideClickListener(this));
        int[] pos = new int[2];
        fragment.appsLayout.getLocationOnScreen(pos);

        // Example: apps layout at screen y 400 and a content top of 100 give a top padding of 300,
        // which lines the overlay up with the apps layout.
        int offsetTop = fragment.getActivity().getWindow().findViewById(android.R.id.content).getTop();
        innerLayout.setPadding(0, pos[1] - offsetTop, 0, 0);
        TypefaceUtil.applyTypefaceToGroup(TypefaceUtil.getTypeface(), (FrameLayout) innerLayout);
        // Exactly one candidate picks the singular label; zero or several use the plural one.
        if (AppDataManager.getInstance().getCandidatePackages().size() == 1) {
            ((TextView) fragment.rootView.findViewById(R.id.guide_main_textViewTotalText)).setText(fragment.getResources().getString(R.string.apps_are_consuming_single));
        } else {
            ((TextView) fragment.rootView.findViewById(R.id.guide_main_textViewTotalText)).setText(fragment.getResources().getString(R.string.apps_are_consuming));
        }
        ((TextView) fragment.rootView.findViewById(R.id.guide_main_textViewTotal)).setText(String.valueOf(AppDataManager.getInstance().getCandidatePackages().size()));
        // Pushes the tips down by half the apps layout height, for example 150 for a layout 300
        // pixels high.
        fragment.rootView.findViewById(R.id.guide_main_tips_layout).setPadding(0,
                fragment.appsLayout.getHeight() / 2, 0, 0);
    }
}
