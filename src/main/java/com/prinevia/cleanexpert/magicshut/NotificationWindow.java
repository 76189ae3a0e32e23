/*
 * Floating window that shows pending notifications as a card stack and keeps the notification
 * manager in step with it. The constructor inflates the layout, attaches a new adapter and
 * registers the window for card events. Removing the top card cancels the notification under the
 * last ordered key, and clearing all cancels every notification. An empty stack, a card click, the
 * back key, a finished clear-all or a refresh with no notifications asks the window manager to
 * hide the window.
 */
package com.prinevia.cleanexpert.magicshut;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.cardstackview.CardAdapter;
import com.prinevia.cleanexpert.cardstackview.CardEventListener;
import com.prinevia.cleanexpert.cardstackview.CardStackView;
import com.prinevia.cleanexpert.common.report.ReportUtil;

import java.util.List;

public class NotificationWindow extends FrameLayout implements CardEventListener {

    /**
     * Package-visible so NotificationClearListener can call clearAll on it.
     */
    CardStackView cardStackView;
    private MagicWindowManager controller;
    private View clearButton;

    public NotificationWindow(Context context, MagicWindowManager controller) {
        super(context);
        init(controller);
    }

    private void init(MagicWindowManager controller) {
        Log.d("NotificationWindow", "init()");
        this.controller = controller;
        LayoutInflater.from(getContext()).inflate(R.layout.float_notification_windows, this);
        clearButton = findViewById(R.id.notification_clear);
        cardStackView =  findViewById(R.id.notifications);
        final CardAdapter adapter = new CardAdapter();
        cardStackView.setAdapter(adapter);
        cardStackView.setCardEventListener(this);
        clearButton.setOnClickListener(new NotificationClearListener(this));
    }

    /**
     * Every close path ends here. The window is hidden by asking the manager, not by removing its
     * own view.
     */
    private void destroySelf(){
        Log.d("NotificationWindow", "destroySelf()");
        controller.hideNotificationWindow();
    }

    @Override   //all card deleted
    public void onStackEmpty() {
        Log.d("NotificationWindow", "onAllCardDeleted()");
        destroySelf();
    }

    /**
     * Requires at least one ordered key: the removed top card is matched to the last key, and
     * get(size - 1) on an empty list throws.
     */
    @Override   //top card deleted
    public void onTopRemoved() {
        NotificationListenerManager manager = NotificationListenerManager.getInstance();
        List<String> orderedKeys = manager.getOrderedKeys();
        String key = orderedKeys.get(orderedKeys.size() - 1);
        manager.cancelNotification(key);
        Log.d("NotificationWindow", "onTopCardDeleted() id: "+ Thread.currentThread().getId());
    }

    @Override
    public void onCardClicked() {
        destroySelf();
    }

    @Override
    public void onClearAllFinished() {
        Log.d("NotificationWindow", "onClearAll()");
        NotificationListenerManager.getInstance().cancelAllNotifications();
        ReportUtil.reportKey("nf_clickClearAllNotification");
        destroySelf();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            destroySelf();
            return true;
        }else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Resets the stack while the manager still holds notifications, and closes otherwise. It does
     * nothing if the stack view is not set.
     */
    public void refresh() {
        Log.d("NotificationWindow", " refresh()");
        if(cardStackView != null){
            if(NotificationListenerManager.getInstance().getNotifications().size() > 0) {
                cardStackView.reset();
            }else {
                destroySelf();
            }
        }
    }


}
