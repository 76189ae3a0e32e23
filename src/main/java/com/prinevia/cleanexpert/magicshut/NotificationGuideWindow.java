/*
 * Full-screen dimmed overlay that hosts the notification guide card and is managed by
 * MagicWindowManager. Tapping the card opens the guide activity through GuideWindowClickListener,
 * while Back asks the host to hide the window. The dismissals here go through destroySelf.
 */
package com.prinevia.cleanexpert.magicshut;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.prinevia.cleanexpert.R;

public class NotificationGuideWindow extends FrameLayout implements View.OnClickListener {
    private MagicWindowManager host;

    public NotificationGuideWindow(Context context, MagicWindowManager wm) {
        super(context);
        init(wm);
    }

    final void destroySelf() {
        Log.d("NotificationGuideWindow", "destroySelf()");
        // Removal is delegated to the host, which owns the window.
        host.hideNotificationGuideWindow();
    }

    @SuppressLint("InflateParams")
    private void init(MagicWindowManager wm) {
        Log.d("NotificationGuideWindow", "init()");
        host = wm;
        // The layout is inflated with a null parent, so the XML root's layout params are dropped
        // and the wrap-content, centered params below apply.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.notification_guide_card, null);
        addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Alpha 0xcc over black dims whatever lies behind the card.
        setBackgroundColor(0xcc000000);
        // The listener is set on the card only, so taps on the dimmed area do not open the guide.
        view.setOnClickListener(new GuideWindowClickListener(this));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        // Back is consumed on both its down and up events, each calling destroySelf.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            destroySelf();
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        Log.d("NotificationGuideWindow", "onClick()");
        destroySelf();
    }
}
