package app.model

data class Reading(val id: String, val likeCount: Int, val liked: Boolean) {
    companion object {
        val parser = Parser {
            Reading(JsonUtils.getString(it, "id"), JsonUtils.getInt(it, "like_count"), JsonUtils.getBoolean(it, "liked"))
        }
    }
}
