/*
 * Shows a centered, full-width notice that refreshing failed, which keeps the previous rank and
 * invites a pull-down retry.
 */
package app.ui.leaderboard

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

import app.ui.components.Text

import app.ui.theme.AppColors
import app.ui.theme.AppDimens
import app.ui.theme.AppTheme

/**
 * previousRank is inserted into the sentence as given, so any formatting, such as a leading #,
 * must be done by the caller.
 */
@Composable
internal fun LazyItemScope.renderRefreshFailure(
    previousRank: String,
    colors: AppColors,
) {
    Text(
        text = "刷新失败，保留上次排名：$previousRank。下拉可重试",
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = AppDimens.spacing),
        color = colors.textPrimary,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.body,
    )
}
