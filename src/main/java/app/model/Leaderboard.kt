/*
 * Ranking rows and leaderboard tabs; each tab pairs its API value with its display labels.
 */
package app.model

import org.json.JSONObject

data class RankingEntry(val rank: Int?, val userId: String, val nickname: String, val avatar: String?, val score: Long) {
    val key get() = userId

    companion object {
        /**
         * isNull is also true for a missing key, so an absent or null rank becomes null rather
         * than 0; a missing score reads as 0.
         */
        fun parse(json: JSONObject) = RankingEntry(
            if (json.isNull("rank")) null else json.optInt("rank"),
            JsonUtils.getString(json, "user_id"),
            JsonUtils.getString(json, "nickname"),
            JsonUtils.getNullableString(json, "avatar"),
            json.optLong("score"),
        )
    }
}

enum class LeaderboardTab(val value: String, val label: String, val description: String) {
    Income("income", "收益榜", "本期收益"),
    Invite("invite", "邀请榜", "有效邀请"),
    Task("task", "任务榜", "完成任务"),
}
