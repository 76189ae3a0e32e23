/*
 * One shared instance holds a single pinyin4j output format set up once. convert walks the text
 * one char at a time and appends either the char's first pinyin reading or the char itself.
 */
package com.prinevia.cleanexpert.main.view;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese characters into lower-case pinyin without tones, so a label such as "微信" gives
 * "weixin" and can be sorted under W. Other characters are kept as they are.
 */
public class CharacterParser {
    private static CharacterParser instance;
    /**
     * Set once in the constructor and reused for every char converted.
     */
    private HanyuPinyinOutputFormat format;

    private CharacterParser() {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        // Created on the first call and kept afterwards.
        if (null == instance) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * A character with several readings uses its first one.
     */
    public String convert(String text) {
        // text must not be null.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // pinyin4j gives null for anything that is not a Chinese character.
            if (pinyins != null && pinyins.length > 0) {
                // Example: "A1中" gives "A1zhong"; the Latin letter and the digit are kept as they
                // are.
                builder.append(pinyins[0]);
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
