package app.model

data class ClaimResponse(
    val claimed: Boolean,
    val reward: Int,
    val balance: Int,
) {
    companion object {
        val parser = Parser { json ->
            ClaimResponse(
                claimed = JsonUtils.getBoolean(json, "claimed", false),
                reward = JsonUtils.getInt(json, "reward", 0),
                balance = JsonUtils.getInt(json, "balance", 0),
            )
        }
    }
}
