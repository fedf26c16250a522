/*
 * Holds the currency label as a compile-time constant string.
 */
package config

object CurrencyUnit {
    const val label = "金豆"
}
