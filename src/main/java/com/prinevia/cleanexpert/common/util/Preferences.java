/*
 * Static facade over PrefsClient for typed get and put by key, with a Context passed on every
 * call. Two extra helpers use a separate "SettingMainProc" preferences file opened in
 * multi-process mode. Defaults come from the caller, except getBoolean, which falls back to false.
 */
package com.prinevia.cleanexpert.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的preference类
 */
public class Preferences {

    public static void putInt(Context context, String key, int value){
        PrefsClient.putInt(context, key, value);
    }
    
    public static void putLong(Context context, String key, long value) {
        PrefsClient.putLong(context, key, value);
    }

    public static void putString(Context context, String key, String value){
        PrefsClient.putString(context, key, value);
    }
    
    public static void putBoolean(Context context, String key, boolean value) {
        PrefsClient.putBoolean(context, key, value);
    }
    
    public static boolean getBoolean(Context context, String key){
    	return PrefsClient.getBoolean(context, key, false);
    }
    
    public static int getInt(Context context, String key, int defValue) {
        return PrefsClient.getInt(context, key, defValue);
    }
    
    public static long getLong(Context context, String key, long defValue) {
        return PrefsClient.getLong(context, key, defValue);
    }
    
    public static String getString(Context context, String key, String defValue) {
        return PrefsClient.getString(context, key, defValue);
    }
    
    /**
     * Reads the key as a string with a null default and reports true only when a non-null string
     * comes back.
     */
    public static boolean hasKey(Context context, String key) {
        String value = PrefsClient.getString(context, key, null);
        
        return value != null; 
    }
    
    /**
     * Like getBoolean but with a caller-chosen default; MagicShutService uses it for flags that
     * start as true.
     */
    public static boolean getBooleanOr(Context context, String key, boolean or) {
        return PrefsClient.getBoolean(context, key, or);
    }
    
    /**
     * Reads the "SettingMainProc" file directly instead of going through PrefsClient, so these
     * values are kept apart from the other getters. MODE_MULTI_PROCESS makes the file reload when
     * another process has changed it.
     */
    public static int getMainProcInt(Context context, String key, int defValue) {
        return context.getSharedPreferences("SettingMainProc", Context.MODE_MULTI_PROCESS).getInt(key, defValue);
    }

    /**
     * commit writes synchronously and blocks until the value is stored, unlike apply.
     */
    public static void putMainProcInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("SettingMainProc", Context.MODE_MULTI_PROCESS).edit();
        editor.putInt(key, value);
        editor.commit();
    }
 
}
