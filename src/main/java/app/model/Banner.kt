package app.model

data class Banner(
    val id: String,
    val title: String,
    val image: String?,
    val link: String?,
) {
    companion object {
        val parser = Parser { json ->
            Banner(
                id = JsonUtils.getStringOrNull(json, "id").orEmpty(),
                title = JsonUtils.getStringOrNull(json, "title").orEmpty(),
                image = JsonUtils.getNullableString(json, "image"),
                link = JsonUtils.getNullableString(json, "link"),
            )
        }
    }
}
