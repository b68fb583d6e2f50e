package com.vivo.safecenter.utils;

import android.icu.text.Transliterator;

import java.util.Arrays;
import java.util.List;

import vivo.util.VLog;

/**
 * A-Z grouping of app labels. Chinese characters are turned into pinyin by the platform's ICU
 * transliterator (accents dropped), so "微信" sorts and groups under W; other labels keep their
 * Latin letters.
 */
public final class PinyinHelper {
    /** The index bar letters: "#" (labels that start with no letter) first, then A to Z. */
    public static final List<String> ALPHABET = Arrays.asList("#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z");
    /** Same order as ALPHABET, so the n-th letter is thumb position n. */
    public static final Iterable<String> LETTERS = ALPHABET;

    private static Transliterator transliterator;

    private PinyinHelper() {
    }

    /** Returns the label with Chinese characters written as toneless pinyin; null gives "". */
    public static synchronized String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        try {
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return transliterator.transliterate(text).trim();
        } catch (Exception e) {
            VLog.e("PinyinHelper", "toPinyin error", e);
            return text;
        }
    }

    /** The key a list of names is sorted by: the pinyin form of the name. */
    public static String getSortLetters(String text) {
        return toPinyin(text);
    }
}
