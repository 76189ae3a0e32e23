/*
 * Supplies the text views for the tutorial's comment TextSwitcher, which calls makeView for each
 * child it needs. Every comment line therefore shows as centred 20sp text in the
 * pocket_shut_comment colour with the shared typeface.
 */
package com.prinevia.cleanexpert.main.splash;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;

class CommentViewFactory implements ViewSwitcher.ViewFactory {
    final RookieFragment fragment;

    CommentViewFactory(RookieFragment rookiefragment) {
        fragment = rookiefragment;
    }

    @Override
    public View makeView() {
        // Uses the fragment's activity and resources, so the fragment must be attached when the
        // switcher's factory is set.
        TextView textview = new TextView(fragment.getActivity());
        FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        textview.setLayoutParams(layoutparams);
        textview.setGravity(Gravity.CENTER);
        textview.setTextColor(fragment.getResources().getColor(R.color.pocket_shut_comment));
        textview.setTextSize(20F);
        TypefaceUtil.applyTypefaceToViews(TypefaceUtil.getTypeface(), textview);
        return textview;
    }
}
