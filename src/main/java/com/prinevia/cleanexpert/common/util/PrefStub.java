/*
 * A content provider that serves string values from the "Setting" SharedPreferences file, so
 * another process can read and write them by key. Keys and values travel in selectionArgs, not in
 * the URI or in ContentValues. query looks up selectionArgs[0] and returns a one-row cursor with
 * column "_VALUE_". update stores selectionArgs[1] under selectionArgs[0]. insert, delete and
 * getType do nothing.
 */
package com.prinevia.cleanexpert.common.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

// Exposes the "Setting" preferences through a content provider
public class PrefStub extends ContentProvider {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    @Override
    public boolean onCreate() {
        AppLogger.logInfo("PrefStub", "onCreate");
        // Opened once here. query and update check for null before using these fields.
        prefs = this.getContext().getSharedPreferences("Setting", Context.MODE_PRIVATE);
        editor = prefs.edit();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // use selectionArgs as inputs
        MatrixCursor cursor = null;
        if (prefs != null && selectionArgs != null && selectionArgs.length >= 1){
            String key = selectionArgs[0];
            if (key != null) {
                // Values are read with getString, which is why PrefsClient writes every type as
                // text.
                String val = prefs.getString(key, null);
                if (val != null) {
                    cursor = new MatrixCursor(new String[]{"_VALUE_"}, 1);
                    cursor.addRow(new Object[]{val});
                }
            }
        }
        // Returns null rather than an empty cursor when the key or value is missing. PrefsClient
        // treats both cases as "use the default".
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // use selectionArgs as inputs
        int retCount = 0;
        if (selectionArgs != null && selectionArgs.length >= 2){
            String key = selectionArgs[0];
            String val = selectionArgs[1];
            if (editor != null) {
                // The value is stored exactly as received, with no type conversion.
                editor.putString(key, val);
                // commit writes synchronously, so a following query from another process sees the
                // new value.
                editor.commit();
                retCount = 1;
            }
        }
        return retCount;
    }
}
