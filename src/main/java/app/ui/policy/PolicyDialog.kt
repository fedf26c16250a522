/*
 * Shows a policy's title and body in an app dialog with one acknowledge button. Both that button
 * and a dismiss request call onDismiss. The body scrolls inside a 420dp height cap, so long text
 * does not push the button off screen.
 */
package app.ui.policy

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.model.ContentItem
import app.ui.components.AppDialog
import app.ui.components.ButtonSize
import app.ui.components.Text
import app.ui.components.TextButton
import app.ui.theme.AppTheme

@Composable
fun PolicyDialog(policy: ContentItem, onDismiss: () -> Unit) = AppDialog(
    policy.title,
    content = {
        Text(
            policy.content,
            Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState()),
            AppTheme.colors.textSecondary,
        )
    },
    button = { TextButton("我知道了", onDismiss, size = ButtonSize.Sm) },
    onDismissRequest = onDismiss,
)
