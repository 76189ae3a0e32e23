/*
 * Reads one boolean from another app's content provider at the fixed URI below, taking the first
 * row's "_VALUE_" column. No cursor, an empty result, a missing column or any exception all give
 * false.
 */
package com.prinevia.cleanexpert.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads a boolean flag from the "_VALUE_" column of the XContentProvider.
 */
public class ProviderFlag
{
    public static boolean readBooleanFlag(Context context)
    {
        Cursor cursor = null;
        try
        {
            // Passes no projection, selection or arguments. The answer is simply the first row
            // returned.
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst())
            {
                int idx = cursor.getColumnIndexOrThrow("_VALUE_");
                String val = cursor.getString(idx);
                // Only "true", ignoring case, yields true.
                return Boolean.parseBoolean(val);
            }
        }
        catch (Exception e)
        {
            AppLogger.logInfo("MiscUtil","ContentResolver error!");
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return false;
    }


    private static final Uri uri = Uri.parse("content://com.yirgalab.dzzz.XContentProvider");

}
