package app.model

data class Category(val name: String) {
    companion object {
        val parser = Parser { Category(JsonUtils.getString(it, "name")) }
    }
}
