package app.model

/** The answer to a bind: token and userId are set when the binding signs in another account. */
data class WechatBinding(
    val bound: Boolean,
    val nickname: String?,
    val userId: String?,
    val token: String?,
) {
    companion object {
        val parser = Parser { json ->
            WechatBinding(
                bound = JsonUtils.getBoolean(json, "bound", false),
                nickname = JsonUtils.getNullableString(json, "nickname"),
                userId = JsonUtils.getNullableString(json, "user_id"),
                token = JsonUtils.getNullableString(json, "token"),
            )
        }
    }
}
