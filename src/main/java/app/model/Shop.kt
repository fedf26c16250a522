/*
 * Shop product stock and shipping address, parsed leniently.
 */
package app.model

import org.json.JSONObject

data class ShopProduct(val stock: Int) {
    /**
     * A missing stock reads as 0, so that product counts as sold out; a negative stock does too.
     */
    val isSoldOut get() = stock <= 0

    companion object {
        fun parse(json: JSONObject?) = ShopProduct(JsonUtils.getInt(json, "stock"))
    }
}

data class ShippingAddress(val name: String, val phone: String, val address: String) {
    companion object {
        fun parse(json: JSONObject) =
            ShippingAddress(JsonUtils.getString(json, "name"), JsonUtils.getString(json, "phone"), JsonUtils.getString(json, "address"))
    }
}
