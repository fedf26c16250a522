package app.model

data class Category(
    val id: String,
    val name: String,
) {
    companion object {
        val parser = Parser { json ->
            Category(
                id = JsonUtils.getStringOrNull(json, "id").orEmpty(),
                name = JsonUtils.getStringOrNull(json, "name").orEmpty(),
            )
        }
    }
}
