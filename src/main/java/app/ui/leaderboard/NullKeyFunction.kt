package app.ui.leaderboard

// Default per-item function that always yields null
private object NullKeyFunction : (Any?) -> Any? {
    /**
     * As an object, one instance serves every caller, and it ignores its argument.
     */
    override fun invoke(item: Any?): Any? = null
}
