package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.theme.AppTheme

/** A placeholder: the type's icon in a soft circle. */
@Composable
fun EmptyState(icon: IconType) {
    val vector = when (icon) {
        IconType.Record -> Icons.AutoMirrored.Filled.List
        IconType.Asset -> Icons.Filled.ShoppingCart
        IconType.Mine -> Icons.Filled.Person
    }
    Box(Modifier.fillMaxWidth().padding(vertical = 48.dp), contentAlignment = Alignment.Center) {
        Box(Modifier.size(72.dp).background(AppTheme.colors.heroStart, CircleShape), contentAlignment = Alignment.Center) {
            Icon(vector, null, Modifier.size(36.dp), tint = AppTheme.colors.iconSecondary)
        }
    }
}

/** Icon, optional title and the message, centred, then the action and retry buttons when given. */
@Composable
fun ErrorPanel(
    message: String,
    modifier: Modifier = Modifier,
    title: String? = null,
    icon: ImageVector = AppIcons.error,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
    onRetry: (() -> Unit)? = null,
) {
    Column(
        modifier.fillMaxWidth().padding(24.dp),
        Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        Alignment.CenterHorizontally,
    ) {
        Icon(icon, null, Modifier.size(40.dp), tint = AppTheme.colors.iconMuted)
        title?.let { Text(it, style = AppTheme.typography.titleMedium, textAlign = TextAlign.Center) }
        Text(message, color = AppTheme.colors.textSecondary, textAlign = TextAlign.Center)
        if (actionLabel != null && onAction != null) TextButton(actionLabel, onAction, size = ButtonSize.Sm)
        onRetry?.let { TextButton("重试", it, size = ButtonSize.Sm) }
    }
}

@Composable
fun ErrorPanelDivider() = HorizontalDivider(color = AppTheme.colors.divider)

/** An inline error strip with a retry button, for errors shown above content that stays. */
@Composable
fun ErrorBanner(message: String, onRetry: () -> Unit) {
    val danger = MaterialTheme.colorScheme.error
    Row(
        Modifier
            .fillMaxWidth()
            .background(danger.copy(alpha = 0.08f), RoundedCornerShape(AppTheme.dimens.cornerRadiusSmall * 2))
            .padding(start = 12.dp, end = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(AppIcons.error, null, Modifier.size(18.dp), tint = danger)
        Text(
            message,
            Modifier.weight(1f).padding(horizontal = 8.dp, vertical = 10.dp),
            color = danger,
            style = AppTheme.typography.bodySmall,
        )
        TextButton("重试", onRetry, type = ButtonType.Text, size = ButtonSize.Sm)
    }
}

/**
 * The list footer: a spinner while loading, the error with a retry, a load-more button, or the end
 * note. It asks for the next page by itself once per item count when it comes on screen.
 */
@Composable
fun PaginationFooter(
    hasMore: Boolean,
    loading: Boolean,
    error: String?,
    itemCount: Int,
    onLoadMore: () -> Unit,
    enabled: Boolean,
) {
    LaunchedEffect(itemCount, hasMore, enabled) {
        if (hasMore && enabled && !loading && error == null) onLoadMore()
    }
    Box(Modifier.fillMaxWidth().padding(vertical = 12.dp), contentAlignment = Alignment.Center) {
        when {
            loading -> CircularProgressIndicator(Modifier.size(20.dp), AppTheme.colors.primary, 2.dp)
            error != null -> Row(verticalAlignment = Alignment.CenterVertically) {
                Text(error, color = AppTheme.colors.textSecondary, style = AppTheme.typography.bodySmall)
                TextButton("重试", onLoadMore, enabled = enabled, type = ButtonType.Text, size = ButtonSize.Sm)
            }
            hasMore -> TextButton("加载更多", onLoadMore, enabled = enabled, type = ButtonType.Text, size = ButtonSize.Sm)
            else -> Text("没有更多了", color = AppTheme.colors.textTertiary, style = AppTheme.typography.caption)
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PullRefreshBox(
    refreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier,
    content: @Composable BoxScope.() -> Unit,
) = PullToRefreshBox(refreshing, onRefresh, modifier, content = content)
