/*
 * The "mine" (account) tab of a Compose UI. MineScreen draws a nav bar over a pull-to-refresh
 * area, which shows a loading placeholder, a full-screen error panel, or a lazy list whose one
 * item, MineListItem, receives the profile, the state and the screen's callbacks. A saveable
 * Boolean flag and a lifecycle observer work together: the first ON_RESUME is swallowed and every
 * later ON_RESUME calls onSilentRefresh. A LaunchedEffect shows state.pendingMessage as a toast
 * and then calls onConsumeMessage. The remaining composables draw single sections (profile, risk
 * notice, new-user reward, assets, service menus, support), each built from MineState or
 * UserProfile data and click callbacks.
 */
package app.screens.mine

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner

import app.model.UserProfile

import app.ui.components.AppCard
import app.ui.components.AppIcons
import app.ui.components.AppNavBar
import app.ui.components.AppNavBarAction
import app.ui.components.Avatar
import app.ui.components.CoinAssetCard
import app.ui.components.ScreenTab
import app.ui.components.EmptyState
import app.ui.components.ErrorBanner
import app.ui.components.ErrorPanel
import app.ui.components.IconType
import app.ui.components.LocalToastHost
import app.ui.components.MutedText
import app.ui.components.PullRefreshBox
import app.ui.components.TextRole
import app.ui.components.Icon
import app.ui.components.Text
import app.ui.components.StatusTag
import app.ui.components.StringRes
import app.ui.components.TextLinkButton
import app.ui.components.formatValue
import app.ui.components.Images
import app.ui.components.listContainer
import app.ui.components.tap
import app.ui.locals.LocalConfig
import app.ui.locals.UiConfig
import app.ui.theme.AppColors
import app.ui.theme.AppDimens
import app.ui.theme.AppTheme
import config.CurrencyUnit

/**
 * Starts as true so that the first ON_RESUME seen by MineScreen's observer only clears the flag
 * and does not refresh.
 */
private fun createFlagState(): MutableState<Boolean> = mutableStateOf(true)

/**
 * Reads the resume-skip flag. MineScreen's observer calls this and writeFlag only from the
 * ON_RESUME branch.
 */
private fun readFlag(state: MutableState<Boolean>): Boolean = state.value
/**
 * Clears the resume-skip flag. Once it is false, nothing in this code sets it back to true, so
 * every later resume refreshes.
 */
private fun writeFlag(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

/**
 * Shows state.assetSummary in the shared coin card tagged for the Mine tab, and opens the ledger
 * through onOpenCoin.
 */
@Composable
private fun MineAssetsCard(
    state: MineState,
    onOpenCoin: () -> Unit,
    onRetry: () -> Unit,
) = CoinAssetCard(
    summary = state.assetSummary,
    onOpenLedger = onOpenCoin,
    modifier = Modifier.testTag("mine-screen.mine-assets-card.hero"),
    type = ScreenTab.Mine,
)

/**
 * Has two layouts chosen by isGuest. A guest card has no click handler, 12dp vertical padding and
 * a 绑定微信 column on the right. A signed-in card opens the profile when tapped, has 16dp vertical
 * padding and ends with a chevron. user may be null in both cases.
 */
@Composable
fun MineProfileCard(
    user: UserProfile?,
    isGuest: Boolean,
    onOpenProfile: () -> Unit,
    onBindWechat: () -> Unit,
) {
    val colors = AppTheme.colors
    AppCard(
        onClick = if (isGuest) null else onOpenProfile,
        testTag = "mine-screen.mine-profile-card.card",
        contentPadding = PaddingValues(
            horizontal = 16.dp,
            vertical = if (isGuest) {
                12.dp
            } else {
                16.dp
            },
        ),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Avatar(
                url = Images.resolve(src = user?.avatar()),
                size = 48.dp,
                contentDescription = "用户头像",
            )
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // The name is trimmed, and a blank result falls back to a label that depends on
                // isGuest. For example, a name of "  " trims to "" and shows 豆友 for a signed-in
                // user, or 游客 for a guest.
                val name = user?.name()?.trim().orEmpty().ifEmpty {
                    if (isGuest) "游客" else "豆友"
                }
                Text(
                    text = name,
                    color = colors.textPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = AppTheme.typography.emphasis,
                )
                // Guests get a fixed muted label in place of the ID line.
                if (isGuest) {
                    MutedText("游客", TextRole.Muted)
                } else {
                    Text(
                        text = buildString {
                            append("ID ")
                            append(user?.id()?.ifBlank { null } ?: "—")
                            val nickname = user?.wechat()?.nickname()
                            if (!nickname.isNullOrBlank()) {
                                append(" · ")
                                append(nickname)
                            }
                        },
                        color = colors.textSecondary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = AppTheme.typography.caption,
                    )
                }
            }
            if (isGuest) {
                // Modifier order matters here. drawBehind comes before padding, so the divider is
                // drawn at x = 0 of the full 68dp column. tap also comes before padding, so the
                // 12dp start gap is part of the tap target too.
                Column(
                    modifier = Modifier
                        .width(68.dp)
                        .heightIn(min = 60.dp)
                        .drawBehind {
                            // Vertical divider along the left edge
                            drawLine(
                                color = colors.divider,
                                start = Offset(0f, 0f),
                                end = Offset(0f, size.height),
                                strokeWidth = 1.dp.toPx(),
                            )
                        }
                        .tap(onClick = onBindWechat)
                        .padding(start = 12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterVertically),
                ) {
                    Icon(
                        imageVector = AppIcons.wechat(),
                        contentDescription = "绑定微信",
                        tint = colors.brandGreen,
                        modifier = Modifier.size(24.dp),
                    )
                    Text(
                        text = "绑定微信",
                        color = colors.brandGreen,
                        maxLines = 1,
                        style = AppTheme.typography.caption,
                    )
                }
            } else {
                Icon(
                    imageVector = AppIcons.chevronRight,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = colors.iconSecondary,
                )
            }
        }
    }
}

/**
 * Renders one service entry as a full-width tappable row with at least the theme's rowMinHeight.
 * MenusContent uses it for every item after the fourth.
 */
@Composable
private fun MineServiceRow(item: MineServiceItem) {
    val colors = AppTheme.colors
    val dimens = AppTheme.dimens
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .tap(onClick = item.onClick)
            .heightIn(min = dimens.rowMinHeight)
            .padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(36.dp)
                .background(colors.cardBackground, RoundedCornerShape(LocalConfig.current.tokens().dimension("input_radius").dp)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = item.icon,
                contentDescription = null,
                tint = colors.iconTint,
                modifier = Modifier.size(20.dp),
            )
        }
        Text(
            text = item.title,
            modifier = Modifier.weight(1f),
            color = colors.textPrimary,
            style = AppTheme.typography.body,
        )
        Icon(
            imageVector = AppIcons.chevronRight,
            contentDescription = null,
            tint = colors.iconMuted,
            modifier = Modifier.size(24.dp),
        )
    }
}

/**
 * A compact card for one service. The 3dp horizontal padding and the 11sp, two-line, ellipsized
 * title leave room for four tiles to share one row in MenusContent.
 */
@Composable
private fun MineServiceTile(item: MineServiceItem, modifier: Modifier = Modifier) {
    val colors = AppTheme.colors
    AppCard(
        onClick = item.onClick,
        testTag = "mine-screen.mine-service-tile.card",
        modifier = modifier,
        contentPadding = PaddingValues(
            horizontal = 3.dp,
            vertical = 12.dp,
        ),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .background(colors.cardBackground, RoundedCornerShape(LocalConfig.current.tokens().dimension("input_radius").dp)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = item.icon,
                    contentDescription = null,
                    tint = colors.iconTint,
                    modifier = Modifier.size(20.dp),
                )
            }
            Text(
                text = item.title,
                color = colors.textPrimary,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = AppTheme.typography.body.copy(fontSize = 11.sp),
            )
        }
    }
}

/**
 * Several callbacks fall back to others when omitted: onOpenRealName to onOpenBindPhone,
 * onOpenHistory to onOpenSettings, onOpenInvite to onOpenNewUserReward. onOpenTasks, onOpenWallet,
 * onOpenScan and onOpenAbout default to no-ops. onRetry reaches only the full-screen ErrorPanel;
 * the inline banner uses onRefresh.
 */
@Composable
fun MineScreen(
    state: MineState,
    onRefresh: () -> Unit,
    onSilentRefresh: () -> Unit,
    onRetry: () -> Unit,
    onOpenCoin: () -> Unit,
    onOpenLedger: () -> Unit,
    onOpenWechatBind: () -> Unit,
    onOpenFamily: () -> Unit,
    onOpenMessages: () -> Unit,
    onOpenFeedback: () -> Unit,
    onOpenBindPhone: () -> Unit,
    onOpenRealName: () -> Unit = onOpenBindPhone,
    onOpenSettings: () -> Unit,
    onCheckUpdate: () -> Unit,
    onOpenNewUserReward: () -> Unit,
    onOpenProfileEdit: () -> Unit,
    onConsumeMessage: () -> Unit,
    onOpenLeaderboard: () -> Unit,
    modifier: Modifier = Modifier,
    onOpenHistory: () -> Unit = onOpenSettings,
    onOpenInvite: () -> Unit = onOpenNewUserReward,
    onOpenTasks: () -> Unit = {},
    onOpenWallet: () -> Unit = {},
    onOpenScan: () -> Unit = {},
    onOpenAbout: () -> Unit = {},
) {
    val colors = AppTheme.colors
    stringResource(StringRes.mine)
    val config = LocalConfig.current
    // The nav bar config stored under the key "mine" supplies the header's title and subtitle.
    val mineBar = config.navBar("mine")
    // The flag is kept in rememberSaveable, so it keeps its value across recompositions instead of
    // being reset to true.
    val shouldResumeRefresh = rememberSaveable { createFlagState() }
    val lifecycleOwner = LocalLifecycleOwner.current
    // The first resume after the screen appears is skipped; later resumes refresh silently.
    DisposableEffect(lifecycleOwner) {
        // Trace: the screen appears, ON_RESUME fires, the flag is true and becomes false, and no
        // refresh happens. The user returns from another screen, ON_RESUME fires, the flag is
        // false, and onSilentRefresh runs. The effect is keyed on lifecycleOwner, so a new owner
        // gets a fresh observer while the flag keeps its value.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                if (readFlag(shouldResumeRefresh)) {
                    writeFlag(shouldResumeRefresh, false)
                } else {
                    onSilentRefresh()
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose keeps a disposed screen from calling onSilentRefresh on
        // later resumes.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    val toastHost = LocalToastHost.current
    // Keyed on the message itself, so the effect restarts whenever pendingMessage changes. A null
    // value returns at once. onConsumeMessage is called only after show returns.
    LaunchedEffect(state.pendingMessage) {
        val message = state.pendingMessage ?: return@LaunchedEffect
        toastHost.show(message)
        onConsumeMessage()
    }
    val user = state.user

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Transparent),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // Both the "scan" and "settings" keys map to this screen's callbacks. extraActions also
        // adds a scan icon bound to the same onOpenScan.
        val settingsActions = mapOf(
            "scan" to onOpenScan,
            "settings" to onOpenSettings,
        )
        AppNavBar(
            title = mineBar.title(),
            subtitle = mineBar.subtitle(),
            testTag = "mine-screen.mine-screen.header",
            actions = settingsActions,
            extraActions = {
                AppNavBarAction(
                    icon = AppIcons.scan,
                    contentDescription = "扫一扫",
                    onClick = onOpenScan,
                )
            },
        )

        // weight(1f) makes the refresh area fill the height left below the nav bar.
        PullRefreshBox(
            refreshing = state.refreshing,
            onRefresh = onRefresh,
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
        ) {
            // The branches are checked in order. Loading wins even when an error is present. The
            // full error panel appears only when there is an error and no cached user. Every other
            // case shows the list.
            if (state.isLoading) {
                val dimens = AppTheme.dimens
                Column(
                    modifier = Modifier.padding(
                        start = dimens.horizontalPadding,
                        top = AppDimens.contentVerticalPadding,
                        end = dimens.horizontalPadding,
                        bottom = AppDimens.contentVerticalPadding,
                    ),
                ) {
                    EmptyState(icon = IconType.Mine)
                }
            } else if (state.loadError != null && state.user == null) {
                ErrorPanel(
                    message = state.loadError,
                    onRetry = onRetry,
                    modifier = Modifier.fillMaxSize(),
                )
            } else {
                val dimens = AppTheme.dimens
                LazyColumn(
                    modifier = Modifier.listContainer(),
                    contentPadding = PaddingValues(
                        start = dimens.horizontalPadding,
                        top = dimens.topPadding,
                        end = dimens.horizontalPadding,
                        bottom = AppDimens.bottomPadding,
                    ),
                    verticalArrangement = Arrangement.spacedBy(dimens.spacing),
                ) {
                    // An error with a cached user keeps the content visible and adds a banner
                    // above it. That banner's retry calls onRefresh, not onRetry.
                    if (state.loadError != null && state.user != null) {
                        item(key = "refresh-error") {
                            RefreshErrorItem(
                                state = state,
                                onRetry = onRefresh,
                            )
                        }
                    }

                    // The list holds one fixed-key item that receives every callback. Coupon and
                    // channel clicks are given no-ops here.
                    item(key = "mine-template") {
                        MineListItem(
                            profile = user,
                            state = state,
                            colors = colors,
                            onLeaderboardClick = onOpenLeaderboard,
                            onBalanceClick = onOpenCoin,
                            onPointsClick = onOpenLedger,
                            onFamilyClick = onOpenFamily,
                            onMessagesClick = onOpenMessages,
                            onFeedbackClick = onOpenFeedback,
                            onVipClick = onOpenWechatBind,
                            onSettingsClick = onOpenSettings,
                            onNewRewardClick = onOpenNewUserReward,
                            onProfileClick = onOpenProfileEdit,
                            onCouponClick = {},
                            onInviteClick = onOpenInvite,
                            onSignInClick = onOpenTasks,
                            onChannelClick = {},
                            onAboutClick = onOpenAbout,
                        )
                    }
                }
            }
        }
    }
}

/** The inline error above cached content; its retry refreshes. */
@Composable
private fun RefreshErrorItem(state: MineState, onRetry: () -> Unit) {
    // orEmpty only guards the type. MineScreen adds this item only when loadError is not null.
    ErrorBanner(message = state.loadError.orEmpty(), onRetry = onRetry)
}

/** MineListItem passes its onVipClick as onBindWechat: the guest's 绑定微信 action. */
@Composable
internal fun ProfileContent(
    profile: UserProfile?,
    state: MineState,
    onProfileClick: () -> Unit,
    onBindWechat: () -> Unit,
) = MineProfileCard(
    user = profile,
    isGuest = state.isGuest,
    onOpenProfile = onProfileClick,
    onBindWechat = onBindWechat,
)

/**
 * Shows a danger tag, the risk reason (a null reason shows as empty text) and a link that goes
 * through onFeedbackClick to customer service.
 */
@Composable
internal fun RiskContent(
    risk: UserProfile.RiskInfo,
    colors: AppColors,
    state: MineState,
    onFeedbackClick: () -> Unit,
) {
    AppCard(
        testTag = "mine-screen.risk-content.card",
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        StatusTag(text = "账户异常", role = TextRole.Danger)
        Text(text = risk.reason.orEmpty(), color = colors.textSecondary)
        TextLinkButton(text = "联系客服", onClick = onFeedbackClick)
    }
}

/**
 * A tappable card whose title falls back to 新人奖励 when blank. The amount line is "+", then the
 * amount from formatValue, then CurrencyUnit.label.
 */
@Composable
internal fun NewRewardContent(reward: UserProfile.NewUserReward, onClick: () -> Unit) {
    val colors = AppTheme.colors
    AppCard(onClick = onClick, testTag = "mine-screen.new-reward-content.card") {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(text = reward.title.ifBlank { "新人奖励" }, style = AppTheme.typography.emphasis)
                Text(
                    text = "+${reward.amount.formatValue()} ${CurrencyUnit.label}",
                    color = colors.primary,
                    style = AppTheme.typography.caption,
                )
            }
            Icon(
                imageVector = AppIcons.chevronRight,
                contentDescription = null,
                tint = colors.iconSecondary,
                modifier = Modifier.size(18.dp),
            )
        }
    }
}

/** The card has no coupon or points entries, so only onBalanceClick is used. */
@Composable
internal fun AssetsContent(
    state: MineState,
    onBalanceClick: () -> Unit,
    onCouponClick: () -> Unit,
    onPointsClick: () -> Unit,
) = MineAssetsCard(state = state, onOpenCoin = onBalanceClick, onRetry = {})

/** The first four services as tiles, the rest as rows in one card. */
@Composable
internal fun MenusContent(config: UiConfig, menus: List<MineServiceItem>) {
    // Tiles and the overflow card are spaced by the theme's spacing, while the tiles in the row
    // are 8dp apart.
    Column(verticalArrangement = Arrangement.spacedBy(AppTheme.dimens.spacing)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each tile has weight 1f, so the width is split evenly among however many items are
            // taken. With 3 services, each tile gets a third of the row; with 6 services, the 4
            // tiles each get a quarter.
            menus.take(4).forEach { item ->
                MineServiceTile(item, Modifier.weight(1f))
            }
        }
        // The card appears only when there are more than four services. With 6 services it holds 2
        // rows; with 4 or fewer it is left out entirely.
        if (menus.size > 4) {
            AppCard(contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp)) {
                menus.drop(4).forEach { item -> MineServiceRow(item) }
            }
        }
    }
}

@Composable
internal fun SupportContent(state: MineState) {
    val colors = AppTheme.colors
    AppCard(
        testTag = "mine-screen.support-content.card",
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(text = "专属客服", style = AppTheme.typography.emphasis)
        Text(
            text = "已认证会员可在「客服与反馈」联系专属客服",
            color = colors.textSecondary,
            style = AppTheme.typography.caption,
        )
    }
}
