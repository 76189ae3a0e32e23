/*
 * Keeps the user's share-target preference as a semicolon-separated package list stored in
 * Preferences under ShareSortList. recordShareChoice moves the chosen package to the front after
 * each share. sortByPreference reorders a resolved-app list so that packages in the preference
 * list come first, in list order. When nothing is stored yet, both methods start from the same
 * built-in list of six package names.
 */
package com.prinevia.cleanexpert.main.view;

import android.content.Context;
import android.content.pm.ResolveInfo;

import com.prinevia.cleanexpert.common.util.AppInfo;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.Preferences;

import java.util.ArrayList;
import java.util.List;

class ShareOrder {
    // Customer Chooser
    ShareChooser owner = null;

    ShareOrder(ShareChooser chooser) {
        owner = chooser;
    }

    public void recordShareChoice(String packageName) {
        Context context = AppInfo.getInstance().getContext();
        String sort_list = Preferences.getString(context, "ShareSortList", "");
        AppLogger.logInfo("ShareComparator", sort_list);

        String[] sortArray = null;
        if (sort_list.length() == 0)
            sortArray = (new StringBuilder("com.whatsapp;com.facebook.orca;kik.android;com.twiiter.android;com.facebook.katana")
                    .append(";com.google.android.gm").toString()).split(";");
        else
            sortArray = sort_list.split(";");

        // move the chosen package to the front, the others keep their
        // original order
        StringBuilder sortListBuilder = new StringBuilder(packageName);
        // Example: stored a;b;c with choice b gives b;a;c, and a new choice d gives d;a;b;c.
        // Matching ignores case.
        for (String item : sortArray) {
            if (!item.equalsIgnoreCase(packageName)) {
                sortListBuilder.append(";").append(item);
            }
        }
        Preferences.putString(context, "ShareSortList", sortListBuilder.toString());
    }

    public void sortByPreference(List unSortedList) {
        String sort_list = Preferences.getString(
                AppInfo.getInstance().getContext(), "ShareSortList", "");
        AppLogger.logInfo("ShareComparator", sort_list);
        String[] sortArray = null;
        if (sort_list.length() == 0)
            sortArray = (new StringBuilder("com.whatsapp;com.facebook.orca;kik.android;com.twiiter.android;com.facebook.katana")
                    .append(";com.google.android.gm").toString()).split(";");
        else
            sortArray = sort_list.split(";");

        // Walks the preferences from last to first and moves each match to index 0, so the first
        // preference ends up first. Example: prefs a;b and list [x,b,a] become [b,x,a], then
        // [a,b,x]. Unlisted apps keep their relative order after the preferred ones.
        for (int i = sortArray.length; i > 0; i--) {
            // Matches are gathered first because removing from unSortedList while iterating over
            // it would throw ConcurrentModificationException.
            List tempList = new ArrayList();
            for (ResolveInfo item : (List<ResolveInfo>) unSortedList) {
                if (sortArray[i - 1].equalsIgnoreCase(item.activityInfo.packageName))
                    tempList.add(item);
            }
            for (ResolveInfo item : (List<ResolveInfo>) tempList) {
                unSortedList.remove(item);
                unSortedList.add(0, item);
            }
        }
    }
}
