/*
 * Reads, removes and sets the WeChat binding with three calls on the same /app/wechat/bind path,
 * parsing each reply inside ApiCall.call.
 */
package app.content

import app.model.WechatBinding
import app.model.WechatBindingStatus
import app.network.Api
import app.network.ApiCall
import org.json.JSONObject

class WechatRepository(private val api: Api) {
    suspend fun getWechatBindingStatus(): WechatBindingStatus = ApiCall.call {
        WechatBindingStatus.parser.parse(api.get("/app/wechat/bind"))
    }

    suspend fun unbindWechat(): WechatBindingStatus = ApiCall.call {
        WechatBindingStatus.parser.parse(api.delete("/app/wechat/bind") as? JSONObject)
    }

    suspend fun bindWechat(code: String): WechatBinding = ApiCall.call {
        // As with unbind, the put result is cast with as?, so a reply that is not a JSONObject
        // reaches the parser as null; the code is sent in the body.
        WechatBinding.parser.parse(api.put("/app/wechat/bind", JSONObject().put("code", code)) as? JSONObject)
    }
}
