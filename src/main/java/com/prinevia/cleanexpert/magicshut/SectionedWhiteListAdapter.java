/*
 * Feeds a sectioned list of package names: with pinnedCount above zero the first pinnedCount items
 * form section 0 and the rest form section 1, otherwise all items form one section. Each row shows
 * the app's label and icon from AppDataManager and a selection icon whose image reflects
 * membership in the activity's white list and whose tap toggles it through
 * SectionedItemClickListener.
 */
package com.prinevia.cleanexpert.magicshut;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.SectionedBaseAdapter;
import com.prinevia.cleanexpert.common.logic.AppDataManager;
import com.prinevia.cleanexpert.common.logic.AppEntry;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;

import java.util.List;

class SectionedWhiteListAdapter extends SectionedBaseAdapter {
    final NotificationWhiteListActivity1 activity;
    private List items;
    /**
     * Number of leading items placed in section 0; zero means one unsectioned block.
     */
    private int pinnedCount = 0;
    public SectionedWhiteListAdapter(NotificationWhiteListActivity1 activity, List items, int pinnedCount) {
        this.activity = activity;
        this.items = items;
        this.pinnedCount = pinnedCount;
    }
    @Override
    public int computeSectionCount() {
        return pinnedCount > 0 ? 2 : 1;
    }
    @Override
    public int computeRowCount(int section) {
        // E.g. 10 items with pinnedCount 3 give section 0 three rows and section 1 seven; with
        // pinnedCount 0 the single section has all 10.
        return pinnedCount > 0 ? (section == 0 ? pinnedCount : items.size() - pinnedCount) : items
                .size();
    }
    @Override
    public Object getRowItem(int section, int position) {
        return null;
    }
    @Override
    public long getRowItemId(int section, int position) {
        return 0;
    }
    @Override
    public View getRowView(int section, int position, View convertView,
            ViewGroup parent) {
        AppItemHolder holder;
        // Inflate and cache child views only for a fresh row; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView =
                    (RelativeLayout) inflater.inflate(R.layout.notificationwhitelist_item, parent,
                            false);

            holder = new AppItemHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.ivAppIcon);
            holder.nameText = (TextView) convertView.findViewById(R.id.tvAppName);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.ivSelected);
            convertView.setTag(holder);

        }
        else {
            // recycled view, get the pre-inflated objects
            holder = (AppItemHolder) convertView.getTag();
        }

        // Maps section and position to a flat index: section 0 starts at 0 and section 1 at
        // pinnedCount, so with pinnedCount 3, section 1 position 2 reads items[5]. With no pinned
        // items the only section is 0 and the index equals the position.
        String pkg = (String) items.get(section * pinnedCount + position);
        AppEntry info = AppDataManager.getInstance().getAppInfo(pkg);
        holder.nameText.setText(info.label);

        TypefaceUtil.applyTypefaceToViews(TypefaceUtil.getTypeface(), holder.nameText);
        holder.icon.setImageDrawable(AppDataManager.getInstance().getAppIcon(info.packageName));
        // The tag must be reset on every bind because a recycled row still carries the previous
        // app's package, which the click listener would otherwise toggle.
        holder.selectedIcon.setTag(info.packageName);
        // Icon state is recomputed from the white list on each bind, since a recycled row may now
        // show a different app.
        if (activity.whiteList.contains(info.packageName)) {
            holder.selectedIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.selector_bt_check));
        }
        else {
            holder.selectedIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.selector_bt_add));
        }
        // A fresh listener is attached on each bind; it needs only the adapter, reading the
        // package from the tapped view's tag.
        holder.selectedIcon.setOnClickListener(new SectionedItemClickListener(this));

        return convertView;
    }
    @Override
    public View getSectionHeaderView(int section, View convertView,
            ViewGroup parent) {
        SectionHeaderHolder holder;
        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView =
                    (RelativeLayout) inflater.inflate(R.layout.notificationwhitelist_sectionedheader,
                            parent, false);
            holder = new SectionHeaderHolder();
            holder.headerText = (TextView) convertView
                    .findViewById(R.id.tvSectionedHeaderTittle);
            convertView.setTag(holder);

        }
        else {
            // recycled view, get the pre-inflated objects
            holder = (SectionHeaderHolder) convertView.getTag();
        }

        // Section 0 gets the first header title; every other section index gets the second.
        if (section == 0) {
            holder.headerText.setText(activity.getResources().getString(
                    R.string.nf_whitelist_PinnedHeader0));
        }
        else {
            holder.headerText.setText(activity.getResources().getString(
                    R.string.nf_whitelist_PinnedHeader1));
        }

        TypefaceUtil.applyTypefaceToViews(TypefaceUtil.getTypeface(), holder.headerText);
        return convertView;
    }
}
