package app.model

data class Reading(val id: String, val likeCount: Int, val liked: Boolean) {
    companion object {
        val parser = Parser {
            Reading(JsonUtils.getString(it, "id"), JsonUtils.getInt(it, "like_count"), JsonUtils.getBoolean(it, "liked"))
        }
    }
}

data class ReadingDetail(val reading: Reading, val content: String, val readToken: String?) {
    companion object {
        val parser = Parser {
            ReadingDetail(Reading.parser.parse(it), JsonUtils.getString(it, "content"), JsonUtils.getNullableString(it, "read_token"))
        }
    }
}

data class LikeResponse(val liked: Boolean, val likeCount: Int) {
    companion object {
        val parser = Parser { LikeResponse(JsonUtils.getBoolean(it, "liked"), JsonUtils.getInt(it, "like_count")) }
    }
}

data class ClaimResponse(val claimed: Boolean, val reward: Int, val balance: Int) {
    companion object {
        val parser = Parser {
            ClaimResponse(JsonUtils.getBoolean(it, "claimed"), JsonUtils.getInt(it, "reward"), JsonUtils.getInt(it, "balance"))
        }
    }
}

data class Category(val name: String) {
    companion object {
        val parser = Parser { Category(JsonUtils.getString(it, "name")) }
    }
}
