/*
 * List adapter for an alphabetical app picker built from SortModel items. Each row shows the app
 * title, an icon loaded from AppDataManager, a selection mark taken from the hosting
 * AbstractInstalledListActivity, and a section header on the first row of its section. Section
 * numbers are character codes: the section of a position is the first character of that item's
 * section string. Rows are recycled through a ViewHolder stored in each view's tag.
 */
package com.prinevia.cleanexpert.main.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.logic.AppDataManager;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;
import com.prinevia.cleanexpert.main.drawer.AbstractInstalledListActivity;

import java.util.List;
import java.util.Locale;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    private Typeface typeface;
    /**
     * Stored as given; every element must be a SortModel with a non-empty section, because the
     * casts and charAt(0) calls depend on it.
     */
    private List items = null;

    /**
     * The context must be an AbstractInstalledListActivity, because getView casts it to ask
     * whether a package is selected.
     */
    public SortAdapter(Context ctx, Typeface font, List items) {
        this.context = ctx;
        this.items = items;
        this.typeface = font;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = ((SortModel) items.get(i)).getSection();
            if (sortStr.toUpperCase(Locale.US).charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the raw code of the first section character without upper-casing it, so section
        // "c" gives 99.
        return ((SortModel) items.get(position)).getSection().charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortModel mContent = (SortModel) items.get(position);
        ViewHolder viewHolder;

        // Inflates a row and caches its subviews only for a fresh view; a recycled row reuses the
        // holder from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.sortlistview_item, parent, false);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_appicon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_appname);
            viewHolder.selectedView = (ImageView) convertView.findViewById(R.id.iv_selected);
            viewHolder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
            TypefaceUtil.applyTypefaceToViews(typeface, viewHolder.nameView);
            TypefaceUtil.applyTypefaceToViews(typeface, viewHolder.catalogView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // show the section header on the first item of each section
        int section = getSectionForPosition(position);
        // Example: sections A, A, B show a header at positions 0 and 2 only, because position 1
        // maps back to first index 0; both branches set visibility since a recycled row keeps its
        // old state.
        if (position == getPositionForSection(section)) {
            viewHolder.catalogView.setVisibility(View.VISIBLE);
            viewHolder.catalogView.setText(mContent.getSection());
        } else {
            viewHolder.catalogView.setVisibility(View.GONE);
        }

        // app name
        viewHolder.nameView.setText(((SortModel) items.get(position)).getTitle());

        // app icon
        try {
            // A failed icon lookup clears the image, so a recycled row does not keep another app's
            // icon, and the failure is only logged.
            Drawable appIcon = AppDataManager.getInstance().getAppIcon(((SortModel) items.get(position)).getPackageName());
            viewHolder.iconView.setImageDrawable(appIcon);
        } catch (Exception e) {
            viewHolder.iconView.setImageDrawable(null);
            AppLogger.logInfo("SortAdapter", "set icon error=" + e);
        }

        // select the selected programs
        if (((AbstractInstalledListActivity) this.context).isSelected(((SortModel) items.get(position)).getPackageName())) {
            // Selection appears through the mark view's enabled state, which is set in both
            // branches so that recycled rows are reset.
            viewHolder.selectedView.setEnabled(true);
        } else {
            viewHolder.selectedView.setEnabled(false);
        }
        return convertView;
    }
}
