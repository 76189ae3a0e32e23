/*
 * Toggles one app in the activity's white list when its selection icon is tapped, using the
 * package name stored in the icon's tag. It swaps the icon between check and add, writes through
 * the manager, tells NotificationListenerManager the filter changed, then enables or disables the
 * next button depending on whether the list is empty.
 */
package com.prinevia.cleanexpert.magicshut;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.AppLogger;

class SectionedItemClickListener implements View.OnClickListener {
    final SectionedWhiteListAdapter adapter;
    SectionedItemClickListener(SectionedWhiteListAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onClick(View v) {
        AppLogger.logInfo("NotificationWhiteListActivity1", "Selected " + (String)v.getTag());
        // Only ImageView clicks act; the adapter attaches this listener to the selection icon,
        // whose tag holds the package name.
        if(v instanceof ImageView){
            if(adapter.activity.whiteList.contains((String)v.getTag())){
                adapter.activity.whiteList.remove((String)v.getTag());
                ((ImageView) v).setImageDrawable(adapter.activity.getResources().getDrawable(R.drawable.selector_bt_add));
            }
            else{
                adapter.activity.whiteList.add((String)v.getTag());
                ((ImageView) v).setImageDrawable(adapter.activity.getResources().getDrawable(R.drawable.selector_bt_check));
            }

            // commit serializes the manager's cached list; only the application context is passed
            // here.
            NotificationWhiteListManager.getInstance().commit(adapter.activity.getApplication());

            // notify filter to updateNotifications
            NotificationListenerManager.getInstance().notifyFilterChanged();

            // An empty list disables both the next text and its layout and sets one text color;
            // any entry re-enables them with the other color.
            if(adapter.activity.whiteList.size() == 0) {
                adapter.activity.nextText
                        .setTextColor(Color.argb(255, 100, 101, 103));
                adapter.activity.nextText.setEnabled(false);
                adapter.activity.nextLayout.setEnabled(false);
            }
            else {
                adapter.activity.nextText
                        .setTextColor(Color.argb(255, 67, 169, 255));
                adapter.activity.nextText.setEnabled(true);
                adapter.activity.nextLayout.setEnabled(true);
            }
        }
    }
}
