/*
 * Renders the app-update prompt as a centred card: a gradient header with an icon and the new and
 * current versions, an optional list of notes, and an action area. Everything shown comes from one
 * UpdatePrompt. isForced removes every way to close or postpone, and status chooses the primary
 * label, the message style and whether download progress appears. The byte counts drive the
 * progress bar. UpdateDialog only wraps UpdateContent in a window with dismissal rules, and every
 * action is reported through callbacks without changing the prompt.
 */
package screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import app.device.DeviceInfo
import app.ui.components.AppIcons
import app.ui.components.ButtonSize
import app.ui.components.ButtonType
import app.ui.components.Icon
import app.ui.components.StatusTag
import app.ui.components.Text
import app.ui.components.TextButton
import app.ui.components.TextRole

import update.UpdatePrompt
import update.UpdateStatus

import app.ui.theme.AppDimens
import app.ui.theme.AppTheme

/**
 * Puts UpdateContent in its own window. Whether the dialog is shown is up to the caller: it stays
 * while it is composed, and none of the callbacks hides it by itself.
 */
@Composable
fun UpdateDialog(
    prompt: UpdatePrompt,
    onLater: () -> Unit,
    onDismiss: () -> Unit,
    onUpdate: () -> Unit
) {
    // Back press and dismiss requests close the dialog only when the update is optional. A tap
    // outside never closes it. The platform default width is off, so the Box in UpdateContent sets
    // the card size.
    Dialog(
        onDismissRequest = { if (!prompt.isForced) onDismiss() },
        properties = DialogProperties(
            dismissOnBackPress = !prompt.isForced,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // UpdateContent takes onUpdate before onDismiss, which is a different order from
        // UpdateDialog's parameters.
        UpdateContent(prompt, onLater, onUpdate, onDismiss)
    }
}

/**
 * Draws the update card without a window, so it can also be placed inline. onDismiss defaults to
 * onLater, so callers that treat closing and postponing alike can pass one callback. When isForced
 * is set, the close and later buttons are both gone, and onUpdate is the only callback left for
 * the user to reach.
 */
@Composable
fun UpdateContent(
    prompt: UpdatePrompt,
    onLater: () -> Unit,
    onUpdate: () -> Unit,
    onDismiss: () -> Unit = onLater
) {
    val colors = AppTheme.colors
    // 弹窗最高占屏幕高度的 84%，更新说明过长时在其区域内滚动。
    val maxDialogHeight = (LocalConfiguration.current.screenHeightDp * 0.84f).dp
    val typography = AppTheme.typography
    // The full-screen Box is padded past the status and navigation bars, which keeps the centered
    // card clear of system UI.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(AppDimens.screenPadding),
        contentAlignment = Alignment.Center
    ) {
        // The card is at most 360dp wide and 84% of the screen high. Clipping comes before the
        // background so the corners are rounded.
        Column(
            modifier = Modifier
                .widthIn(max = 360.dp)
                .fillMaxWidth()
                .heightIn(max = maxDialogHeight)
                .clip(RoundedCornerShape(AppDimens.cornerRadius))
                .background(colors.surface)
        ) {
            // 顶部视觉区域
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(colors.gradientStart, colors.surface)
                        )
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // The padding is on this inner column, so the gradient on the outer Box still
                // spans the card's full width. spacedBy(spacingLarge) puts 8dp between children,
                // and CenterHorizontally centres the badge, the title and the version lines.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = AppDimens.contentPadding,
                            vertical = AppDimens.contentPadding
                        ),
                    verticalArrangement = Arrangement.spacedBy(AppDimens.spacingLarge),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A 56dp square clipped to the 16dp card radius holds the 28dp update icon,
                    // which contentAlignment centres.
                    Box(
                        modifier = Modifier
                            .size(AppDimens.iconBoxSize)
                            .clip(RoundedCornerShape(AppDimens.cornerRadius))
                            .background(colors.brand),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            AppIcons.update(),
                            contentDescription = null,
                            modifier = Modifier.size(AppDimens.iconSize),
                            tint = colors.iconTint
                        )
                    }
                    // This spacer adds to the column's spacedBy gap, so the icon sits further from
                    // the title.
                    Spacer(modifier = Modifier.height(AppDimens.spacerLarge))
                    // The column's horizontal alignment already centres this line; textAlign only
                    // affects how the lines sit if the title wraps.
                    Text(
                        "发现新版本",
                        style = typography.titleLarge,
                        color = colors.textPrimary,
                        textAlign = TextAlign.Center
                    )
                    // The modifiers run clip, then background, then padding, so the rounded tint
                    // includes the padding. With spacingMedium at 8dp and spacerLarge at 6dp, the
                    // text gets 8dp at its sides and 6dp above and below inside the tint.
                    Text(
                        text = "v${prompt.release.versionName}",
                        color = colors.brand,
                        style = typography.bodyMedium,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .clip(RoundedCornerShape(AppDimens.cornerRadiusSmall))
                            .background(colors.gradientStart)
                            .padding(
                                horizontal = AppDimens.spacingMedium,
                                vertical = AppDimens.spacerLarge
                            )
                    )
                    // The current version comes from DeviceInfo.versionName() and is shown under
                    // the offered one so the two can be compared.
                    Text(
                        text = "当前版本 ${DeviceInfo.versionName()}",
                        color = colors.textSecondary,
                        style = typography.bodySmall,
                        textAlign = TextAlign.Center
                    )
                }
                // The close button appears only for optional updates. It sits at the top end, over
                // the header column.
                if (!prompt.isForced) {
                    // align is available because the button is a direct child of the header Box,
                    // so it overlays the centred column. Padding comes before size, so the 40dp
                    // target sits 6dp in from the corner, with an outer footprint of 52dp.
                    IconButton(
                        onClick = onDismiss,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(AppDimens.spacerLarge)
                            .size(AppDimens.closeButtonSize)
                    ) {
                        // The 20dp glyph sits inside the 40dp button, so the touch area is twice
                        // the glyph's width.
                        Icon(
                            AppIcons.close(),
                            contentDescription = "关闭更新提示",
                            modifier = Modifier.size(AppDimens.iconSizeSmall),
                            tint = colors.textSecondary
                        )
                    }
                }
            }

            // With no notes, the whole notes section is left out, so the action area follows the
            // header directly and no weighted scroll area exists.
            if (prompt.release.notes.isNotEmpty()) {
                // The weight has fill = false, so notes take only the height they need, up to
                // whatever is left. When the card reaches its maximum height, the notes scroll and
                // the action area stays on screen.
                Column(
                    modifier = Modifier
                        .weight(weight = 1f, fill = false)
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = AppDimens.contentPadding)
                        .padding(bottom = AppDimens.bottomPadding),
                    verticalArrangement = Arrangement.spacedBy(AppDimens.spacingMedium),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        "这次更新",
                        style = typography.titleMedium,
                        color = colors.textPrimary
                    )
                    // Each note gets one row, in the given order. The bullet is a 6dp square
                    // clipped with 4dp corners, which Compose scales down to 3dp so they fit,
                    // making the dot round. Its 8dp top padding drops it toward the text's first
                    // line.
                    prompt.release.notes.forEach { note ->
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(AppDimens.spacingLarge),
                            verticalAlignment = Alignment.Top
                        ) {
                            // The top padding moves the bullet down to line up with the first line
                            // of the note.
                            Box(
                                modifier = Modifier
                                    .padding(top = AppDimens.spacingLarge)
                                    .size(AppDimens.spacerLarge)
                                    .clip(RoundedCornerShape(AppDimens.cornerRadiusSmall))
                                    .background(colors.brand)
                            )
                            // Giving the weight to the text lets long notes wrap inside the row
                            // instead of pushing it wider.
                            Text(
                                note,
                                style = typography.labelMedium,
                                color = colors.textSecondary,
                                modifier = Modifier.weight(1f)
                            )
                        }
                    }
                }
            }

            // 操作区
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppDimens.contentPadding)
                    .padding(bottom = AppDimens.bottomPadding),
                verticalArrangement = Arrangement.spacedBy(AppDimens.spacingLarge),
                horizontalAlignment = Alignment.Start
            ) {
                // The message appears only when it is present. It uses the danger style only for a
                // failed status.
                prompt.message?.let {
                    // The tag uses one of two roles: Danger only for FAILED, and Brand for every
                    // other status, including READY and DOWNLOADING.
                    StatusTag(
                        text = it,
                        role = if (prompt.status == UpdateStatus.FAILED) TextRole.Danger else TextRole.Brand
                    )
                }
                // Only DOWNLOADING shows the caption, the percentage and the bar. In every other
                // status the byte counts are ignored, whatever they hold.
                if (prompt.status == UpdateStatus.DOWNLOADING) {
                    // Progress stays null when the total size is unknown or not positive, which
                    // avoids dividing by zero. The result is clamped, so a downloaded count above
                    // the total still reads 100%. For example, 3,500,000 of 10,000,000 bytes gives
                    // 0.35.
                    val progress = prompt.totalBytes
                        ?.takeIf { it > 0L }
                        ?.let { (prompt.downloadedBytes.toFloat() / it).coerceIn(0f, 1f) }
                    // SpaceBetween pushes the caption to the start of the full-width row and the
                    // percentage or waiting text to its end.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            "正在下载安装包",
                            style = typography.bodySmall,
                            color = colors.textSecondary
                        )
                        // The percentage is truncated, not rounded: 0.999 shows 99%, and only a
                        // full download shows 100%.
                        Text(
                            progress?.let { "${(it * 100).toInt()}%" } ?: "下载中…",
                            style = typography.bodySmall,
                            color = colors.brand
                        )
                    }
                    // A known size draws a determinate bar. An unknown size draws the
                    // indeterminate animation.
                    if (progress != null) {
                        // The determinate bar takes progress as a lambda and is clipped to the
                        // small corner radius. progress is already limited to 0..1 here, so the
                        // bar never overfills.
                        LinearProgressIndicator(
                            progress = { progress },
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(AppDimens.cornerRadiusSmall)),
                            color = colors.brand,
                            trackColor = colors.track
                        )
                    } else {
                        LinearProgressIndicator(
                            modifier = Modifier.fillMaxWidth(),
                            color = colors.brand,
                            trackColor = colors.track
                        )
                    }
                }
                // A forced update shows this notice because it offers no "later" action.
                if (prompt.isForced) {
                    // fillMaxWidth with TextAlign.Center centres the notice, because the action
                    // column aligns its children at Start.
                    Text(
                        text = "当前版本需更新后继续使用",
                        style = typography.bodySmall,
                        color = colors.textSecondary,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
                // The primary action is disabled while downloading, so repeated taps cannot start
                // another download. Its label follows the status.
                TextButton(
                    text = prompt.status.stateLabel,
                    onClick = onUpdate,
                    size = ButtonSize.Lg,
                    enabled = prompt.status != UpdateStatus.DOWNLOADING
                )
                // A forced update leaves the primary action as the only way forward.
                if (!prompt.isForced) {
                    // The postpone button uses the same Lg size as the primary action but the
                    // Quiet type, and it sits below the primary action in the column.
                    TextButton(
                        text = "稍后再说",
                        onClick = onLater,
                        type = ButtonType.Quiet,
                        size = ButtonSize.Lg
                    )
                }
            }
        }
    }
}

/**
 * This `when` is exhaustive over UpdateStatus with no else branch, so a new status will not
 * compile until it gets a label here.
 */
private val UpdateStatus.stateLabel: String
    get() = when (this) {
        UpdateStatus.READY -> "立即更新"
        // This label only ever appears on a disabled button, because UpdateContent turns the
        // primary action off while DOWNLOADING.
        UpdateStatus.DOWNLOADING -> "下载中…"
        // Every label triggers the same onUpdate, which takes no argument. The code that supplies
        // onUpdate must read the prompt's status to decide what a tap does in PERMISSION or
        // INSTALLING.
        UpdateStatus.PERMISSION -> "继续安装"
        UpdateStatus.INSTALLING -> "重新打开安装界面"
        // FAILED is also the only status that switches the message tag to the Danger role.
        UpdateStatus.FAILED -> "重试下载"
    }
