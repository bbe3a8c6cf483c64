/*
 * Builders for styled text: each wraps the text in a new SpannableString and attaches a bold,
 * colour, underline or strikethrough span over the whole text or a range, and the concat helpers
 * and plus join styled pieces. Whole-text styling goes through applySpan, while the range helpers
 * set flags 0 and take a start plus a length rather than an end index. The file's JvmName keeps
 * the Java class name SpanExtensionsKt.
 */
@file:JvmName("SpanExtensionsKt")

package app.text

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import androidx.annotation.ColorInt

// The span covers "end" characters counted from start.
fun SpannableString.applyBoldSpan(start: Int, end: Int) = apply {
    // Both indices must lie within the text, or setSpan throws IndexOutOfBoundsException.
    setSpan(StyleSpan(Typeface.BOLD), start, start + end, 0)
}

/**
 * Wraps s in a new SpannableString even when it already is one; spans already on s are copied into
 * it.
 */
fun bold(s: CharSequence): SpannableString = applySpan(s, StyleSpan(Typeface.BOLD))

fun String.bold(): SpannableString = bold(this)

fun String.boldRange(start: Int, end: Int): SpannableString {
    return SpannableString(this).apply {
        // As in applyBoldSpan, end is a count, so boldRange(2, 3) bolds indices 2 to 4.
        setSpan(StyleSpan(Typeface.BOLD), start, start + end, 0)
    }
}

/**
 * Both colorize overloads give the same result; the SpannableString one is picked for
 * SpannableString arguments as the closer match.
 */
fun colorize(@ColorInt foreground: Int, s: SpannableString): SpannableString {
    return applySpan(s, ForegroundColorSpan(foreground))
}

fun colorize(@ColorInt foreground: Int, s: CharSequence): SpannableString {
    return applySpan(s, ForegroundColorSpan(foreground))
}

fun SpannableString.colorize(@ColorInt foreground: Int): SpannableString = colorize(foreground, this)

fun CharSequence.colorRange(@ColorInt foreground: Int, start: Int, length: Int): SpannableString {
    return SpannableString(this).apply {
        // colorRange(color, 2, 3) colors indices 2 to 4; start + length past the text end throws
        // IndexOutOfBoundsException.
        setSpan(ForegroundColorSpan(foreground), start, start + length, 0)
    }
}

fun String.colorize(@ColorInt foreground: Int): SpannableString = colorize(foreground, this)

// Attaches a copy of the text as a span over the whole text.
fun copySpannable(s: CharSequence): SpannableString = applySpan(s, SpannableString(s))

fun String.copySpannable(): SpannableString = copySpannable(this)

/**
 * TextUtils.concat keeps the spans of both parts in the joined text.
 */
fun SpannableString.concatSpannable(s: SpannableString) = SpannableString(TextUtils.concat(this, s))

/**
 * The joined plain text carries no spans of its own.
 */
fun SpannableString.concatSpannable(s: String): SpannableString = SpannableString(TextUtils.concat(this, s))

/**
 * Every caller gets a new SpannableString; exclusive edges mean text inserted at either end is not
 * styled.
 */
private fun applySpan(sequence: CharSequence, span: Any) = SpannableString(sequence).apply {
    setSpan(span, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}

/**
 * Only runs func and returns its result.
 */
fun build(func: () -> SpannableString): SpannableString = func()

fun strikethrough(s: CharSequence): SpannableString = applySpan(s, StrikethroughSpan())

/**
 * As colorRange, with a strikethrough: start + length must stay within the text.
 */
fun CharSequence.strikethroughRange(start: Int, length: Int): SpannableString {
    return SpannableString(this).apply {
        setSpan(StrikethroughSpan(), start, start + length, 0)
    }
}

fun String.strikethrough(): SpannableString = strikethrough(this)

fun underline(s: CharSequence): SpannableString = applySpan(s, UnderlineSpan())

fun String.underline(): SpannableString = applySpan(this, UnderlineSpan())

/**
 * Lets styled pieces be joined with +, as in bold("a") + underline("b"), each keeping its own
 * span.
 */
operator fun SpannableString.plus(s: SpannableString): SpannableString = concatSpannable(s)
