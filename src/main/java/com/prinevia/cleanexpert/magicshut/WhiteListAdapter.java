/*
 * Flat-list counterpart of SectionedWhiteListAdapter: one row per package name in items, each
 * showing the app's label and icon from AppDataManager and a selection icon that displays and
 * toggles white-list membership via WhiteListItemClickListener.
 */
package com.prinevia.cleanexpert.magicshut;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.logic.AppDataManager;
import com.prinevia.cleanexpert.common.logic.AppEntry;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;

import java.util.List;

class WhiteListAdapter extends BaseAdapter {
    final NotificationWhiteListActivity1 activity;
    private List items;
    WhiteListAdapter(NotificationWhiteListActivity1 activity, List items) {
        this.activity = activity;
        this.items = items;
    }
    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int position) {
        // Row data is not exposed; getView reads items directly.
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppItemHolder holder;
        // A fresh row is inflated and its views cached in an AppItemHolder tag; a recycled row
        // reuses that holder.
        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = (RelativeLayout) inflater.inflate(
                    R.layout.notificationwhitelist_item, parent, false);

            holder = new AppItemHolder();
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.ivAppIcon);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.tvAppName);
            holder.selectedIcon = (ImageView) convertView
                    .findViewById(R.id.ivSelected);
            convertView.setTag(holder);

        } else {
            // recycled view, get the pre-inflated objects
            holder = (AppItemHolder) convertView.getTag();
        }

        String pkg = (String) items.get(position);
        AppEntry info = AppDataManager.getInstance().getAppInfo(pkg);
        holder.nameText.setText(info.label);
        TypefaceUtil.applyTypefaceToViews(TypefaceUtil.getTypeface(), holder.nameText);
        holder.icon.setImageDrawable(AppDataManager.getInstance().getAppIcon(info.packageName));
        // Rebinding the tag on every call matters because recycled rows still carry the previous
        // package, and the listener reads the package from it.
        holder.selectedIcon.setTag(info.packageName);
        // The check or add image is chosen per bind from the activity's white list, so a recycled
        // row never keeps another app's state.
        if (activity.whiteList.contains(info.packageName)) {
            holder.selectedIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.selector_bt_check));
        }
        else {
            holder.selectedIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.selector_bt_add));
        }
        // Each bind attaches a fresh listener bound to this adapter.
        holder.selectedIcon.setOnClickListener(new WhiteListItemClickListener(this));

        return convertView;
    }
}
