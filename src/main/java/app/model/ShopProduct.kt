package app.model

import org.json.JSONObject

data class ShopProduct(val stock: Int) {
    val isSoldOut get() = stock <= 0

    companion object {
        fun parse(json: JSONObject?) = ShopProduct(JsonUtils.getInt(json, "stock"))
    }
}
