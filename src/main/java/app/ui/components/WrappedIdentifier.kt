package app.ui.components

/** What wrapIdentifier gives for a blank id. */
data class WrappedIdentifier(val horizontalPadding: Int)
