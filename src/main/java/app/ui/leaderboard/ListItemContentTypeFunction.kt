/*
 * Maps an index to its item's content type through contentTypeOf.
 */
package app.ui.leaderboard

private class ListItemContentTypeFunction(
    private val contentTypeOf: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentTypeOf(items[index])
}
