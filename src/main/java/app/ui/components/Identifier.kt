/*
 * Returns the id itself, or a WrappedIdentifier built from the padding when the id is blank.
 */
package app.ui.components

import text.Strings

fun wrapIdentifier(id: String, horizontalPadding: Int): Any {
    return if (Strings.isBlank(id)) WrappedIdentifier(horizontalPadding) else id
}
