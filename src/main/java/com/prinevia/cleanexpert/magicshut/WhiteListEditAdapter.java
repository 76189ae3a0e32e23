/*
 * Binds NotificationWhiteListActivity2's package list to rows. Each row takes its label and icon
 * from AppDataManager and shows check or add according to activity.whiteList. The same whiteList
 * is changed by WhiteListEditItemClickListener, which reaches it through this adapter's activity
 * field. Rows are read from items by position only, so getItem and getItemId give nothing useful.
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

/**
 * Row adapter for the second whitelist screen. It binds package names from items, and each icon
 * toggles membership via WhiteListEditItemClickListener.
 */
class WhiteListEditAdapter extends BaseAdapter {
    /**
     * Also read by WhiteListEditItemClickListener, which changes activity.whiteList through it.
     */
    final NotificationWhiteListActivity2 activity;
    /**
     * Raw list; every element must be a package name String, because getView casts it.
     */
    private List items;
    WhiteListEditAdapter(NotificationWhiteListActivity2 activity, List items) {
        this.activity = activity;
        this.items = items;
    }
    @Override
    public int getCount() {
        // items must not be null, because its size is read directly.
        return items.size();
    }
    @Override
    public Object getItem(int position) {
        // Always null; getView reads items directly by position instead.
        return null;
    }
    @Override
    public long getItemId(int position) {
        // Every row has id 0, so ids cannot tell rows apart.
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WhiteListEditItemHolder holder;
        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent with false takes the parent's layout params without attaching the
            // row, because the list adds it itself. The cast requires the layout's root to be a
            // RelativeLayout.
            convertView = (RelativeLayout) inflater.inflate(
                    R.layout.notificationwhitelist_item, parent, false);

            holder = new WhiteListEditItemHolder();
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.ivAppIcon);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.tvAppName);
            holder.selectedIcon = (ImageView) convertView
                    .findViewById(R.id.ivSelected);
            // The holder kept as the tag lets recycled rows skip findViewById.
            convertView.setTag(holder);

        } else {
            // recycled view, get the pre-inflated objects
            holder = (WhiteListEditItemHolder) convertView.getTag();
        }

        String pkg = (String) items.get(position);
        // The package must be known to AppDataManager, because info is used below without a null
        // check.
        AppEntry info = AppDataManager.getInstance().getAppInfo(pkg);
        holder.nameText.setText(info.label);
        // The typeface is applied again on every bind, recycled rows included.
        TypefaceUtil.applyTypefaceToViews(TypefaceUtil.getTypeface(), holder.nameText);
        holder.icon.setImageDrawable(AppDataManager.getInstance().getAppIcon(info.packageName));
        // The package name on the icon's tag is what the click listener toggles.
        holder.selectedIcon.setTag(info.packageName);
        // Icon state is set on every bind because recycled rows keep the previous drawable.
        if (activity.whiteList.contains(info.packageName)) {
            // selector_bt_check marks a whitelisted package and selector_bt_add one that is not;
            // the click listener swaps between the same two drawables.
            holder.selectedIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.selector_bt_check));
        }
        else {
            holder.selectedIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.selector_bt_add));
        }
        // The listener reads the package from the tag, so a recycled icon always toggles its
        // current row.
        holder.selectedIcon.setOnClickListener(new WhiteListEditItemClickListener(this));

        // The same view is returned whether it was freshly inflated or recycled.
        return convertView;
    }
}
