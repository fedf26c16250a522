/*
 * Holds wallet balance counts parsed from JSON, where each missing count defaults to 0, and offers
 * a shared all-zero instance.
 */
package app.model

import org.json.JSONObject

data class WalletSummary(
    val balance: Int,
    val locked: Int,
    val todayEarned: Int = 0,
) {
    companion object {
        val empty: WalletSummary = WalletSummary(balance = 0, locked = 0)

        /**
         * Wraps parse as a function reference for callers that take a Parser.
         */
        val parser = Parser(::parse)

        fun parse(json: JSONObject): WalletSummary {
            return WalletSummary(
                balance = JsonUtils.getInt(json, "balance", 0),
                locked = JsonUtils.getInt(json, "locked", 0),
                todayEarned = JsonUtils.getInt(json, "today_earned", 0),
            )
        }
    }
}
