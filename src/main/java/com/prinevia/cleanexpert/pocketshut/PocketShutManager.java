/*
 * Static helpers around Preferences: the paid flag, the server's granted status with a trial end
 * time, and the invite state. getQualification joins the local paid flag with the stored grant.
 * storeStatus turns a trial's day count into an end time, so later reads see the days run out.
 * Both server requests go through one post helper, which encrypts the JSON body.
 */
package com.prinevia.cleanexpert.pocketshut;

import android.content.Context;

import com.c.http.request.BaseHttpRequest;
import com.c.http.request.BaseResponseHandler;
import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.AesCipher;
import com.prinevia.cleanexpert.common.util.AppInfo;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.GuidHelper;
import com.prinevia.cleanexpert.common.util.Preferences;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pocket shut licence: paid through billing, or the status the pocket-shut server last granted.
 */
public class PocketShutManager {

    static final String TAG = "PocketShutManager";

    /**
     * Changing any of these keys leaves the values already stored under the old keys unread.
     */
    private static final String PREF_KEY_PAID = "pocketshut_paid";
    private static final String PREF_KEY_INVITE_VISITED = "pocketshut_invite_visited";
    private static final String PREF_KEY_INVITE_COUNT = "pocketshut_invite_count";
    private static final String PREF_KEY_QUALIFICATION = "pocketshut_qualification";
    private static final String PREF_KEY_TRIAL_END = "pocketshut_trial_end";

    /**
     * 86,400,000 ms.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    public static boolean isPaid(Context context) {
        return Preferences.getBoolean(context, PREF_KEY_PAID);
    }

    public static void setPaid(Context context, boolean paid) {
        Preferences.putBoolean(context, PREF_KEY_PAID, paid);
    }

    /**
     * Paying wins. Otherwise the server's last grant counts, and a trial only while days are left.
     * Nothing granted, a refusal or an ended trial gives UNQUALIFIED.
     */
    public static Qualification getQualification(Context context) {
        if (isPaid(context)) {
            return Qualification.PAID;
        }
        // null when no status has ever been stored.
        String granted = Preferences.getString(context, PREF_KEY_QUALIFICATION, null);
        // The stored string must match the enum name exactly, such as "PAID", to count.
        if (Qualification.PAID.name().equals(granted)) {
            return Qualification.PAID;
        }
        // Example: a stored INTRAIL whose end has passed gives 0 days, so the result falls through
        // to UNQUALIFIED even though the stored status is still INTRAIL.
        if (Qualification.INTRAIL.name().equals(granted) && getTrialRemainingDays(context) > 0) {
            return Qualification.INTRAIL;
        }
        return Qualification.UNQUALIFIED;
    }

    public static boolean isQualified(Context context) {
        return getQualification(context) != Qualification.UNQUALIFIED;
    }

    /**
     * Qualified, device admin granted and the pocket shut switch on.
     */
    public static boolean hasFullAccess(Context context) {
        // && short-circuits, so the PocketShutController checks run only for a qualified device.
        return isQualified(context) && PocketShutController.isAdminActive(context)
                && PocketShutController.isPocketShutOpen(context);
    }

    /**
     * Whole days left of the trial the server granted, a started day counting as one; 0 when
     * none was granted or it has ended.
     */
    public static long getTrialRemainingDays(Context context) {
        // The default end of 0 makes remaining negative, so no stored trial gives 0.
        long remaining = Preferences.getLong(context, PREF_KEY_TRIAL_END, 0L) - System.currentTimeMillis();
        if (remaining <= 0) {
            return 0L;
        }
        // Ceiling division: 1.5 days (129,600,000 ms) gives 215,999,999 / 86,400,000 = 2, and a
        // single millisecond left still gives 1.
        return (remaining + DAY_MILLIS - 1) / DAY_MILLIS;
    }

    public static boolean isInviteVisited(Context context) {
        return Preferences.getBoolean(context, PREF_KEY_INVITE_VISITED);
    }

    public static void setInviteVisited(Context context, boolean visited) {
        Preferences.putBoolean(context, PREF_KEY_INVITE_VISITED, visited);
    }

    /**
     * The share results InviteFragment counted. It only drives the invite page.
     */
    public static int getInviteCount(Context context) {
        return Preferences.getInt(context, PREF_KEY_INVITE_COUNT, 0);
    }

    /**
     * Asks the server for this device's status ("get", the default) or for a trial ("trial"), and
     * stores what it grants. The callback runs on the thread that called, which must have a
     * Looper (the main thread).
     */
    public static void fetchStatus(Context context, String method, PocketShutCallback callback) {
        // Any other string is put into the URL as it is.
        if (method == null) {
            method = "get";
        }
        String servletUrl = context.getString(R.string.server_base_url)
                + "/php/shut_app.php?func=" + method + "&v=2";

        JSONObject jsonParams = new JSONObject();
        try {
            // If put fails, the request still goes out, without a uid.
            jsonParams.put("uid", GuidHelper.getHashedGuid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The handler keeps only the application context, not the caller's activity.
        post(context, servletUrl, jsonParams,
                new StatusResponseHandler(context.getApplicationContext(), callback));
    }

    /**
     * Tells the server that fid came through the invite of uid. Nothing is stored; the next
     * fetchStatus shows what the server made of it.
     */
    public static void reportInvite(String uid, String fid, PocketShutCallback callback) {
        // The context comes from AppInfo, so callers need none, but AppInfo must already hold one.
        Context context = AppInfo.getInstance().getContext();
        String servletUrl = context.getString(R.string.server_base_url)
                + "/php/shut_app.php?func=invite&v=2";

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("uid", uid);
            jsonParams.put("fid", fid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(context, servletUrl, jsonParams, new StatusResponseHandler(null, callback));
    }

    /**
     * Keeps the granted status. A trial is kept as its end time, so the days left go down.
     */
    static void storeStatus(Context context, String status, long trialDays) {
        long trialEnd = 0L;
        if (Qualification.INTRAIL.name().equals(status)) {
            // Example: 7 trial days store now + 604,800,000 ms, and getTrialRemainingDays reads 7
            // right afterwards.
            trialEnd = System.currentTimeMillis() + trialDays * DAY_MILLIS;
        }
        Preferences.putString(context, PREF_KEY_QUALIFICATION, status);
        // Any status other than a trial resets the end to 0, so a trial's leftover days are
        // cleared when the status changes.
        Preferences.putLong(context, PREF_KEY_TRIAL_END, trialEnd);
    }

    /**
     * Same request as OneKeyUnlockPocketshut.sendRequest: the JSON is AES encrypted, Base64 sent.
     */
    private static void post(Context context, String servletUrl, JSONObject jsonParams, BaseResponseHandler handler) {
        AppLogger.logInfo(TAG, "Url=" + servletUrl);
        String key = "YOUR_CIPHER_KEY";
        AesCipher aesCbc = new AesCipher(key);
        // The encrypted string is the entire request body.
        String ciphertext = aesCbc.encryptString(jsonParams.toString());
        StringEntity entity = null;
        try {
            // If this throws, entity stays null and the request is still posted.
            entity = new StringEntity(ciphertext);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        BaseHttpRequest request = new BaseHttpRequest();
        // The handler receives the response; its callback does not run before this call returns.
        request.post(context, servletUrl, entity, "application/string", handler);
    }
}
