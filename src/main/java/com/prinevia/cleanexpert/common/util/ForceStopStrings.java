/*
 * Collects the texts the Settings app shows for force stop, OK and yes, so callers can test
 * whether an on-screen string belongs to that dialog. The constructor resolves resource ids by
 * name in a package context for Settings and reads a per-language table from the "lang.json"
 * asset. loadStrings then fills the text fields from both sources. The is...Text checks are
 * substring tests against those texts. The instance is built when the class loads, so AppInfo's
 * context must be set before this class is first used.
 */
package com.prinevia.cleanexpert.common.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Button and label texts of the Settings app, used to recognize its force stop dialog.
 */
public class ForceStopStrings {

    /**
     * Built during class initialization, and the constructor reads AppInfo's context.
     */
    private static ForceStopStrings INSTANCE = new ForceStopStrings();

    private String forceStopText;

    public static ForceStopStrings getInstance() {
        return INSTANCE;
    }

    private JSONObject langJson = null;

    private void loadLangJson() {

        InputStream input;
        try {
            input = AppInfo.getInstance().getContext().getAssets().open("lang.json");
            BufferedInputStream bufInput = new BufferedInputStream(input);
            // The buffer is sized from available() and filled by a single read call.
            byte[] buffer = new byte[bufInput.available()];
            bufInput.read(buffer);
            bufInput.close();
            input.close();
            String content = new String(buffer, "UTF-8");
            langJson = new JSONObject(content);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private String okText;

    /**
     * Every id defaults to 0, and getIdentifier also returns 0 for an unknown name. loadStrings
     * therefore reads a string only when its id is greater than 0.
     */
    private Context settingsContext;
    private int forceStopResId;
    private int appInfoResId;
    private int yesResId;
    private int okResId;

    private ForceStopStrings() {
        // look up string resources of the Settings app
        String settingsPackage = "com.android.settings";

        try {
            // The package context is used only to read Settings' own resources by name.
            settingsContext = AppInfo.getInstance().getContext().createPackageContext(settingsPackage,
                    Context.CONTEXT_IGNORE_SECURITY |
                            Context.CONTEXT_INCLUDE_CODE |
                            Context.CONTEXT_RESTRICTED);
            forceStopResId = settingsContext.getResources()
                    .getIdentifier("force_stop", "string", settingsPackage);
            appInfoResId = settingsContext.getResources()
                    .getIdentifier("application_info_label", "string", settingsPackage);
            yesResId = settingsContext.getResources().getIdentifier("yes", "string",
                    settingsPackage);
            okResId = settingsContext.getResources()
                    .getIdentifier("dlg_ok", "string", settingsPackage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadLangJson();
        loadStrings();
    }

    public boolean isForceStopText(String str) {
        // Tests whether the candidate is contained in a loaded text, not the reverse. For example,
        // "stop" matches "Force stop", and an empty candidate matches any non-null text.
        return (forceStopText != null && forceStopText.contains(str)) || (stopMessage != null && stopMessage.contains(str));
    }

    public boolean isOkText(String str) {
        return (okText != null && okText.contains(str)) || (okMessage != null && okMessage.contains(str));
    }

    public boolean isYesText(String str) {
        return yesText != null && yesText.contains(str);
    }

    public boolean isCloseAppText(String str) {
        // A fixed marker check that does not depend on any loaded text.
        return str != null && str.contains("CloseApp");
    }

    private String appInfoLabel;
    private String yesText;
    private String okMessage;
    private String stopMessage;
    private String language;
    private final String stopKey = "stop";
    private final String okKey = "ok";

    public String getLanguage() {
        // Returns only the language code, such as "de", with no region. The lang.json entries must
        // therefore be keyed by bare language codes.
        return Locale.getDefault().getLanguage();
    }

    public void loadStrings() {
        // Each field keeps its previous value when its id is 0.
        if (forceStopResId > 0)
            forceStopText = settingsContext.getString(forceStopResId);

        if (okResId > 0)
            okText = settingsContext.getString(okResId);

        if (yesResId > 0)
            yesText = settingsContext.getString(yesResId);

        if (appInfoResId > 0)
            appInfoLabel = settingsContext.getString(appInfoResId);

        // Only the presence of "stop" gates both lookups. "ok" is read inside the same try, so if
        // it is missing the JSONException leaves okMessage unchanged while stopMessage is already
        // set.
        if (langJson.has(stopKey)) {
            language = getLanguage();
            JSONObject j = null;
            try {
                j = langJson.getJSONObject(stopKey);
                if (j.has(language)) {
                    stopMessage = j.getString(language);
                } else {
                    // English fallback, used when the table has no entry for the current language.
                    stopMessage = "Force stop";
                }

                j = langJson.getJSONObject(okKey);
                if (j.has(language)) {
                    okMessage = j.getString(language);
                } else
                {
                    okMessage = "OK";
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
