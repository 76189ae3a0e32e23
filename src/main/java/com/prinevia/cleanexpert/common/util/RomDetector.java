/*
 * Names the device ROM by walking an XML resource of romInfo entries and checking each entry's
 * system property with getprop. The first entry whose property reads back non-empty sets the
 * static romName and stops the scan. If no entry matches, romName keeps its earlier value, which
 * starts as "unknowRom". getRom prefers a name stored under "device_rom_status" and otherwise runs
 * detection; refreshRom always runs it.
 */
package com.prinevia.cleanexpert.common.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.prinevia.cleanexpert.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Gives the current device ROM basing on the already available Build.PROP file.
 *
 */

public class RomDetector {
    /**
     * Shared static state holding the last stored or detected name.
     */
    private static String romName = "unknowRom";

    /**
     * A stored value wins; the current romName is used only as the default for that read.
     */
    public static String getRom(Context context) {
        if (Preferences.hasKey(context, "device_rom_status")) {
            romName = Preferences.getString(context, "device_rom_status", romName);
        } else {
            detect(context);
        }
        return romName;
    }

    /**
     * Runs getprop with the given name and returns only the first line of its output, or null when
     * the command cannot be run.
     */
    private static String readSystemProperty(String propName) {
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            String line = input.readLine();
            input.close();
            p.destroy();

            return line;
        } catch (IOException ex) {
            AppLogger.logError("RomDetector", "Unable to read sysprop " + propName);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    AppLogger.logError("RomDetector", "Exception while closing InputStream");
                }
            }
        }
    }

    /**
     * With a null propertyValue, any non-empty reading counts as a match. Otherwise the reading,
     * lower-cased in the default locale, must contain propertyValue. Example: a reading of "ABC
     * 12" matches "abc" but not "ABC", because only the reading is lower-cased.
     */
    private static boolean containsProperty(String detectedProp, String propertyValue) {
        String propValue = readSystemProperty(detectedProp);
        if ((propValue != null) && (propValue.length() > 0)) {
            if ((propertyValue == null) || (propValue.toLowerCase(Locale.getDefault()).contains(propertyValue))) {
                return true;
            }
        }
        return false;
    }

    public static void refreshRom(Context context) {
        detect(context);
    }

    /**
     * Pull-parsing loop: name and property are taken from the child tags and tested when the
     * closing romInfo tag arrives. A null expected value is passed, so the property merely being
     * present and non-empty decides the match.
     */
    private static void detect(Context ctx) {
        String property = null;
        String name = null;
        boolean detected = false;
        // set the pointer on the resource file
        XmlResourceParser xpp = ctx.getResources().getXml(R.xml.roms);
        try {
            // go through the resources file
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        if (xpp.getName().equals("name")) {
                            // nextText moves the parser to this tag's end, so the next() at the
                            // bottom of the loop continues after it.
                            name = xpp.nextText(); // first the name
                        }
                        if (xpp.getName().equals("property")) {
                            property = xpp.nextText();
                        }
                        if (xpp.getName().equals("value")) {
                            property = xpp.nextText();

                        }
                        break;

                    case XmlPullParser.TEXT:
                        break;

                    case XmlPullParser.END_TAG:
                        if (xpp.getName().equals("romInfo")) {
                            detected = containsProperty(property, null);
                            if (detected) { // ROM detected, finish
                                romName = name;
                                // Returning here still runs the finally block, so the parser is
                                // closed on a match too.
                                return;
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = xpp.next();

            }
        } catch (XmlPullParserException e) {
            // Parse or read errors are printed and leave romName unchanged.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            xpp.close();
        }
    }
}
