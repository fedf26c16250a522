package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.theme.AppTheme

private val actionLabels = mapOf("scan" to "扫一扫", "settings" to "设置")

/** Back button (when onBack is given), title and subtitle, extraActions, then actions in a menu. */
@Composable
fun AppNavBar(
    title: String,
    subtitle: String? = null,
    onBack: (() -> Unit)? = null,
    testTag: String? = null,
    actions: Map<String, () -> Unit> = emptyMap(),
    extraActions: @Composable RowScope.() -> Unit = {},
) {
    Row(
        Modifier
            .fillMaxWidth()
            .optionalTestTag(testTag)
            .background(AppTheme.colors.surface)
            .heightIn(min = 56.dp)
            .padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (onBack != null) {
            AppNavBarAction(Icons.AutoMirrored.Filled.ArrowBack, "返回", onBack)
        } else {
            Spacer(Modifier.width(12.dp))
        }
        Column(Modifier.weight(1f)) {
            Text(title, style = AppTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            subtitle?.let { Text(it, color = AppTheme.colors.textSecondary, style = AppTheme.typography.caption, maxLines = 1) }
        }
        extraActions()
        if (actions.isNotEmpty()) {
            var expanded by remember { mutableStateOf(false) }
            Box {
                AppNavBarAction(Icons.Filled.MoreVert, "更多") { expanded = true }
                DropdownMenu(expanded, onDismissRequest = { expanded = false }) {
                    actions.forEach { (key, onClick) ->
                        DropdownMenuItem(text = { Text(actionLabels[key] ?: key) }, onClick = {
                            expanded = false
                            onClick()
                        })
                    }
                }
            }
        }
    }
}

@Composable
fun AppNavBarAction(icon: ImageVector, contentDescription: String, onClick: () -> Unit) {
    IconButton(onClick) { Icon(icon, contentDescription, tint = AppTheme.colors.textPrimary) }
}
