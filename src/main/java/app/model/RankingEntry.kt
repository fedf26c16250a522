package app.model

import org.json.JSONObject

data class RankingEntry(val rank: Int?, val userId: String, val nickname: String, val avatar: String?, val score: Long) {
    val key get() = userId

    companion object {
        fun parse(json: JSONObject) = RankingEntry(
            if (json.isNull("rank")) null else JsonUtils.getInt(json, "rank"),
            JsonUtils.getString(json, "user_id"),
            JsonUtils.getString(json, "nickname"),
            JsonUtils.getNullableString(json, "avatar"),
            JsonUtils.getLong(json, "score"),
        )
    }
}
