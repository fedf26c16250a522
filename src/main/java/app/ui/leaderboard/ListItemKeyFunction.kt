/*
 * Maps an index to the key that keySelector gives for items[index].
 */
package app.ui.leaderboard

private class ListItemKeyFunction(
    private val keySelector: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = keySelector(items[index])
}
