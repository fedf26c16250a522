package app.model

data class LikeResponse(val liked: Boolean, val likeCount: Int) {
    companion object {
        val parser = Parser { LikeResponse(JsonUtils.getBoolean(it, "liked"), JsonUtils.getInt(it, "like_count")) }
    }
}
