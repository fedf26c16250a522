package app.model

/** A reading with its text and the token that claims its read reward. */
data class ReadingDetail(
    val reading: Reading,
    val content: String,
    val readToken: String?,
) {
    companion object {
        val parser = Parser { json ->
            ReadingDetail(
                reading = Reading.parser.parse(json),
                content = JsonUtils.getStringOrNull(json, "content").orEmpty(),
                readToken = JsonUtils.getNullableString(json, "read_token"),
            )
        }
    }
}
