package app.common.error

import app.network.ApiException

object ErrorFormatter {
    /** The backend's message, or a generic one when it gave none. */
    fun format(error: ApiException) = error.message?.takeIf { it.isNotBlank() } ?: "请求失败（${error.code}），请稍后重试"
}
