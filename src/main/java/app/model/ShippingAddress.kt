package app.model

import org.json.JSONObject

data class ShippingAddress(
    val name: String,
    val phone: String,
    val address: String,
) {
    companion object {
        fun parse(json: JSONObject): ShippingAddress {
            return ShippingAddress(
                name = JsonUtils.getStringOrNull(json, "name").orEmpty(),
                phone = JsonUtils.getStringOrNull(json, "phone").orEmpty(),
                address = JsonUtils.getStringOrNull(json, "address").orEmpty(),
            )
        }
    }
}
