package app.model

import org.json.JSONObject

/** One member's place on a leaderboard; rank is null while the member is not ranked. */
data class RankingEntry(
    val rank: Int?,
    val userId: String,
    val nickname: String,
    val avatar: String?,
    val score: Long,
) {
    val key: String get() = userId

    companion object {
        fun parse(json: JSONObject): RankingEntry {
            return RankingEntry(
                rank = if (json.isNull("rank")) null else JsonUtils.getInt(json, "rank", 0),
                userId = JsonUtils.getStringOrNull(json, "user_id").orEmpty(),
                nickname = JsonUtils.getStringOrNull(json, "nickname").orEmpty(),
                avatar = JsonUtils.getNullableString(json, "avatar"),
                score = JsonUtils.getLong(json, "score", 0),
            )
        }
    }
}
