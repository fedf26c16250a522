/*
 * Lists the three leaderboard periods, each pairing the value sent for it with its tab label.
 */
package app.ui.leaderboard

/** Beijing-time natural day, Monday-to-Sunday week and calendar month, as the rules text says. */
enum class LeaderboardPeriod(val value: String, val label: String) {
    Day("day", "日榜"),
    Week("week", "周榜"),
    Month("month", "月榜"),
}
