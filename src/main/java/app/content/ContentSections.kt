/*
 * Draws a page's configured sections in order, each with the composable registered for its key;
 * keys with no composable draw nothing.
 */
package app.content

import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import app.ui.locals.LocalConfig
import app.ui.locals.UiConfig

object ContentSections {
    /** Renders page id's "sections" in config order by the composable under each key (none: nothing). */
    @Composable
    fun render(id: String, blocks: Map<String, @Composable (UiConfig) -> Unit>) {
        // key() ties each block's composition state to its config key, so the state follows the
        // block when sections are reordered.
        LocalConfig.current.page(id).nodes("sections").forEach { block ->
            key(block.key) { blocks[block.key]?.invoke(block) }
        }
    }
}
