/*
 * Builds one leaderboard page from a server JSON object. It reads timing and limit fields, podium
 * and item entry lists, the caller's own entry and an optional cursor for the next page. Scalar
 * fields use org.json's throwing getters, so a missing key fails the whole parse instead of taking
 * a default.
 */
package app.model

import org.json.JSONObject

data class LeaderboardPage(
    val snapshot: Long,
    val startsAt: String,
    val endsAt: String,
    val updatedAt: String,
    val refreshSeconds: Long,
    val rankLimit: Int,
    val podium: List<RankingEntry>,
    val items: List<RankingEntry>,
    val mine: RankingEntry,
    val nextCursor: Int?,
    val eligibilityVersion: String,
) {
    companion object {
        fun parse(json: JSONObject): LeaderboardPage {
            // isNull is true both for an absent key and for a JSON null, so either case gives a
            // null nextCursor. Any other value must read as an int.
            return LeaderboardPage(
                snapshot = json.getLong("snapshot"),
                startsAt = json.getString("starts_at"),
                endsAt = json.getString("ends_at"),
                updatedAt = json.getString("updated_at"),
                refreshSeconds = json.getLong("refresh_seconds"),
                rankLimit = json.getInt("rank_limit"),
                podium = JsonUtils.getArray(json, "podium").map { RankingEntry.parse(it) },
                items = JsonUtils.getArray(json, "items").map { RankingEntry.parse(it) },
                mine = RankingEntry.parse(json.getJSONObject("mine")),
                nextCursor = if (json.isNull("next_cursor")) null else json.getInt("next_cursor"),
                eligibilityVersion = json.getString("eligibility_version"),
            )
        }
    }
}
