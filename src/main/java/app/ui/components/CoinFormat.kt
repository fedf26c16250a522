package app.ui.components

import java.util.Locale
import kotlin.math.abs

/**
 * Short display form: amounts from 10,000 up show in 万 or 亿 with one decimal, cut rather than
 * rounded so a balance never shows more than it is (12,999 gives "1.2万"); smaller amounts show
 * as they are.
 */
fun Int.formatValue(): String {
    val amount = abs(toLong())
    val sign = if (this < 0) "-" else ""
    return when {
        amount >= 100_000_000L -> sign + tenths(amount / 10_000_000L) + "亿"
        amount >= 10_000L -> sign + tenths(amount / 1_000L) + "万"
        else -> toString()
    }
}

/** Full form for the exact-amount dialog and screen readers: every digit, grouped, e.g. "12,999". */
fun formatAmount(value: Int): String = String.format(Locale.US, "%,d", value)

private fun tenths(value: Long): String =
    if (value % 10 == 0L) "${value / 10}" else "${value / 10}.${value % 10}"
