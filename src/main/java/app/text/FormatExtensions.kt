/*
 * Top-level helpers that format money, percentages and dates, compare dotted version strings,
 * adjust colors and check strings and collections. Most are stateless. The date helpers build a
 * new SimpleDateFormat on each call, log any parse failure through Timber and return null. Each
 * function that debounceInput returns keeps its own pending job in its closure. The receiver-style
 * formatters at the end pass their receiver to the plain functions, and JvmName gives them their
 * own JVM method names.
 */
@file:JvmName("FormatExtensionsKt")

package app.text

import android.graphics.Color
import androidx.lifecycle.MutableLiveData
import app.ui.base.GallagherSpaceInfo
import com.dalteza.fusionapplication.common.base.AppContextHolder
import com.dalteza.fusionapplication.common.base.AppPreferences
import com.dalteza.fusionapplication.data.model.BuildingDataModel
import com.dalteza.fusionapplication.data.model.response.DateFormats
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils
import com.dalteza.fusionapplication.utility.extensions.GuardedException
import java.text.DateFormatSymbols
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Swaps the format's AM/PM markers for upper- or lower-case copies of the default locale's
 * markers. Lower case is used only when timeFormat reports it; a null timeFormat gives upper case.
 */
fun SimpleDateFormat.applyAmPmCase(dateFormats: DateFormats) {
    val isLowerCase = dateFormats.timeFormat?.isLowerCase() ?: false
    val formatSymbols = DateFormatSymbols(Locale.getDefault())
    formatSymbols.amPmStrings = formatSymbols
        .amPmStrings
        .map { if (isLowerCase) it.lowercase(Locale.getDefault()) else it.uppercase(Locale.getDefault()) }
        .toTypedArray()
    // The symbols are a new object, so the format is unchanged until they are assigned back to it.
    dateFormatSymbols = formatSymbols
}

/**
 * Scales the existing alpha and keeps RGB; for example, alpha 255 with ratio 0.5 gives 127.5,
 * which rounds to 128.
 */
@Suppress("MagicNumber")
fun Int.withAlpha(ratio: Float): Int {
    return Color.argb(
        (Color.alpha(this) * ratio).roundToInt(),
        Color.red(this),
        Color.green(this),
        Color.blue(this),
    )
}

fun String?.nullIfBlank(): String? = if (isNullOrBlank()) null else this

/**
 * Only the first GallagherSpaceInfo in the list is checked, and a list with none gives false.
 */
fun List<Any>.isAnyFlagged(): Boolean = filterIsInstance<GallagherSpaceInfo>().firstOrNull()?.flagged ?: false

/**
 * True only when the stored softUpdate differs, the remote version is not blank, and the app
 * version is lower at the first differing dot-separated part. For example, 2.3.1 against 2.4 gives
 * 3 < 4, so the result is true. When one version is a prefix of the other (2.3 against 2.3.1), the
 * result is false, and a non-numeric part is logged and gives false.
 */
fun BuildingDataModel.isSoftUpdateRequired(sharedPrefWrapper: AppPreferences): Boolean {
    return (
        sharedPrefWrapper.softUpdate != softUpdateVersion &&
            (!softUpdateVersion.isNullOrBlank())
        ) &&
        try {
            val versionDigits = ShortcutAndNavUtils.getVersion().split(".").map { it.toInt() }.iterator()
            val remoteVersionDigits = softUpdateVersion.split(".").map { it.toInt() }.iterator()
            var result = false
            while (versionDigits.hasNext() && remoteVersionDigits.hasNext()) {
                val own = versionDigits.next()
                val remote = remoteVersionDigits.next()
                if (own > remote) {
                    result = false
                    break
                } else if (own < remote) {
                    result = true
                    break
                } else {
                    result = false
                }
            }
            return result
        } catch (e: NumberFormatException) {
            Timber.e(e)
            false
        }
}

/**
 * Null becomes an empty string. Tabs after "<p>" plus newline are dropped. For "<li>" the newline
 * and tabs become one tab, so "<li>\n\t\tItem" gives "<li>\tItem".
 */
fun String?.removeCrLf(): String = (this ?: "")
    .replace("<p>\n[\\t]*".toRegex(), "<p>\n")
    .replace("<li>\n[\\t]*".toRegex(), "<li>\t")

/**
 * Each call cancels the pending job and starts a new delay, so only the last input within
 * delayTime ms runs, on Main. With 500 ms and calls at 0 and 300 ms, function runs once, near 800
 * ms, with the second input. The default GlobalScope is not tied to any lifecycle.
 */
fun <T> debounceInput(delayTime: Long = 500, coroutineScope: CoroutineScope = GlobalScope, function: (T) -> Unit): (T) -> Unit {
    var job: Job? = null
    return { input: T ->
        job?.cancel()
        job = coroutineScope.launch {
            delay(delayTime)
            coroutineScope.launch(Dispatchers.Main) {
                function(input)
            }
        }
    }
}

/**
 * Setting Unit notifies observers even though the value is unchanged; LiveData requires this
 * setter on the main thread.
 */
fun MutableLiveData<Unit>.triggerUpdate() {
    value = Unit
}

/** Sends a one-shot event and sets it back to null, so an observer attached later (a screen rebuilt) is not sent it again. */
fun <T> MutableLiveData<T?>.deliverOnce(event: T) {
    value = event
    value = null
}

/**
 * A negative amount puts the minus before the symbol, so -3.5 with "$" gives "-$3.50". Zero gives
 * "" unless showZeroValue is set. The decimal separator follows the default locale.
 */
@Suppress("DefaultLocale")
fun formatCurrency(amount: Float, currencySymbol: String, showZeroValue: Boolean = false): String {
    return if (amount < 0)
        String.format("-%s%.2f", currencySymbol, Math.abs(amount))
    else if (amount == 0f && !showZeroValue)
        ""
    else
        String.format("%s%.2f", currencySymbol, amount)
}

/**
 * The sign is followed by a space ("- $3.50", "+ $3.50"); a zero shown through showZeroValue has
 * no sign.
 */
@Suppress("DefaultLocale")
fun formatSignedCurrency(amount: Float, currencySymbol: String, showZeroValue: Boolean = false): String {
    return if (amount < 0)
        String.format("- %s%.2f", currencySymbol, Math.abs(amount))
    else if (amount == 0f && !showZeroValue)
        ""
    else if (amount == 0f && showZeroValue)
        String.format("%s%.2f", currencySymbol, amount)
    else
        String.format("+ %s%.2f", currencySymbol, amount)
}

/**
 * DAY_OF_WEEK runs from 1 (Sunday) to 7, so this gives 0 to 6 with Sunday as 0.
 */
fun Calendar.dayOfWeekIndex() = get(Calendar.DAY_OF_WEEK) - 1

fun <T> T.identity() = this

/**
 * Gives null instead of -1 when the value is absent, at the cost of a second scan.
 */
fun <T> Collection<T>.indexOfOrNull(value: T): Int? {
    return if (this.contains(value)) {
        indexOf(value)
    } else {
        null
    }
}

/**
 * Null or blank gives false; otherwise the zone is compared with the building zone in the app
 * session. TimeZone.getTimeZone resolves an unknown ID to GMT.
 */
fun String?.isSameTimeZoneAsBuilding(): Boolean {
    return if (this.isNullOrBlank()) {
        false
    } else {
        val buildingTz = TimeZone.getTimeZone(
            AppUiUtils.getAppSession(AppContextHolder.getInstance().context).buildingData.buildingTimeZone
        )
        TimeZone.getTimeZone(this) == buildingTz
    }
}

fun CharSequence?.hasText(): Boolean = !(this == null || isBlank())

fun Collection<*>?.isNotEmptyCollection(): Boolean = !(this == null || isEmpty())

/**
 * parseColor accepts forms such as #RRGGBB, #AARRGGBB and named colors, and throws
 * IllegalArgumentException for anything else.
 */
fun String?.isValidColor(): Boolean {
    if (this == null) {
        return false
    }
    return try {
        Color.parseColor(this)
        true
    } catch (idf: IllegalArgumentException) {
        false
    }
}

/**
 * Mutates the receiver to midnight and returns the same instance.
 */
fun Calendar.clearTime() = apply {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}

/**
 * The Nothing return type lets callers use this in expression position, such as after an elvis
 * operator.
 */
@Suppress("TooGenericExceptionThrown")
fun throwGuarded(function: () -> Any): Nothing {
    throw GuardedException(function)
}

/**
 * Uses the default locale. DateFormat.parse reads from the start and ignores trailing text.
 */
fun String.parseDate(inputPattern: String = "yyyy-MM-dd HH:mm:ss"): Date? {
    val inputSDF = SimpleDateFormat(inputPattern)
    return try {
        inputSDF.parse(this)
    } catch (e: Throwable) {
        Timber.e(e)
        null
    }
}

/**
 * Input is read in English as "yyyy-MM-dd HH:mm". Output has the full weekday name, a two-digit
 * day and the full month name in the default locale.
 */
fun formatDayMonthLong(dateStr: String?): String? {
    if (dateStr == null) return null

    val inputSDF = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH)
    val outputSDF = SimpleDateFormat("EEEE, dd MMMM", Locale.getDefault())

    return try {
        inputSDF.parse(dateStr)?.let { outputSDF.format(it) }
    } catch (e: Throwable) {
        Timber.e(e)
        null
    }
}

/**
 * Same input as formatDayMonthLong, but the weekday and month are both abbreviated.
 */
fun formatDayMonthShort(dateStr: String?): String? {
    if (dateStr == null) return null

    val inputSDF = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH)
    val outputSDF = SimpleDateFormat("E, dd MMM", Locale.getDefault())

    return try {
        inputSDF.parse(dateStr)?.let { outputSDF.format(it) }
    } catch (e: Throwable) {
        Timber.e(e)
        null
    }
}

/**
 * Gives an abbreviated weekday with the full month name.
 */
fun formatWeekdayMonth(dateStr: String?): String? {
    if (dateStr == null) return null

    val inputSDF = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH)
    val outputSDF = SimpleDateFormat("E, dd MMMM", Locale.getDefault())

    return try {
        inputSDF.parse(dateStr)?.let { outputSDF.format(it)}
    } catch (e: Throwable) {
        Timber.e(e)
        null
    }
}

/**
 * The value is in percent units and is divided by 100 for the percent formatter, so 12.5 gives
 * "12.5%" in English, with at most two fraction digits.
 */
fun formatPercent(value: Double): String {
    return DecimalFormat.getPercentInstance(Locale.getDefault()).apply { maximumFractionDigits = 2 }.format(value / 100f)
}

/** The text of an html fragment, with its styling. */
fun String.fromHtml(): android.text.Spanned =
    androidx.core.text.HtmlCompat.fromHtml(this, androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY)

// The screens also call these formatters on the value itself.
@JvmName("formatCurrencyOf")
fun Float.formatCurrency(currencySymbol: String, showZeroValue: Boolean = false): String =
    formatCurrency(this, currencySymbol, showZeroValue)

/**
 * Without a distinct JvmName, this and the top-level function would compile to the same static
 * signature.
 */
@JvmName("formatSignedCurrencyOf")
fun Float.formatSignedCurrency(currencySymbol: String, showZeroValue: Boolean = false): String =
    formatSignedCurrency(this, currencySymbol, showZeroValue)

/**
 * Double.formatPercent() and formatPercent(Double) would otherwise clash as static
 * formatPercent(double).
 */
@JvmName("formatPercentOf")
fun Double.formatPercent(): String = formatPercent(this)

/**
 * Passes a null receiver through, so the result is null.
 */
@JvmName("formatDayMonthLongOf")
fun String?.formatDayMonthLong(): String? = formatDayMonthLong(this)
