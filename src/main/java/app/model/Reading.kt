package app.model

data class Reading(
    val id: String,
    val title: String,
    val summary: String,
    val categoryId: String?,
    val likeCount: Int,
    val liked: Boolean,
) {
    companion object {
        val parser = Parser { json ->
            Reading(
                id = JsonUtils.getStringOrNull(json, "id").orEmpty(),
                title = JsonUtils.getStringOrNull(json, "title").orEmpty(),
                summary = JsonUtils.getStringOrNull(json, "summary").orEmpty(),
                categoryId = JsonUtils.getNullableString(json, "category_id"),
                likeCount = JsonUtils.getInt(json, "like_count", 0),
                liked = JsonUtils.getBoolean(json, "liked", false),
            )
        }
    }
}
