/*
 * Null-tolerant predicates and conversions for server data. They cover blank-text and
 * empty-collection tests (several alias names hand to one implementation), string and int flags,
 * JSON strings that may be absent, case-folded map keys, and an input filter that strips CJK
 * characters.
 */
package com.dalteza.fusionapplication.utility;

import android.content.Context;
import android.text.InputFilter;

import org.json.JSONObject;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Null-safe checks on the strings, lists and flags that the server sends.
 */
public class ValidationUtils {

    public static boolean isNotBlank(CharSequence text) {
        // trim() drops only characters up to U+0020, so "  \n" is blank but a lone no-break space
        // counts as text.
        return text != null && text.toString().trim().length() > 0;
    }

    public static boolean hasText(CharSequence text) {
        return isNotBlank(text);
    }

    public static boolean hasValue(CharSequence text) {
        return isNotBlank(text);
    }

    public static boolean hasItems(Collection<?> items) {
        return items != null && !items.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> items) {
        return hasItems(items);
    }

    /** The server sends flags as "1"/"0" or "true"/"false". */
    public static boolean isTrueFlag(String flag) {
        // " TRUE " and "1" are true; "yes", "2" and "0" are false.
        return flag != null && ("1".equals(flag.trim()) || "true".equalsIgnoreCase(flag.trim()));
    }

    public static int booleanToInt(boolean value) {
        return value ? 1 : 0;
    }

    public static boolean intToBoolean(int value) {
        // Any non-zero value, -1 included, reads as true.
        return value != 0;
    }

    /** optString gives "" for a missing key and "null" for a JSON null; both read as null here. */
    public static String optNullableString(JSONObject json, String key) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return null;
        }
        // Non-string values come back as text, so 5 gives "5"; an empty string stays empty.
        return json.optString(key);
    }

    /** Keys such as "Monday" and "monday" are read alike; a null map stays null. */
    public static <V> Map<String, V> lowercaseKeys(Map<String, V> map) {
        if (map == null) {
            return null;
        }
        // LinkedHashMap keeps the input order. When two keys fold to one, the later value wins but
        // keeps the first key's place, so {Monday=a, monday=b} gives {monday=b}.
        Map<String, V> result = new LinkedHashMap<>();
        for (Map.Entry<String, V> entry : map.entrySet()) {
            // Locale.ROOT keeps "I" folding to "i" on Turkish devices.
            result.put(entry.getKey() == null ? null : entry.getKey().toLowerCase(Locale.ROOT), entry.getValue());
        }
        return result;
    }

    /** Name fields take no Chinese, Japanese or Korean characters. */
    public static InputFilter cjkInputFilter(Context context) {
        return (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            boolean dropped = false;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                Character.UnicodeScript script = Character.UnicodeScript.of(c);
                if (script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
                        || script == Character.UnicodeScript.KATAKANA || script == Character.UnicodeScript.HANGUL) {
                    dropped = true;
                } else {
                    kept.append(c);
                }
            }
            // Returning null accepts the edit unchanged. Returning kept replaces the inserted text
            // with only its allowed characters.
            return dropped ? kept.toString() : null;
        };
    }
}
