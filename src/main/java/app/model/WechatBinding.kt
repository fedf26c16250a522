/*
 * Results of binding WeChat and of querying the binding status, parsed with lenient defaults.
 */
package app.model

/** token and userId are set when the bind signs in another account. */
data class WechatBinding(val bound: Boolean, val userId: String?, val token: String?) {
    companion object {
        /**
         * A blank user_id or token reads as null, so a non-null token means the response carried
         * one.
         */
        val parser = Parser { WechatBinding(it.optBoolean("bound"), JsonUtils.getNullableString(it, "user_id"), JsonUtils.getNullableString(it, "token")) }
    }
}

data class WechatBindingStatus(val bound: Boolean, val enabled: Boolean, val nickname: String?) {
    companion object {
        val parser = Parser { WechatBindingStatus(it.optBoolean("bound"), it.optBoolean("enabled"), JsonUtils.getNullableString(it, "nickname")) }
    }
}
