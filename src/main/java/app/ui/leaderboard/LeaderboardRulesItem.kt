/*
 * Renders the leaderboard rules as a card item in a lazy list: a title, a fixed block of rule text
 * and a button that collapses the card. The rule text embeds the page's rank limit. The collapse
 * button writes to a MutableState shared with whoever created the item, which is the only state
 * this class changes.
 */
package app.ui.leaderboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.model.LeaderboardPage
import app.ui.components.TextButton
import app.ui.components.AppCard
import app.ui.components.Text
import app.ui.components.ButtonType
import app.ui.theme.AppColors
import app.ui.theme.AppTheme

internal class LeaderboardRulesItem(
    private val colors: AppColors,
    private val page: LeaderboardPage?,
    private val rulesShown: MutableState<Boolean>,
) {
    @Composable
    fun LazyItemScope.content() {
        AppCard(
            modifier = Modifier.padding(top = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            content = {
                Text(
                    text = "排行榜规则",
                    style = AppTheme.typography.titleLarge,
                    color = colors.rulesTitle,
                )
                Text(
                    text = """
仅正常普通会员参与和查看，游客、团长、代理不计入排名。
收益榜统计本期已入账业务与活动收益，扣除对应撤销，排除充值、调账、家庭转入、渠道返佣与待解锁。
邀请榜统计本期有效绑定的直属普通会员，每人一次。任务榜按首次验收通过的执行记录去重。
按北京时间自然日、周一至周日及自然月统计。同分并列，后续名次跳号，零成绩不上榜。展示前${page?.rankLimit ?: 100}名，边界并列完整保留。无额外排名奖励。
                    """.trimIndent(),
                    style = AppTheme.typography.bodySmall,
                    color = colors.rulesBody,
                )
                TextButton(
                    text = "收起规则",
                    type = ButtonType.Text,
                    onClick = { rulesShown.value = false },
                )
            },
        )
    }
}
