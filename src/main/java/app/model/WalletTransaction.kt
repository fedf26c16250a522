/*
 * Parses one wallet ledger entry from JSON with lenient defaults and maps its type and reason
 * codes to display values. Strings absent from the payload become empty and counts become 0, while
 * createdAt and remark stay null. A partial entry therefore still parses.
 */
package app.model

import org.json.JSONObject
import config.CurrencyUnit

data class WalletTransaction(
    val id: String,
    val type: String,
    val reason: String,
    val amount: Int,
    val balanceAfter: Int,
    val createdAt: String?,
    val remark: String?,
) {
    companion object {
        val parser = Parser(::parse)

        fun parse(json: JSONObject): WalletTransaction {
            return WalletTransaction(
                id = JsonUtils.getStringOrNull(json, "id").orEmpty(),
                type = JsonUtils.getStringOrNull(json, "type").orEmpty(),
                reason = JsonUtils.getStringOrNull(json, "reason").orEmpty(),
                amount = JsonUtils.getInt(json, "amount", 0),
                balanceAfter = JsonUtils.getInt(json, "balance_after", 0),
                createdAt = JsonUtils.getNullableString(json, "created_at"),
                remark = JsonUtils.getNullableString(json, "remark"),
            )
        }
    }

    /**
     * Only an exact CREDIT type counts as a credit, so an empty or any other type reads as not a
     * credit.
     */
    val isCredit: Boolean get() = type == "CREDIT"
    /**
     * Unrecognised reasons, including an empty one, fall back to a label built from the configured
     * currency unit label.
     */
    val reasonLabel: String
        get() = when (reason) {
            "TASK_REWARD" -> "任务奖励"
            "REGISTER_REWARD" -> "新人奖励"
            "FAMILY_EXTRACT_IN" -> "家庭提取"
            "FAMILY_TRANSFER_OUT" -> "收入划入家庭"
            "INVITE_REWARD" -> "邀请奖励"
            "CHANNEL_REBATE" -> "渠道返佣"
            "REGION_REBATE" -> "区域返佣"
            "MARKETING_BONUS" -> "运营奖励"
            "SIGN_IN_REWARD" -> "签到奖励"
            "READ_REWARD" -> "阅读奖励"
            "COUPON_REWARD" -> "优惠券使用奖励"
            "SHOP_EXCHANGE" -> "好物兑换"
            "SHOP_REFUND" -> "兑换退回"
            "ADJUST" -> "平台调整"
            else -> "${CurrencyUnit.label}变动"
        }
}
