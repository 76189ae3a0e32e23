/*
 * Click handler for the guide float view: any tap stops FloatWindowServiceGuide, whose onDestroy
 * hides the window.
 */
package com.prinevia.cleanexpert.main.guide;

import android.view.View;

/***
 * 点击了悬窗的响应
 * */
class GuideCloseListener implements View.OnClickListener {
    final GuideFloatView floatView;

    GuideCloseListener(GuideFloatView view) {
        super();
        this.floatView = view;
    }

    @Override
    public void onClick(View view) {
        FloatWindowServiceGuide.stop(floatView.getContext());
    }
}
