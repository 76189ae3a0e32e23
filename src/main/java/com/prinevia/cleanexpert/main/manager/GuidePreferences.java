/*
 * Stores one-time flags for guides and prompts as booleans in Preferences: each pair of methods
 * writes true to a key and reads it back, and no method here writes false. The install-age checks
 * store the current time in seconds under "installTime" on the first call and return false. Later
 * calls compare now with the application's install time. A process-wide first-run flag lives only
 * in memory and is guarded by the class lock. A promo check reads the wall clock.
 */
package com.prinevia.cleanexpert.main.manager;

import android.content.Context;
import android.text.format.Time;

import com.prinevia.cleanexpert.SleepApplication;
import com.prinevia.cleanexpert.common.util.Preferences;

public class GuidePreferences {
    /**
     * Held only in memory, so each new process starts with it true, whatever consumeFirstRunFlag
     * did before.
     */
    private static boolean firstRunPending = true;

    public static void setNotificationBallGuideClicked(Context context) {
        Preferences.putBoolean(context, "notificationBallGuideClick", true);
    }

    public static boolean isMagicBallGuideShown(Context context) {
        return Preferences.getBoolean(context, "magicBallGuide");
    }

    public static void setMagicBallGuideShown(Context context) {
        Preferences.putBoolean(context, "magicBallGuide", true);
    }

    public static boolean isInstalledOverThreeDays(Context context) {
        boolean flag = false;
        // Seconds since the epoch, cast to int to match the stored value.
        int currentT = (int) (System.currentTimeMillis() / 1000L);
        // When the key is absent the time is only stored and false is returned; the age is
        // measured on later calls.
        if (!Preferences.hasKey(context, "installTime"))
            Preferences.putInt(context, "installTime", currentT);
        else
            flag = currentT - ((SleepApplication)context.getApplicationContext()).getInstallTime() > 259200;
        return flag;
    }

    public static boolean isInstalledOverOneDay(Context context) {
        boolean flag = false;
        int currentT = (int) (System.currentTimeMillis() / 1000L);
        if (!Preferences.hasKey(context, "installTime"))
            Preferences.putInt(context, "installTime", currentT);
        else
            flag = currentT - ((SleepApplication)context.getApplicationContext()).getInstallTime() > 86400;
        return flag;
    }

    public static boolean isXmasPocketShutDiscountGuideShown(Context context)
    {
        // Defaults to false when the key was never written.
        return Preferences.getBooleanOr(context, "XmasPocketShutDiscountGuide", false);
    }

    public static void setXmasPocketShutDiscountGuideShown(Context context, boolean flag)
    {
        Preferences.putBoolean(context, "XmasPocketShutDiscountGuide", true);
    }

    public static boolean isPromoPeriodOver()
    {
        Time time = new Time();
        time.setToNow();
        // Time.month counts from zero; the result is false only in the hardcoded year and month
        // before day 27, and true in any other year or month or on a later day.
        return 2015 != time.year || 11 != time.month || time.monthDay >= 27;
    }

    /**
     * Returns true to the first caller after process start or a reset and false to every later
     * caller; the test and clear happen under the class lock, so two threads cannot both get true.
     */
    public static synchronized boolean consumeFirstRunFlag(Context context)
    {
        boolean flag = firstRunPending;
        if(flag)
            firstRunPending = false;
        return flag;
    }

    public static synchronized void resetFirstRunFlag(Context context)
    {
        // Puts the flag back to true so the next consumeFirstRunFlag returns true again; the check
        // only skips a redundant write.
        if(!firstRunPending)
            firstRunPending = true;
    }

    public static void setShutDone(Context context)
    {
        Preferences.putBoolean(context, "hasShut", true);
    }

    public static boolean isShutDone(Context context)
    {
        return Preferences.getBoolean(context, "hasShut");
    }

    public static boolean isActionbarGuideShown(Context context)
    {
        return Preferences.getBoolean(context, "GuideActionbarShowed");
    }

    public static void setActionbarGuideShown(Context context)
    {
        Preferences.putBoolean(context, "GuideActionbarShowed", true);
    }

    public static boolean isMainGuideShown(Context context)
    {
        return Preferences.getBoolean(context, "GuideMainShowed");
    }

    public static void setMainGuideShown(Context context)
    {
        Preferences.putBoolean(context, "GuideMainShowed", true);
    }

    public static void setWhiteListGuideShown(Context context)
    {
        Preferences.putBoolean(context, "GuideWhiteListShowed", true);
    }

    public static boolean isWhiteListGuideShown(Context context)
    {
        return Preferences.getBoolean(context, "GuideWhiteListShowed");
    }

    public static void setRunningListGuideShown(Context context)
    {
        Preferences.putBoolean(context, "GuideRunningListShowed", true);
    }

    public static boolean isRunningListGuideShown(Context context)
    {
        return Preferences.getBoolean(context, "GuideRunningListShowed");
    }

    public static void setMobileDataTimerGuideShown(Context context)
    {
        Preferences.putBoolean(context, "GuideMobileDataTimerShowed", true);
    }

    public static boolean isMobileDataTimerGuideShown(Context context)
    {
        return Preferences.getBoolean(context, "GuideMobileDataTimerShowed");
    }

    public static void setPickerTipsGuideShown(Context context)
    {
        Preferences.putBoolean(context, "GuidePickerTips", true);
    }

    public static boolean isPickerTipsGuideShown(Context context)
    {
        return Preferences.getBoolean(context, "GuidePickerTips");
    }

    public static void setCupGuideShown(Context context)
    {
        Preferences.putBoolean(context, "GuideCup", true);
    }

    public static boolean isCupGuideShown(Context context)
    {
        return Preferences.getBoolean(context, "GuideCup");
    }

    public static void setCupEmptyOnce(Context context)
    {
        Preferences.putBoolean(context, "cupEmptyOnce", true);
    }

    public static boolean isCupEmptyOnce(Context context)
    {
        return Preferences.getBoolean(context, "cupEmptyOnce");
    }

    public static void setCup2GuideShown(Context context)
    {
        Preferences.putBoolean(context, "GuideCup2", true);
    }

    public static boolean isCup2GuideShown(Context context)
    {
        return Preferences.getBoolean(context, "GuideCup2");
    }

    public static boolean isNotificationGuideShown(Context context) {
        return Preferences.getBoolean(context, "notificationGuide");
    }

    public static void setNotificationGuideShown(Context context) {
        Preferences.putBoolean(context, "notificationGuide", true);
    }

    public static boolean isNotificationBallGuideClicked(Context context) {
        return Preferences.getBoolean(context, "notificationBallGuideClick");
    }
}
