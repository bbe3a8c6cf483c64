/*
 * Runs the static helpers of ValidationUtils against edge inputs: null, blank and empty values,
 * server flag strings, JSON nulls and missing keys, key case and a name input filter.
 */
package com.dalteza.fusionapplication.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.SpannableStringBuilder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ValidationUtilsTest {
    @Test
    public void blankTextAndEmptyListsAreRejected() {
        assertFalse(ValidationUtils.isNotBlank(null));
        // Whitespace-only text counts as blank, but text with spaces around a letter is kept.
        assertFalse(ValidationUtils.isNotBlank("  "));
        assertTrue(ValidationUtils.isNotBlank(" a "));
        assertFalse(ValidationUtils.hasItems(null));
        assertFalse(ValidationUtils.hasItems(Collections.emptyList()));
        assertTrue(ValidationUtils.hasItems(Collections.singletonList(1)));
    }

    @Test
    public void serverFlagsAndNullableStrings() throws Exception {
        assertTrue(ValidationUtils.isTrueFlag("1"));
        // A server flag may arrive as the digit or as the word, and the word is accepted in
        // capitals.
        assertTrue(ValidationUtils.isTrueFlag("TRUE"));
        assertFalse(ValidationUtils.isTrueFlag("0"));
        assertFalse(ValidationUtils.isTrueFlag(null));
        JSONObject json = new JSONObject("{\"a\":null,\"b\":\"text\"}");
        // An explicit JSON null and an absent key both come back as Java null, so callers need not
        // tell them apart.
        assertNull(ValidationUtils.optNullableString(json, "a"));
        assertNull(ValidationUtils.optNullableString(json, "missing"));
        assertEquals("text", ValidationUtils.optNullableString(json, "b"));
        Map<String, Integer> hours = new HashMap<>();
        hours.put("Monday", 9);
        // Keys are lowercased in the returned map and values stay as they were, so lookups need
        // not match the server's capitalisation.
        assertEquals(Integer.valueOf(9), ValidationUtils.lowercaseKeys(hours).get("monday"));
    }

    @Test
    public void nameFilterDropsCjkCharacters() {
        // Called the way an EditText calls an InputFilter: source, its range, destination and
        // replaced span. A returned sequence replaces the input, and null keeps the input as
        // typed, as in the second call.
        CharSequence out = ValidationUtils.cjkInputFilter(null)
                .filter("Ann\u738b", 0, 4, new SpannableStringBuilder(), 0, 0);
        assertEquals("Ann", out.toString());
        assertNull(ValidationUtils.cjkInputFilter(null).filter("Ann", 0, 3, new SpannableStringBuilder(), 0, 0));
    }
}
