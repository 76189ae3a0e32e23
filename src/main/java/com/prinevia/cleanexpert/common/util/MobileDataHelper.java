/*
 * Switches mobile data on or off and reads its state by calling hidden methods of the connectivity
 * service through reflection. Both methods read ConnectivityManager's private "mService" field to
 * get the service object behind it. They then look up a method by name on that object's concrete
 * class. Any reflective failure is logged under the tag "ConnectivityHelper" and swallowed. In
 * that case setMobileData does nothing and isMobileDataEnabled reports false, so callers cannot
 * tell a failure from disabled data.
 */
package com.prinevia.cleanexpert.common.util;

import android.content.Context;
import android.net.ConnectivityManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MobileDataHelper {

    public static void setMobileData(Context context, boolean enabled) {

        final ConnectivityManager conman = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // forName on the runtime class name yields that same class. getDeclaredField then sees
            // only fields declared directly on it, not inherited ones.
            Class<?> conmanClass = Class.forName(conman.getClass().getName());
            Field iConnectivityManagerField = conmanClass
                    .getDeclaredField("mService");
            // Needed because the field is private. Without it, get throws IllegalAccessException.
            iConnectivityManagerField.setAccessible(true);
            Object iConnectivityManager = iConnectivityManagerField
                    .get(conman);
            Class<?> iConnectivityManagerClass = Class
                    .forName(iConnectivityManager.getClass().getName());
            // getDeclaredMethod matches parameter types exactly, so Boolean.TYPE (primitive
            // boolean) is required rather than Boolean.class.
            Method setMobileDataEnabledMethod = iConnectivityManagerClass
                    .getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);

            // Reflection unboxes the Boolean argument to the primitive parameter.
            setMobileDataEnabledMethod.invoke(iConnectivityManager,
                    Boolean.valueOf(enabled));

        } catch (ClassNotFoundException e) {
            AppLogger.logDebug("ConnectivityHelper", "ClassNotFoundException");
        } catch (NoSuchFieldException e) {
            AppLogger.logDebug("ConnectivityHelper", "NoSuchFieldException");
        } catch (IllegalArgumentException e) {
            AppLogger.logDebug("ConnectivityHelper", "IllegalArgumentException");
        } catch (IllegalAccessException e) {
            AppLogger.logDebug("ConnectivityHelper", "IllegalAccessException");
        } catch (NoSuchMethodException e) {
            AppLogger.logDebug("ConnectivityHelper", "NoSuchMethodException");
        } catch (InvocationTargetException e) {
            // InvocationTargetException wraps anything thrown inside the hidden method itself,
            // such as a refused permission, so those errors are only logged.
            AppLogger.logDebug("ConnectivityHelper", "InvocationTargetException");
        }
    }

    public static boolean isMobileDataEnabled(Context context) {

        final ConnectivityManager conman = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Class<?> conmanClass = Class.forName(conman.getClass().getName());
            Field iConnectivityManagerField = conmanClass
                    .getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);
            Object iConnectivityManager = iConnectivityManagerField
                    .get(conman);
            Class<?> iConnectivityManagerClass = Class
                    .forName(iConnectivityManager.getClass().getName());
            // The getter takes no parameters, so only the name is matched.
            Method getMobileDataEnabledMethod = iConnectivityManagerClass
                    .getDeclaredMethod("getMobileDataEnabled");
            getMobileDataEnabledMethod.setAccessible(true);

            return (Boolean) getMobileDataEnabledMethod.invoke(iConnectivityManager);

        } catch (ClassNotFoundException e) {
            AppLogger.logDebug("ConnectivityHelper", "ClassNotFoundException");
        } catch (NoSuchFieldException e) {
            AppLogger.logDebug("ConnectivityHelper", "NoSuchFieldException");
        } catch (IllegalArgumentException e) {
            AppLogger.logDebug("ConnectivityHelper", "IllegalArgumentException");
        } catch (IllegalAccessException e) {
            AppLogger.logDebug("ConnectivityHelper", "IllegalAccessException");
        } catch (NoSuchMethodException e) {
            AppLogger.logDebug("ConnectivityHelper", "NoSuchMethodException");
        } catch (InvocationTargetException e) {
            AppLogger.logDebug("ConnectivityHelper", "InvocationTargetException");
        }
        // Reached only after one of the logged failures.
        return false;
    }
}
