/*
 * Draws the leaderboard's header card as a lazy-list item. The card is a gradient block with a
 * fixed tagline, the board kind's label beside a crown icon, and the statistics period. It reads
 * only from the constructor's colors, page and state. A null page shows a loading message in place
 * of the period.
 */
package app.ui.leaderboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import app.model.LeaderboardPage
import app.ui.components.Icon
import app.ui.components.AppIcons
import app.ui.components.Text
import app.ui.locals.LocalConfig
import app.ui.theme.AppColors
import app.ui.theme.AppTheme
import app.util.DateFormatter

internal class LeaderboardHeroItem(
    private val colors: AppColors,
    private val page: LeaderboardPage?,
    private val state: LeaderboardState,
) {
    @Composable
    fun LazyItemScope.content() {
        // Padding is applied twice because modifiers apply in order. The outer 12dp vertical
        // padding stays outside the gradient as spacing between list items, and the inner 16dp
        // insets the content inside the painted area.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp)
                .background(
                    brush = Brush.linearGradient(listOf(colors.heroStart, colors.heroMiddle, colors.heroEnd)),
                    shape = RoundedCornerShape(LocalConfig.current.shapes.dimension("hero_radius").dp),
                )
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(text = "会员专属 · 每一份努力都有记录", style = AppTheme.typography.bodySmall, color = colors.heroTitle)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weight 1 lets the label take all remaining width, which pushes the 30dp crown to
                // the row's end.
                Text(
                    text = state.kind.label,
                    style = AppTheme.typography.titleMedium,
                    color = colors.heroSubtitle,
                    modifier = Modifier.weight(1f),
                )
                // The icon is decorative, and a null contentDescription keeps it out of
                // accessibility announcements.
                Icon(AppIcons.crown(), contentDescription = null, modifier = Modifier.size(30.dp), tint = colors.heroSubtitle)
            }
            // startsAt is shown as given, but endsAt is moved back one day, so a period whose end
            // timestamp falls on day N+1 reads as ending on day N. Until a page exists, the
            // loading text is used instead.
            val subtitle = page?.let {
                // Shown as the last day that still belongs to the period
                val endInclusive = DateFormatter.toLocalDate(it.endsAt)?.minusDays(1)
                "${DateFormatter.format(it.startsAt)} — $endInclusive · 北京时间"
            } ?: "统计周期加载中…"
            Text(text = subtitle, style = AppTheme.typography.bodySmall, color = colors.heroTitle)
        }
    }
}
