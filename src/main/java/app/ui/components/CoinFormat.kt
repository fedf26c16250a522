/*
 * Formats coin amounts either as short labels in 万 or 亿 units or as fully grouped digits.
 */
package app.ui.components

import java.util.Locale
import kotlin.math.abs

/** From 10,000 up in 万 or 亿 with one decimal, cut rather than rounded (12,999 gives "1.2万"). */
fun Int.formatValue(): String {
    // Widening to Long before abs keeps Int.MIN_VALUE from staying negative.
    val amount = abs(toLong())
    val sign = if (this < 0) "-" else ""
    return when {
        // Dividing by 10,000,000 keeps tenths of 亿: 123,456,789 becomes 12, which prints as
        // "1.2亿".
        amount >= 100_000_000L -> sign + tenths(amount / 10_000_000L) + "亿"
        amount >= 10_000L -> sign + tenths(amount / 1_000L) + "万"
        else -> toString()
    }
}

/** Every digit, grouped ("12,999"), for the exact-amount dialog and screen readers. */
fun formatAmount(value: Int) = String.format(Locale.US, "%,d", value)

/**
 * A zero tenths digit is dropped, so 20 gives "2" and 25 gives "2.5".
 */
private fun tenths(value: Long) = if (value % 10 == 0L) "${value / 10}" else "${value / 10}.${value % 10}"
