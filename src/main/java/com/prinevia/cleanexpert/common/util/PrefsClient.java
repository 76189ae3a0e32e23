/*
 * The client side of PrefStub: reads and writes preference values across processes through the
 * content URI below, passing keys and values as selection arguments. Every type is stored as a
 * string and parsed on read. An int written by putInt therefore reads back through getInt, getLong
 * or getString. Reads return the caller's default on a null key, a missing value, a parse failure
 * or any exception. Writes discard every exception, so a failed write is silent.
 */
package com.prinevia.cleanexpert.common.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

// Reads and writes preferences through the PrefStub content provider
public class PrefsClient {

    /**
     * PrefStub must be registered under this authority for these calls to reach it.
     */
    private static final Uri uri = Uri.parse("content://" + "com.prinevia.cleanexpert" + ".Addons.PrefStub");

    public static int getInt(Context context, String key, int defVal) {
        int retVal = defVal;
        if (key != null) {
            Cursor cursor = null;
            try {
                // The key goes in selectionArgs[0], which is the only input PrefStub.query reads.
                // Projection and selection stay null.
                cursor = context.getContentResolver().query(uri, null, null, new String[]{key}, null);
                // A null cursor or an empty one both leave the default in place.
                if (cursor != null && cursor.moveToFirst()) {
                    int idx = cursor.getColumnIndexOrThrow("_VALUE_");
                    String val = cursor.getString(idx);
                    // For example, stored "42" returns 42. Stored "abc" throws
                    // NumberFormatException, which is caught and leaves defVal.
                    retVal = Integer.parseInt(val);
                }
            } catch (Exception e) {
            } finally {
                // Closed in finally, so the cursor is released even when parsing fails.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return retVal;
    }

    public static long getLong(Context context, String key, long defVal) {
        long retVal = defVal;
        if (key != null) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, null, null, new String[]{key}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int idx = cursor.getColumnIndexOrThrow("_VALUE_");
                    String val = cursor.getString(idx);
                    // A value written by putInt also parses here as a long.
                    retVal = Long.parseLong(val);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return retVal;
    }

    public static String getString(Context context, String key, String defVal) {
        String retVal = defVal;
        if (key != null) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, null, null, new String[]{key}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int idx = cursor.getColumnIndexOrThrow("_VALUE_");
                    // Returns the stored text as is, without any parsing.
                    retVal = cursor.getString(idx);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return retVal;
    }

    public static boolean getBoolean(Context context, String key, boolean defVal) {
        boolean retVal = defVal;
        if (key != null) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, null, null, new String[]{key}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int idx = cursor.getColumnIndexOrThrow("_VALUE_");
                    String val = cursor.getString(idx);
                    // parseBoolean is true only for "true", ignoring case. Any other stored text,
                    // such as "1", gives false rather than defVal.
                    retVal = Boolean.parseBoolean(val);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return retVal;
    }

    public static void putInt(Context context, String key, int val) {
        try {
            ContentResolver resolver = context.getContentResolver();
            // The ContentValues stays empty because PrefStub.update reads only selectionArgs.
            ContentValues values = new ContentValues();
            // String.valueOf turns 7 into "7", the form getInt parses back.
            resolver.update(uri, values, null, new String[]{key, String.valueOf(val)});
        } catch (Exception e) {
            // failures are ignored
        }
    }

    public static void putLong(Context context, String key, long val) {
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            // Stored as decimal text, which getLong parses back.
            resolver.update(uri, values, null, new String[]{key, String.valueOf(val)});
        } catch (Exception e) {
            // failures are ignored
        }
    }

    public static void putString(Context context, String key, String val) {
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            resolver.update(uri, values, null, new String[]{key, val});
        } catch (Exception e) {
            // failures are ignored
        }
    }

    public static void putBoolean(Context context, String key, boolean val) {
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            // Written as "true" or "false", which matches what getBoolean parses.
            resolver.update(uri, values, null, new String[]{key, String.valueOf(val)});
        } catch (Exception e) {
            // failures are ignored
        }
    }
}
