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
) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = button,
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
        confirmText: String = "确定",
        loading: Boolean = false,
    ) {
        AlertDialog(
            onDismissRequest = { if (!loading) onCancel() },
            confirmButton = {
                TextButton(
                    text = if (loading) "请稍候…" else confirmText,
                    onClick = onConfirm,
                    enabled = !loading,
                    size = ButtonSize.Sm,
                )
            },
            dismissButton = {
                TextButton(text = "取消", onClick = onCancel, enabled = !loading, type = ButtonType.Quiet, size = ButtonSize.Sm)
            },
            title = { Text(title, style = AppTheme.typography.titleMedium) },
            text = { Text(message, color = AppTheme.colors.textSecondary) },
            containerColor = AppTheme.colors.surface,
        )
    }
}
