/*
 * Click handler for a row's selection icon. The icon's tag holds the package name, which is added
 * to or removed from the activity's whiteList, and the icon is swapped to show the new state.
 */
package com.prinevia.cleanexpert.magicshut;

import android.view.View;
import android.widget.ImageView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.AppLogger;

/**
 * Toggles a package and saves immediately, then asks the listener manager to re-filter
 * notifications.
 */
class WhiteListEditItemClickListener implements View.OnClickListener {
    /**
     * Kept only to reach adapter.activity, whose whiteList and resources are used.
     */
    final WhiteListEditAdapter adapter;
    WhiteListEditItemClickListener(WhiteListEditAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onClick(View v) {
        AppLogger.logInfo("NotificationWhiteListActivity2", "Selected " + (String)v.getTag());
        // Only an ImageView click changes anything; any other view is logged and then ignored.
        if(v instanceof ImageView){
            // Membership decides the direction: a present package is removed and gets the add
            // icon, an absent one is added and gets the check icon.
            if(adapter.activity.whiteList.contains((String)v.getTag())){
                adapter.activity.whiteList.remove((String)v.getTag());
                ((ImageView) v).setImageDrawable(adapter.activity.getResources().getDrawable(R.drawable.selector_bt_add));
            }
            else{
                adapter.activity.whiteList.add((String)v.getTag());
                ((ImageView) v).setImageDrawable(adapter.activity.getResources().getDrawable(R.drawable.selector_bt_check));
            }
            // commit writes the manager's cached list, using the application context.
            NotificationWhiteListManager.getInstance().commit(adapter.activity.getApplication());

            // notify filter to updateNotifications
            NotificationListenerManager.getInstance().notifyFilterChanged();
        }
    }
}
