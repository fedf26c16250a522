/*
 * Runs blocking API work on the IO dispatcher and reports failures in one form: thrown as
 * ApiException, or returned inside ApiResult.
 */
package app.network

import app.core.ApiResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ApiCall {
    /** Runs on the IO dispatcher; any failure but cancellation leaves as ApiException. */
    suspend fun <T> call(block: suspend () -> T) = withContext(Dispatchers.IO) {
        try {
            block()
        } catch (e: Exception) {
            throw if (e is ApiException || e is CancellationException) e else ApiException(-2, "数据异常：${e.message}")
        }
    }
}

/**
 * Only ApiException becomes Error; cancellation still propagates.
 */
suspend fun <T> safeApiCall(block: suspend () -> T) = try {
    ApiResult.Success(ApiCall.call(block))
} catch (e: ApiException) {
    ApiResult.Error(e)
}
