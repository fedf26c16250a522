/*
 * Shared Compose building blocks for the app's screens: themed text, buttons, cards, a navigation
 * bar, dialogs, empty and error states, a pagination footer and pull-to-refresh. All of them take
 * their colours, type and dimensions from AppTheme. Spacing can come from the UiConfig tree in
 * LocalConfig through spacingFor and withSpacing. Toasts and haptics go through composition locals
 * whose defaults call the platform, so a screen or test can provide its own. Many pieces accept an
 * optional test tag, which is applied only when it is non-null.
 */
package app.ui.components

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalWithComputedDefaultOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.R
import app.ui.locals.LocalConfig
import app.ui.locals.UiConfig
import app.ui.theme.AppTheme
import androidx.compose.material3.Icon as MaterialIcon
import androidx.compose.material3.Text as MaterialText

// The app's UI kit.

enum class ScreenTab { Wallet, Mine, Discovery }

/** What wrapIdentifier gives for a blank id. */
data class WrappedIdentifier(val horizontalPadding: Int)

/**
 * Each entry carries the vector that EmptyState draws for it.
 */
enum class IconType(val vector: ImageVector) {
    Record(Icons.AutoMirrored.Filled.List),
    Asset(Icons.Filled.ShoppingCart),
    Mine(Icons.Filled.Person),
}

/**
 * Maps app-level roles to Material icons, so screens ask for a role rather than for a specific
 * icon.
 */
object AppIcons {
    val chevronRight = Icons.AutoMirrored.Filled.KeyboardArrowRight
    val scan = Icons.Filled.Search
    val empty = Icons.Outlined.Info
    val error = Icons.Filled.Warning

    fun wechat() = Icons.Filled.Face
    fun leaderboard() = Icons.AutoMirrored.Filled.List
    fun signIn() = Icons.Filled.DateRange
    fun invite() = Icons.Filled.Share
    fun family() = Icons.Filled.Home
    fun messages() = Icons.Filled.Notifications
    fun feedback() = Icons.Filled.Email
    fun about() = Icons.Filled.Info
    fun settings() = Icons.Filled.Settings
    fun crown() = Icons.Filled.Star
    fun update() = Icons.Filled.Refresh
    fun close() = Icons.Filled.Close
}

object StringRes {
    val mine = R.string.mine
}

object Images {
    /** The trimmed address, or null for a missing or blank one. */
    fun resolve(src: String?) = src?.trim()?.ifEmpty { null }
}

/**
 * tint has no default, so every caller chooses the icon colour.
 */
@Composable
fun Icon(imageVector: ImageVector, contentDescription: String?, modifier: Modifier = Modifier, tint: Color) =
    MaterialIcon(imageVector, contentDescription, modifier, tint)

enum class TextRole { Muted, Danger, Brand }

/**
 * Muted and Brand come from the app palette, while Danger uses the Material colour scheme's error
 * colour.
 */
@Composable
private fun TextRole.color() = when (this) {
    TextRole.Muted -> AppTheme.colors.textTertiary
    TextRole.Danger -> MaterialTheme.colorScheme.error
    TextRole.Brand -> AppTheme.colors.brand
}

/**
 * Wraps the Material Text with the app's primary colour and body style as defaults. Overflow clips
 * unless an ellipsis is asked for.
 */
@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = AppTheme.colors.textPrimary,
    style: TextStyle = AppTheme.typography.body,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
) = MaterialText(text, modifier, color, textAlign = textAlign, overflow = overflow, maxLines = maxLines, style = style)

/** Caption text in the role's colour; with onClick a tab, primary-filled when selected. */
@Composable
fun MutedText(
    text: String,
    role: TextRole = TextRole.Muted,
    selected: Boolean = false,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
) {
    // The role colour applies only to this non-clickable caption. The tab branch below picks its
    // colours from selected alone.
    if (onClick == null) return Text(text, modifier, role.color(), AppTheme.typography.caption)
    // selectable with Role.Tab reports the selected state to accessibility services. A selected
    // tab is primary-filled with surface-coloured text, and an unselected one is divider grey.
    // Padding is vertical only, so the width comes from the caller's modifier.
    Text(
        text,
        modifier
            .clip(RoundedCornerShape(16.dp))
            .background(if (selected) AppTheme.colors.primary else AppTheme.colors.divider)
            .selectable(selected, role = Role.Tab, onClick = onClick)
            .padding(vertical = 8.dp),
        if (selected) AppTheme.colors.surface else AppTheme.colors.textSecondary,
        AppTheme.typography.labelLarge,
        TextAlign.Center,
        maxLines = 1,
    )
}

@Composable
fun HintText(text: String) =
    Text(text, Modifier.fillMaxWidth(), AppTheme.colors.textTertiary, AppTheme.typography.bodySmall, TextAlign.Center)

/**
 * The background is the role colour at 10% alpha and the text uses the full colour, so the two
 * always match.
 */
@Composable
fun StatusTag(text: String, role: TextRole) = Text(
    text,
    Modifier
        .background(role.color().copy(alpha = 0.1f), RoundedCornerShape(AppTheme.dimens.cornerRadiusSmall))
        .padding(horizontal = 8.dp, vertical = 4.dp),
    role.color(),
    AppTheme.typography.bodySmall,
)

enum class ButtonType { Primary, Wechat, Text, Quiet }

/** Lg buttons take the full width. */
enum class ButtonSize(val height: Dp) { Sm(32.dp), Md(40.dp), Lg(48.dp) }

/**
 * A pill-shaped button whose corner radius is half the size's height, for example 20dp for Md's
 * 40dp.
 */
@Composable
fun TextButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    type: ButtonType = ButtonType.Primary,
    size: ButtonSize = ButtonSize.Md,
    testTag: String? = null,
    leading: (@Composable () -> Unit)? = null,
) {
    val colors = AppTheme.colors
    // Each type picks a background and a content colour. Text has a transparent background, so
    // only its label shows.
    val (background, content) = when (type) {
        ButtonType.Primary -> colors.brand to colors.surface
        ButtonType.Wechat -> colors.brandGreen to colors.surface
        ButtonType.Text -> Color.Transparent to colors.primary
        ButtonType.Quiet -> colors.divider to colors.textSecondary
    }
    // Only Lg is forced to full width. heightIn sets a minimum, so a taller leading element can
    // still grow the button.
    Row(
        modifier
            .then(if (size == ButtonSize.Lg) Modifier.fillMaxWidth() else Modifier)
            .optionalTestTag(testTag)
            .heightIn(min = size.height)
            .clip(RoundedCornerShape(size.height / 2))
            .background(if (enabled) background else background.copy(alpha = background.alpha * 0.4f))
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .padding(horizontal = 16.dp),
        Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
        Alignment.CenterVertically,
    ) {
        // leading sits before the label, 6dp apart, and the pair is centred in the row.
        leading?.invoke()
        Text(
            text,
            color = if (enabled) content else content.copy(alpha = 0.6f),
            style = if (size == ButtonSize.Sm) AppTheme.typography.bodySmall else AppTheme.typography.labelLarge,
            maxLines = 1,
        )
    }
}

/**
 * A small text-style button with no modifier parameter, used here for the retry and load-more
 * links.
 */
@Composable
fun TextLinkButton(
    text: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    type: ButtonType = ButtonType.Text,
    size: ButtonSize = ButtonSize.Sm,
    testTag: String? = null,
) = TextButton(text, onClick, Modifier, enabled, type, size, testTag)

/**
 * Replaces the semantics of the whole subtree with this one description, so its children are not
 * announced separately.
 */
fun Modifier.accessibleDescription(description: String) = clearAndSetSemantics { contentDescription = description }

fun Modifier.listContainer() = fillMaxSize()

fun Modifier.tap(role: Role? = null, onClick: () -> Unit) = clickable(role = role, onClick = onClick)

/**
 * Leaves the chain unchanged when the tag is null.
 */
internal fun Modifier.optionalTestTag(tag: String?) = if (tag == null) this else testTag(tag)

/** A primary border and a slight zoom while the element (or a child) has focus. */
@Composable
fun Modifier.focusIndicator(showBorder: Boolean, scaleOnFocus: Boolean): Modifier {
    // The remembered flag is set from onFocusChanged and drives both the 3% zoom and the 2dp
    // border. It is kept per call site.
    var focused by remember { mutableStateOf(false) }
    return onFocusChanged { focused = it.hasFocus }
        .scale(if (scaleOnFocus && focused) 1.03f else 1f)
        .then(if (showBorder && focused) Modifier.border(2.dp, AppTheme.colors.primary, RoundedCornerShape(8.dp)) else Modifier)
}

/** The config's "spacing" → kind → page → slot node: padding.left/top/right/bottom and radius. */
@Composable
fun spacingFor(kind: String, pageId: String, slot: String) = LocalConfig.current.node("spacing", kind, pageId, slot)

/** A surface with the spacing's radius, padded by it only when applyPadding. */
@Composable
fun Modifier.withSpacing(spacing: UiConfig, applyPadding: Boolean): Modifier {
    // Clipping before the background keeps the surface inside the radius. Padding, when it is
    // applied, sits inside the coloured area.
    val surface = clip(RoundedCornerShape(spacing.dimension("radius").dp)).background(AppTheme.colors.surface)
    // The values are passed positionally as start, top, end and bottom, so left and right swap in
    // right-to-left layouts.
    return if (!applyPadding) surface else surface.padding(
        spacing.dimension("padding.left").dp,
        spacing.dimension("padding.top").dp,
        spacing.dimension("padding.right").dp,
        spacing.dimension("padding.bottom").dp,
    )
}

/** The page spacing that the enclosing card applied to itself. */
val LocalPageSpacing = staticCompositionLocalOf { UiConfig() }

/**
 * A fun interface, so any lambda can stand in for the toast display.
 */
fun interface ToastHost {
    fun show(message: String)
}

fun interface Haptics {
    fun performFeedback()
}

/** Shows messages as short Android toasts unless a host is provided. */
val LocalToastHost = compositionLocalWithComputedDefaultOf {
    // The default is computed where the local is read, using LocalContext at that point.
    val context = LocalContext.currentValue
    ToastHost { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
}

/** Click feedback of service items and amounts: a short haptic tick. */
val LocalHaptics = compositionLocalWithComputedDefaultOf {
    // Reads the platform haptic feedback at the read site and performs a context click each time
    // it is called.
    val haptics = LocalHapticFeedback.currentValue
    Haptics { haptics.performHapticFeedback(HapticFeedbackType.ContextClick) }
}

/** A white rounded card with a hairline border; clickable when onClick is given. */
@Composable
fun AppCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    testTag: String? = null,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    content: @Composable ColumnScope.() -> Unit,
) {
    // One shape is used for the clip, the background and the border, so the border follows the
    // rounded corners.
    val shape = RoundedCornerShape(AppTheme.dimens.cornerRadius)
    // clickable comes after clip, which keeps the ripple inside the corners, and before padding,
    // so the padded area also responds to taps.
    Column(
        modifier
            .fillMaxWidth()
            .optionalTestTag(testTag)
            .clip(shape)
            .background(AppTheme.colors.surface)
            .border(1.dp, AppTheme.colors.divider, shape)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(contentPadding),
        verticalArrangement,
        content = content,
    )
}

/** One section of the mine screen, tagged "mine-section-<id>" for tests. */
@Composable
fun MineSection(id: String, content: @Composable () -> Unit) =
    Box(Modifier.fillMaxWidth().testTag("mine-section-$id")) { content() }

/**
 * Composes every node at once in a spaced Column, with no laziness.
 */
@Composable
fun AppLazyListRenderer(nodes: List<UiConfig>, content: @Composable (UiConfig) -> Unit) =
    Column(Modifier.fillMaxWidth(), Arrangement.spacedBy(AppTheme.dimens.spacing)) {
        // key(node.key) ties each node's composition state to its key, so reordering the nodes
        // moves their state with them.
        nodes.forEach { node -> key(node.key) { content(node) } }
    }

/**
 * Menu labels for known action keys. Any other key is shown as it is.
 */
private val actionLabels = mapOf("scan" to "扫一扫", "settings" to "设置")

/** Back button (when onBack is given), titles, extraActions, then actions in a menu. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppNavBar(
    title: String,
    subtitle: String? = null,
    onBack: (() -> Unit)? = null,
    testTag: String? = null,
    actions: Map<String, () -> Unit> = emptyMap(),
    extraActions: @Composable RowScope.() -> Unit = {},
) = TopAppBar(
    title = {
        Column {
            // The title is one ellipsised line. The subtitle appears beneath it only when one is
            // given.
            Text(title, style = AppTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            subtitle?.let { Text(it, color = AppTheme.colors.textSecondary, style = AppTheme.typography.caption, maxLines = 1) }
        }
    },
    modifier = Modifier.optionalTestTag(testTag),
    navigationIcon = { onBack?.let { AppNavBarAction(Icons.AutoMirrored.Filled.ArrowBack, "返回", it) } },
    actions = {
        extraActions()
        if (actions.isNotEmpty()) {
            // Remembered inside the non-empty branch, so the open state exists only while there
            // are actions.
            var expanded by remember { mutableStateOf(false) }
            Box {
                AppNavBarAction(Icons.Filled.MoreVert, "更多") { expanded = true }
                DropdownMenu(expanded, onDismissRequest = { expanded = false }) {
                    // Each item closes the menu before it runs its action.
                    actions.forEach { (key, onClick) ->
                        DropdownMenuItem(text = { Text(actionLabels[key] ?: key) }, onClick = {
                            expanded = false
                            onClick()
                        })
                    }
                }
            }
        }
    },
    expandedHeight = 56.dp,
)

/**
 * The description is required because the icon is the button's only label.
 */
@Composable
fun AppNavBarAction(icon: ImageVector, contentDescription: String, onClick: () -> Unit) =
    IconButton(onClick) { Icon(icon, contentDescription, tint = AppTheme.colors.textPrimary) }

/**
 * button fills the dialog's confirm slot and content fills its body-text slot, both drawn on the
 * surface colour.
 */
@Composable
fun AppDialog(
    title: String,
    content: @Composable () -> Unit,
    button: @Composable () -> Unit,
    onDismissRequest: () -> Unit,
    dismissButton: @Composable (() -> Unit)? = null,
) = AlertDialog(
    onDismissRequest,
    button,
    dismissButton = dismissButton,
    title = { Text(title, style = AppTheme.typography.titleMedium) },
    text = content,
    containerColor = AppTheme.colors.surface,
)

/**
 * confirm pairs a small primary confirm button with a Quiet cancel button. While loading, the
 * confirm label changes to a waiting text.
 */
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

/** A round placeholder with a person icon; no image is loaded. */
@Composable
fun Avatar(url: String?, size: Dp, contentDescription: String?) = Icon(
    Icons.Filled.Person,
    contentDescription,
    Modifier.size(size).background(AppTheme.colors.heroMiddle, CircleShape).padding(size * 0.2f),
    AppTheme.colors.primary,
)

/** The app's name on a brand-coloured rounded square. */
@Composable
fun BrandLogo() = Text(
    stringResource(R.string.app_name),
    Modifier
        .padding(bottom = 20.dp)
        .size(88.dp)
        .background(AppTheme.colors.brand, RoundedCornerShape(24.dp))
        .padding(8.dp)
        .wrapContentHeight(),
    AppTheme.colors.surface,
    AppTheme.typography.titleMedium,
    TextAlign.Center,
    maxLines = 2,
)

/** The type's icon in a soft circle. */
@Composable
fun EmptyState(icon: IconType) = Box(Modifier.fillMaxWidth().padding(vertical = 48.dp), Alignment.Center) {
    // The icon has no description because it is decorative. Padding after the background shrinks
    // it to 36dp inside the 72dp circle.
    Icon(
        icon.vector,
        null,
        Modifier.size(72.dp).background(AppTheme.colors.heroStart, CircleShape).padding(18.dp),
        AppTheme.colors.iconSecondary,
    )
}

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
        // The icon is decorative, since the message carries the meaning.
        Icon(icon, null, Modifier.size(40.dp), AppTheme.colors.iconMuted)
        title?.let { Text(it, style = AppTheme.typography.titleMedium, textAlign = TextAlign.Center) }
        Text(message, color = AppTheme.colors.textSecondary, textAlign = TextAlign.Center)
        // The action button needs both a label and a handler. Retry is independent of it, so both
        // can show, with the action first.
        if (actionLabel != null && onAction != null) TextButton(actionLabel, onAction, size = ButtonSize.Sm)
        onRetry?.let { TextButton("重试", it, size = ButtonSize.Sm) }
    }
}

@Composable
fun ErrorPanelDivider() = HorizontalDivider()

/** An inline error strip with a retry button, above content that stays. */
@Composable
fun ErrorBanner(message: String, onRetry: () -> Unit) {
    // The error colour is used at 8% alpha for the strip and at full strength for the icon and the
    // text.
    val danger = MaterialTheme.colorScheme.error
    // The corner radius is twice the theme's small radius. The end padding is only 4dp because the
    // retry link brings its own padding.
    Row(
        Modifier
            .fillMaxWidth()
            .background(danger.copy(alpha = 0.08f), RoundedCornerShape(AppTheme.dimens.cornerRadiusSmall * 2))
            .padding(start = 12.dp, end = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(AppIcons.error, null, Modifier.size(18.dp), danger)
        // weight(1f) gives the message the remaining width, which keeps the retry link at the end
        // of the row.
        Text(
            message,
            Modifier.weight(1f).padding(horizontal = 8.dp, vertical = 10.dp),
            danger,
            AppTheme.typography.bodySmall,
        )
        TextLinkButton("重试", onRetry)
    }
}

/** Spinner, error with retry, load-more or end note; asks for the next page once per item count. */
@Composable
fun PaginationFooter(
    hasMore: Boolean,
    loading: Boolean,
    error: String?,
    itemCount: Int,
    onLoadMore: () -> Unit,
    enabled: Boolean,
) {
    // The effect reruns only when itemCount, hasMore or enabled changes, not when loading or error
    // changes. So with 20 items, hasMore true and the list idle, it calls onLoadMore once, and it
    // fires again only when the count moves on, for example to 40.
    LaunchedEffect(itemCount, hasMore, enabled) {
        if (hasMore && enabled && !loading && error == null) onLoadMore()
    }
    Box(Modifier.fillMaxWidth().padding(vertical = 12.dp), Alignment.Center) {
        // Order matters: loading wins over error, and error wins over hasMore, so a failed page
        // shows retry instead of load-more.
        when {
            loading -> CircularProgressIndicator(Modifier.size(20.dp), AppTheme.colors.primary, 2.dp)
            error != null -> Row(verticalAlignment = Alignment.CenterVertically) {
                Text(error, color = AppTheme.colors.textSecondary, style = AppTheme.typography.bodySmall)
                // Retry calls the same onLoadMore and is disabled along with enabled.
                TextLinkButton("重试", onLoadMore, enabled)
            }
            hasMore -> TextLinkButton("加载更多", onLoadMore, enabled)
            else -> MutedText("没有更多了")
        }
    }
}

/**
 * Forwards to Material's PullToRefreshBox with its default indicator.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PullRefreshBox(refreshing: Boolean, onRefresh: () -> Unit, modifier: Modifier, content: @Composable BoxScope.() -> Unit) =
    PullToRefreshBox(refreshing, onRefresh, modifier, content = content)
