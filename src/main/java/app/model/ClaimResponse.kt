package app.model

data class ClaimResponse(val claimed: Boolean, val reward: Int, val balance: Int) {
    companion object {
        val parser = Parser {
            ClaimResponse(JsonUtils.getBoolean(it, "claimed"), JsonUtils.getInt(it, "reward"), JsonUtils.getInt(it, "balance"))
        }
    }
}
