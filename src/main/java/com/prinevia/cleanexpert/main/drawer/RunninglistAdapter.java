/*
 * Binds a list of package names to rows of the running list screen. Each row is a ViewSwitcher:
 * child 0 is a SlideView wrapping the item layout and child 1 is a background view with fixed
 * text. getView builds that pair once, stores a RunningItemHolder as its tag and resets a reused
 * row to child 0. Icon and label come from AppDataManager. Each bind also gives the row's
 * clickable view tags for its package and switcher, plus a new RunningItemClickListener.
 */
package com.prinevia.cleanexpert.main.drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.logic.AppDataManager;
import com.prinevia.cleanexpert.common.logic.AppEntry;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;
import com.prinevia.cleanexpert.main.view.SlideView;

import java.util.List;

class RunninglistAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * A raw List; getView casts each entry to String, so it must hold package names only.
     */
    private List items;

    RunninglistAdapter(RunninglistActivity runninglistactivity, List list) {
        super();
        activity = runninglistactivity;
        inflater = activity.getLayoutInflater();
        items = list;
    }

    final RunninglistActivity activity;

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
        // Positions double as ids, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        RunningItemHolder runningitemholder;
        ViewSwitcher viewswitcher = (ViewSwitcher) view;
        if (viewswitcher == null) {
            View itemView = inflater.inflate(R.layout.slidelistview_item, parent, false);
            View bkgView = inflater.inflate(R.layout.slidelistview_bkg, parent, false);
            TextView textview = (TextView) bkgView.findViewById(R.id.title);
            textview.setText(R.string.runninglist_Activity_slideBkgText);
            TypefaceUtil.applyTypefaceToViews(activity.typeface, textview);
            SlideView slideview = new SlideView(activity);
            slideview.setContentView(itemView);
            // The activity receives slide events for every row.
            slideview.setOnSlideListener(activity);
            runningitemholder = new RunningItemHolder(slideview);
            viewswitcher = new ViewSwitcher(activity);
            viewswitcher.addView(runningitemholder.slideView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            viewswitcher.addView(bkgView, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The holder is stored on the switcher, which is the view returned to the list, so a
            // reused view gives it back through getTag.
            viewswitcher.setTag(runningitemholder);
        } else {
            runningitemholder = (RunningItemHolder) viewswitcher.getTag();
            // Animations are cleared first so that the switch to child 0 below happens at once on
            // a reused row.
            viewswitcher.setInAnimation(null);
            viewswitcher.setOutAnimation(null);
            runningitemholder.slideView.reset(true);
        }
        viewswitcher.setDisplayedChild(0);
        final String pkgToCheck = (String) items.get(position);

        // If getAppInfo returns null, reading its fields throws. Each try below only logs the
        // error, so the row keeps whatever icon or title its view last showed.
        AppEntry appinfo = AppDataManager.getInstance().getAppInfo(pkgToCheck);
        try {
            runningitemholder.icon.setImageDrawable(AppDataManager.getInstance().getAppIcon(appinfo.packageName));
        } catch (Exception exception) {
            AppLogger.logInfo("RunninglistActivity", "set icon error=" + exception.getStackTrace());
        }
        try {
            runningitemholder.title.setText(appinfo.label);
        } catch (Exception exception1) {
            AppLogger.logInfo("RunninglistActivity", "set name error=" + exception1.getStackTrace());
        }
        TypefaceUtil.applyTypefaceToViews(activity.typeface, runningitemholder.title);
        TypefaceUtil.applyTypefaceToGroup(activity.typeface, runningitemholder.holder);
        // The package and the switcher are attached to the clickable view because the listener
        // below is built only from the adapter and is given no position.
        runningitemholder.holder.setTag(R.id.tag_runninglist_item_pkg, pkgToCheck);
        runningitemholder.holder.setTag(R.id.tag_runninglist_item_holder, viewswitcher);
        runningitemholder.holder.setOnClickListener(new RunningItemClickListener(this));
        return viewswitcher;
    }

}
