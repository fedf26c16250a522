package app.model

data class LikeResponse(
    val liked: Boolean,
    val likeCount: Int,
) {
    companion object {
        val parser = Parser { json ->
            LikeResponse(
                liked = JsonUtils.getBoolean(json, "liked", false),
                likeCount = JsonUtils.getInt(json, "like_count", 0),
            )
        }
    }
}
