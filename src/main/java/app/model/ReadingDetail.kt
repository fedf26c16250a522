package app.model

data class ReadingDetail(val reading: Reading, val content: String, val readToken: String?) {
    companion object {
        val parser = Parser {
            ReadingDetail(Reading.parser.parse(it), JsonUtils.getString(it, "content"), JsonUtils.getNullableString(it, "read_token"))
        }
    }
}
