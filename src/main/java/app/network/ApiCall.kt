package app.network

import app.core.ApiResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ApiCall {
    /** Runs the request on the IO dispatcher; any failure but cancellation leaves as ApiException. */
    suspend fun <T> call(block: suspend () -> T): T = withContext(Dispatchers.IO) {
        try {
            block()
        } catch (e: ApiException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            throw ApiException(-2, "数据异常：${e.message}")
        }
    }
}

/** ApiCall.call that returns the failure as ApiResult.Error instead of throwing it. */
suspend fun <T> safeApiCall(block: suspend () -> T): ApiResult<T> = try {
    ApiResult.Success(ApiCall.call(block))
} catch (e: ApiException) {
    ApiResult.Error(e)
}
