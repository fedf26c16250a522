/*
 * Reading models, each with a Parser built from a lambda, so a null body parses as an empty object
 * and every field falls back to its default.
 */
package app.model

data class Reading(val id: String, val likeCount: Int, val liked: Boolean) {
    companion object {
        val parser = Parser { Reading(JsonUtils.getString(it, "id"), it.optInt("like_count"), it.optBoolean("liked")) }
    }
}

data class ReadingDetail(val reading: Reading, val content: String, val readToken: String?) {
    companion object {
        /**
         * The nested Reading is parsed from the same object, so id, like_count and liked sit at
         * the top level beside content.
         */
        val parser = Parser { ReadingDetail(Reading.parser.parse(it), JsonUtils.getString(it, "content"), JsonUtils.getNullableString(it, "read_token")) }
    }
}

data class LikeResponse(val liked: Boolean, val likeCount: Int) {
    companion object {
        val parser = Parser { LikeResponse(it.optBoolean("liked"), it.optInt("like_count")) }
    }
}

data class ClaimResponse(val claimed: Boolean, val reward: Int, val balance: Int) {
    companion object {
        val parser = Parser { ClaimResponse(it.optBoolean("claimed"), it.optInt("reward"), it.optInt("balance")) }
    }
}

data class Category(val name: String) {
    companion object {
        val parser = Parser { Category(JsonUtils.getString(it, "name")) }
    }
}

/**
 * A blank or absent link becomes null, so callers can test link for null alone.
 */
data class Banner(val id: String, val link: String?) {
    companion object {
        val parser = Parser { Banner(JsonUtils.getString(it, "id"), JsonUtils.getNullableString(it, "link")) }
    }
}
