package app.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import app.ui.theme.AppTheme

/** Screen readers read the whole element as this one description. */
fun Modifier.accessibleDescription(description: String) = clearAndSetSemantics { contentDescription = description }

fun Modifier.listContainer() = fillMaxSize()

fun Modifier.tap(role: Role? = null, onClick: () -> Unit) = clickable(role = role, onClick = onClick)

/** A primary-coloured border and a slight zoom while the element (or a child) has focus. */
@Composable
fun Modifier.focusIndicator(showBorder: Boolean, scaleOnFocus: Boolean): Modifier {
    var focused by remember { mutableStateOf(false) }
    return onFocusChanged { focused = it.hasFocus }
        .scale(if (scaleOnFocus && focused) 1.03f else 1f)
        .then(if (showBorder && focused) Modifier.border(2.dp, AppTheme.colors.primary, RoundedCornerShape(8.dp)) else Modifier)
}

internal fun Modifier.optionalTestTag(tag: String?) = if (tag == null) this else testTag(tag)
