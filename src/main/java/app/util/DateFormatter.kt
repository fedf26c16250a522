package app.util

import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** Backend times are ISO-8601, shown in Beijing time; a date alone stays a date. */
object DateFormatter {
    private val zone = ZoneId.of("Asia/Shanghai")
    private val dateTime = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")

    fun toLocalDate(value: String): LocalDate? =
        runCatching { LocalDate.parse(value) }.getOrNull()
            ?: runCatching { OffsetDateTime.parse(value).atZoneSameInstant(zone).toLocalDate() }.getOrNull()

    /** Unreadable input is shown as given. */
    fun format(value: String): String =
        runCatching { LocalDate.parse(value).toString() }.getOrNull()
            ?: runCatching { OffsetDateTime.parse(value).atZoneSameInstant(zone).format(dateTime) }.getOrNull()
            ?: value
}
