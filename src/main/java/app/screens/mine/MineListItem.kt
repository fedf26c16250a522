/*
 * Builds the mine list content from configuration. The renderer walks the nodes configured for
 * "mine", and each node key decides which sections to emit, based on guest status, profile data,
 * permissions and config flags. The services node joins a configured list of entry keys with a
 * fixed table of menu items, then filters that list. All clicks go out through the passed
 * callbacks, and the function keeps no state of its own.
 */
package app.screens.mine

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.device.DeviceInfo
import app.model.ServiceKind
import app.model.UserProfile
import app.ui.locals.LocalConfig
import app.ui.components.AppIcons
import app.ui.components.AppLazyListRenderer
import app.ui.components.MineSection
import app.ui.components.Text
import app.ui.theme.AppColors
import app.ui.theme.AppTheme

/**
 * Content of the "mine" list item: renders every configured section node in order.
 */
@Composable
internal fun LazyItemScope.MineListItem(
    profile: UserProfile?,
    state: MineState,
    onLeaderboardClick: () -> Unit,
    onSignInClick: () -> Unit,
    onInviteClick: () -> Unit,
    onFamilyClick: () -> Unit,
    onMessagesClick: () -> Unit,
    onFeedbackClick: () -> Unit,
    onChannelClick: () -> Unit,
    onAboutClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onProfileClick: () -> Unit,
    onVipClick: () -> Unit,
    colors: AppColors,
    onBalanceClick: () -> Unit,
    onCouponClick: () -> Unit,
    onPointsClick: () -> Unit,
    onNewRewardClick: () -> Unit,
) {
    AppLazyListRenderer(LocalConfig.current.appBar("mine")) { node ->
        val config = LocalConfig.current.section("mine")
        // Keys with no branch here render nothing, and a branch whose conditions fail also emits
        // nothing.
        when (node.key) {
            "status" -> {
                MineSection("profile") {
                    ProfileContent(profile, state, onProfileClick, onVipClick)
                }
                // The risk section needs a profile, a non-null riskInfo() and a non-null reason on
                // it. With a null profile, only the profile section is shown.
                profile?.riskInfo()?.takeIf { it.reason != null }?.let { risk ->
                    MineSection("risk") { RiskContent(risk, colors, state, onFeedbackClick) }
                }
            }

            "new_reward" -> {
                // Guests never see this section, even when newUserReward() returns a value. A null
                // reward also hides it.
                if (!state.isGuest) {
                    state.newUserReward()?.let { reward ->
                        MineSection("new-user-reward") {
                            NewRewardContent(reward, onNewRewardClick)
                        }
                    }
                }
            }

            "assets" -> {
                MineSection("assets") {
                    AssetsContent(
                        state = state,
                        onBalanceClick = onBalanceClick,
                        onCouponClick = onCouponClick,
                        onPointsClick = onPointsClick
                    )
                }
            }

            "services" -> {
                // Maps config entry keys to menu items and is rebuilt each time this node
                // composes. The channel entry reuses the family icon and has no service kind, like
                // leaderboard, messages, about and settings.
                val services = mapOf(
                    "leaderboard" to MineServiceItem("排行榜", AppIcons.leaderboard(), onLeaderboardClick),
                    "sign_in" to MineServiceItem("签到记录", AppIcons.signIn(), onSignInClick, ServiceKind.SignIn),
                    "invite" to MineServiceItem("邀请好友", AppIcons.invite(), onInviteClick, ServiceKind.Invite),
                    "family" to MineServiceItem("家庭计划", AppIcons.family(), onFamilyClick, ServiceKind.Family),
                    "messages" to MineServiceItem("我的消息", AppIcons.messages(), onMessagesClick),
                    "feedback" to MineServiceItem("客服与反馈", AppIcons.feedback(), onFeedbackClick, ServiceKind.Feedback),
                    "channel" to MineServiceItem("渠道管理", AppIcons.family(), onChannelClick),
                    "about" to MineServiceItem("关于我们", AppIcons.about(), onAboutClick),
                    "settings" to MineServiceItem("系统设置", AppIcons.settings(), onSettingsClick),
                )
                // The leaderboard entry is only shown to active members who are not guests.
                val visible = config.list("entries").filter { key ->
                    if (key != "leaderboard") {
                        true
                    } else {
                        !state.isGuest && state.profile()?.status() == "ACTIVE" &&
                            state.profile()?.role()?.name == "MEMBER"
                    }
                }
                // Order follows the configured entry list. Keys missing from the table are
                // dropped, and a key repeated in config gives a repeated item. Example: entries
                // [invite, unknown, about] become invite then about, before the permission filter
                // runs.
                val menus = visible
                    .mapNotNull(services::get)
                    .filter { item ->
                        if (item.title == "渠道管理") {
                            // The channel item is matched by its title, not a kind. It is shown
                            // only when the profile's role reports enabled, so a null profile or
                            // role hides it.
                            state.profile()?.role()?.isEnabled == true
                        } else {
                            // Items without a kind always pass. Others need the permissions to
                            // allow their kind.
                            item.kind == null || state.permissions().allows(item.kind)
                        }
                    }
                // If every entry is filtered out, the menus section is skipped instead of drawn
                // empty.
                if (menus.isNotEmpty()) {
                    MineSection("menus") { MenusContent(config, menus) }
                }
            }

            "support" -> {
                val customerSupport = state.profile()?.verification()
                // Support appears only when verification data exists and reports passed.
                if (customerSupport != null && customerSupport.isPassed) {
                    MineSection("customer-support") {
                        SupportContent(state)
                    }
                }
            }

            "footer" -> {
                // The footer depends only on this config flag, not on profile or guest state.
                if (config.isEnabled("show_brand_footer")) {
                    MineSection("footer") {
                        Column(
                            modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                "v${DeviceInfo.versionName()}",
                                color = colors.footerText(),
                                style = AppTheme.typography.caption
                            )
                        }
                    }
                }
            }
        }
    }
}
