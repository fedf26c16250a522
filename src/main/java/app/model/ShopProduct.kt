package app.model

import org.json.JSONObject

data class ShopProduct(
    val id: String,
    val name: String,
    val coinPrice: Int,
    val stock: Int,
) {
    val isSoldOut: Boolean get() = stock <= 0

    companion object {
        /** A missing product reads as an empty one, which counts as sold out. */
        fun parse(json: JSONObject?): ShopProduct {
            val source = json ?: JSONObject()
            return ShopProduct(
                id = JsonUtils.getStringOrNull(source, "id").orEmpty(),
                name = JsonUtils.getStringOrNull(source, "name").orEmpty(),
                coinPrice = JsonUtils.getInt(source, "coin_price", 0),
                stock = JsonUtils.getInt(source, "stock", 0),
            )
        }
    }
}
