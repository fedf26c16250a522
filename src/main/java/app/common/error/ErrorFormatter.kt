/*
 * Turns an ApiException into user text: its message, or else a retry text with the code.
 */
package app.common.error

import app.network.ApiException

object ErrorFormatter {
    fun format(error: ApiException) = error.message?.ifBlank { null } ?: "请求失败（${error.code}），请稍后重试"
}
