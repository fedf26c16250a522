package app.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import app.ui.theme.AppTheme

@Composable
fun AppDialog(
    title: String,
    content: @Composable () -> Unit,
    button: @Composable () -> Unit,
    onDismissRequest: () -> Unit,
    dismissButton: @Composable (() -> Unit)? = null,
) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = button,
        dismissButton = dismissButton,
        title = { Text(title, style = AppTheme.typography.titleMedium) },
        text = content,
        containerColor = AppTheme.colors.surface,
    )
}

object AppDialogs {
    /** While loading, both buttons are disabled and the dialog cannot be dismissed. */
    @Composable
    fun confirm(
        title: String,
        message: String,
        onConfirm: () -> Unit,
        onCancel: () -> Unit,
        confirmText: String,
        loading: Boolean,
    ) = AppDialog(
        title,
        content = { Text(message, color = AppTheme.colors.textSecondary) },
        button = {
            TextButton(if (loading) "请稍候…" else confirmText, onConfirm, enabled = !loading, size = ButtonSize.Sm)
        },
        onDismissRequest = { if (!loading) onCancel() },
        dismissButton = {
            TextButton("取消", onCancel, enabled = !loading, type = ButtonType.Quiet, size = ButtonSize.Sm)
        },
    )
}
