package app.model

data class Banner(val id: String, val link: String?) {
    companion object {
        val parser = Parser { Banner(JsonUtils.getString(it, "id"), JsonUtils.getNullableString(it, "link")) }
    }
}
