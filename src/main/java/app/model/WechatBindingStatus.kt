package app.model

data class WechatBindingStatus(
    val bound: Boolean,
    val enabled: Boolean,
    val nickname: String?,
) {
    companion object {
        val parser = Parser { json ->
            WechatBindingStatus(
                bound = JsonUtils.getBoolean(json, "bound", false),
                enabled = JsonUtils.getBoolean(json, "enabled", false),
                nickname = JsonUtils.getNullableString(json, "nickname"),
            )
        }
    }
}
