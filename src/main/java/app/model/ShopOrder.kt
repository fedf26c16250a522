/*
 * Turns a shop order JSON object into an immutable record and derives display state from its
 * status string. Parsing is lenient: absent strings become empty, quantity defaults to 1, coin
 * amount to 0 and status to PENDING. Timestamps and the shipping address stay null when absent.
 * The derived getters read only parsed fields, so they follow whatever status text the server
 * sent.
 */
package app.model

import org.json.JSONObject

data class ShopOrder(
    val id: String,
    val orderNo: String,
    val product: ShopProduct,
    val quantity: Int,
    val coinAmount: Int,
    val address: ShippingAddress?,
    val status: String,
    val logisticsNo: String,
    val deliveryContent: String,
    val adminNote: String,
    val createdAt: String?,
    val confirmedAt: String?,
    val shippedAt: String?,
    val completedAt: String?,
    val refundedAt: String?,
) {
    companion object {
        fun parse(json: JSONObject): ShopOrder {
            // For example, a payload with only an id gives quantity 1, coinAmount 0, status
            // PENDING, and a null address and timestamps. The product object is passed on even
            // when it is null, so ShopProduct.parse decides that case.
            return ShopOrder(
                id = JsonUtils.getStringOrNull(json, "id").orEmpty(),
                orderNo = JsonUtils.getStringOrNull(json, "order_no").orEmpty(),
                product = ShopProduct.parse(JsonUtils.getObjectOrNull(json, "product")),
                quantity = JsonUtils.getInt(json, "quantity", 1),
                coinAmount = JsonUtils.getInt(json, "coin_amount", 0),
                address = JsonUtils.getObjectOrNull(json, "address")?.let { ShippingAddress.parse(it) },
                status = JsonUtils.getStringOrNull(json, "status") ?: "PENDING",
                logisticsNo = JsonUtils.getStringOrNull(json, "logistics_no").orEmpty(),
                deliveryContent = JsonUtils.getStringOrNull(json, "delivery_content").orEmpty(),
                adminNote = JsonUtils.getStringOrNull(json, "admin_note").orEmpty(),
                createdAt = JsonUtils.getNullableString(json, "created_at"),
                confirmedAt = JsonUtils.getNullableString(json, "confirmed_at"),
                shippedAt = JsonUtils.getNullableString(json, "shipped_at"),
                completedAt = JsonUtils.getNullableString(json, "completed_at"),
                refundedAt = JsonUtils.getNullableString(json, "refunded_at"),
            )
        }
    }

    val isPending: Boolean get() = status == "PENDING"
    val isShipped: Boolean get() = status == "SHIPPED" && !product.isSoldOut
    /**
     * Unknown status codes fall back to a generic label instead of failing.
     */
    val statusLabel: String
        get() = when (status) {
            "PENDING" -> "待确认"
            "CONFIRMED" -> "已确认"
            "SHIPPED" -> "已发货"
            "DONE" -> "已完成"
            "REFUNDED" -> "已退回"
            "CANCELED" -> "已取消"
            else -> "处理中"
        }
}
