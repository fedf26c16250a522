/*
 * Holds either a call's value or the ApiException it failed with.
 */
package app.core

import app.network.ApiException

sealed class ApiResult<out T> {
    data class Success<T>(val value: T) : ApiResult<T>()
    data class Error(val value: ApiException) : ApiResult<Nothing>()
}
