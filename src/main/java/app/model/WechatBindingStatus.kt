package app.model

data class WechatBindingStatus(val bound: Boolean, val enabled: Boolean, val nickname: String?) {
    companion object {
        val parser = Parser {
            WechatBindingStatus(
                JsonUtils.getBoolean(it, "bound"),
                JsonUtils.getBoolean(it, "enabled"),
                JsonUtils.getNullableString(it, "nickname"),
            )
        }
    }
}
