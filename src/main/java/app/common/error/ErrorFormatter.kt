package app.common.error

import app.network.ApiException

object ErrorFormatter {
    /** The message shown to the user: the backend's own, or a generic one when it gave none. */
    fun format(error: ApiException): String = error.message?.takeIf { it.isNotBlank() } ?: "请求失败（${error.code}），请稍后重试"
}
