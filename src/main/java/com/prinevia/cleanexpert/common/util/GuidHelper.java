/*
 * Returns a device identifier that is computed once and then cached in preferences under "GUID".
 * The telephony device id is used when available, and a random UUID otherwise. getHashedGuid turns
 * the identifier into an uppercase hex SHA-1 digest, using toHex for the byte-to-hex step.
 */
package com.prinevia.cleanexpert.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Provides a stored device GUID, taken from the device id or a random UUID.
 */
public class GuidHelper {

    public static String getGuid() {
        final String TAG = "GuidHelper";

        Context context = AppInfo.getInstance().getContext();
        // A cached value is returned without consulting telephony again.
        String guid = Preferences.getString(context, "GUID", null);
        if (guid != null) {
            AppLogger.logVerbose(TAG, "Read Config GUID == " + guid);
            return guid;
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            guid = tm.getDeviceId();
        }

        boolean isExist = false;
        // An empty device id counts as absent, so a random UUID is generated and stored instead.
        if (guid != null && !"".equals(guid)) {
            isExist = true;
        }

        if (!isExist) {
            // Stored at once so later calls return the same UUID rather than a new one.
            guid = UUID.randomUUID().toString();
            Preferences.putString(context, "GUID", guid);
            AppLogger.logVerbose(TAG, "Get Random GUID == " + guid);
        } else {
            Preferences.putString(context, "GUID", guid);
            AppLogger.logVerbose(TAG, "Get IMEI GUID == " + guid);
        }

        return guid;
    }

    public static String toHex(byte[] buf) {
        char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
        char[] result = new char[2 * buf.length];
        int index = 0;
        for (byte b : buf) {
            // Masking before the shift keeps negative bytes in the range 0 to 15. For example,
            // byte 0x3C gives high 3 and low 12, which produces "3C".
            int highBit = (b & 0xF0) >>> 4;
            int lowBit = b & 0x0F;
            result[index++] = HEX_CHARS[highBit];
            result[index++] = HEX_CHARS[lowBit];
        }
        return new String(result);
    }

    public static String getHashedGuid() {
        String guid = getGuid();
        StringBuilder hashInput = new StringBuilder();
        try {
            MessageDigest hasher = MessageDigest.getInstance("SHA1");
            // Encodes the GUID with the platform default charset before hashing.
            hasher.update(guid.getBytes());
            byte[] guidHash = hasher.digest();
            if (hashInput.length() > 0)
                hashInput.append("+");
            hashInput.append(toHex(guidHash));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        AppLogger.logVerbose("GuidHelper", "Hashed GUID == " + hashInput.toString());
        // Returns 40 hex characters, or an empty string if SHA1 is unavailable.
        return hashInput.toString();
    }

}
