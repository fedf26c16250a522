/*
 * Converts backend timestamp strings to the Asia/Shanghai zone, and runCatching turns any parse
 * failure into null.
 */
package app.util

import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** Backend ISO-8601 times, in Beijing time; format shows anything else as given. */
object DateFormatter {
    private fun beijingTime(value: String) = runCatching { OffsetDateTime.parse(value).atZoneSameInstant(ZoneId.of("Asia/Shanghai")) }.getOrNull()

    /**
     * A bare date is tried first. Otherwise the timestamp is moved to Beijing time before its date
     * is taken, so that date can differ from the one written in the string.
     */
    fun toLocalDate(value: String) = runCatching { LocalDate.parse(value) }.getOrNull() ?: beijingTime(value)?.toLocalDate()

    fun format(value: String) = beijingTime(value)?.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")) ?: value
}
