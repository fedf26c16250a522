/*
 * Renders a wallet balance card in one of three layouts, chosen by a ScreenTab: the default wallet
 * layout, a compact layout for other tabs, and a Mine layout. Each layout reads the amounts it
 * shows from one WalletSummary. It formats them with formatValue for the visible text and with
 * formatAmount for the string handed to coinDetails. Only the balance area also receives
 * onOpenLedger. A 1dp vertical line in the primary color at low alpha is drawn at the left edge of
 * the secondary metrics to split them from the balance. All three layouts resolve spacing with
 * spacingFor under the "hero"/"asset" keys.
 */
package app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.model.WalletSummary
import config.CurrencyUnit
import app.ui.theme.AppColors
import app.ui.theme.AppDimens
import app.ui.theme.AppTheme
import app.ui.theme.toTextStyle
import app.ui.theme.trimLineHeight

/**
 * Entry point that dispatches on type. Mine and every non-Wallet tab return early into their own
 * layouts, so the body below only ever runs for ScreenTab.Wallet.
 */
@Composable
fun CoinAssetCard(
    summary: WalletSummary,
    onOpenLedger: () -> Unit,
    modifier: Modifier = Modifier,
    pageId: String = "hero",
    type: ScreenTab = ScreenTab.Wallet,
) {
    // Mine must be checked before the generic non-Wallet branch. Otherwise Mine would satisfy type
    // != Wallet and be drawn by CompactCoinAsset.
    if (type == ScreenTab.Mine) {
        MineCoinAsset(
            summary = summary,
            onOpenLedger = onOpenLedger,
            modifier = modifier,
            pageId = pageId,
        )
        return
    }

    if (type != ScreenTab.Wallet) {
        CompactCoinAsset(
            summary = summary,
            onOpenLedger = onOpenLedger,
            modifier = modifier,
            pageId = pageId,
            type = type,
        )
        return
    }

    val colors = AppTheme.colors
    val typography = AppTheme.typography
    // Style heights are paired by hand with their font sizes: 11/18, 30/40 and 16/22 sp. The same
    // lineHeight values are later passed to trimLineHeight, so changing one without the other
    // desynchronises them.
    val labelStyle = typography.caption.toTextStyle().copy(fontSize = 11.sp, lineHeight = 18.sp)
    val largeValueStyle = typography.display.toTextStyle()
        .copy(fontSize = 30.sp, fontWeight = FontWeight.Bold, lineHeight = 40.sp)
    val metricValueStyle = labelStyle.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold, lineHeight = 22.sp)
    // A plus sign is prefixed only when todayEarned >= 0, so zero also shows as "+" followed by
    // formatValue(0). A negative value gets no prefix here, and any minus sign comes from
    // formatValue itself.
    val todayEarnedText = "${if (summary.todayEarned >= 0) "+" else ""}${summary.todayEarned.formatValue()}"
    // These strings go to coinDetails rather than being shown. They use formatAmount, while the
    // visible text uses formatValue, so the two can read differently for the same number.
    val fullAssetA11yText = "可用${CurrencyUnit.label} ${formatAmount(summary.balance)} ${CurrencyUnit.label}"
    val todayEarnedA11yText = "今日收益 ${formatAmount(summary.todayEarned)} ${CurrencyUnit.label}"
    // The section key is fixed to "hero" whatever pageId is. Only pageId varies the lookup.
    val spacing = spacingFor("hero", pageId, "asset")

    // Modifier order matters here. heightIn(min = 101.dp) comes before padding, so the 16dp
    // padding counts toward the 101dp minimum. IntrinsicSize.Min gives the row a finite height
    // equal to its tallest child's minimum intrinsic height. That lets the details Box's
    // fillMaxHeight, and thus its divider line, match the balance column instead of the incoming
    // max constraint.
    Row(
        modifier = modifier
            .testTag("coin-asset-card")
            .fillMaxWidth()
            .heightIn(min = 101.dp)
            .withSpacing(spacing, false)
            .padding(16.dp)
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Descendants reading LocalPageSpacing see the same spacing object that was applied to
        // this card via withSpacing.
        CompositionLocalProvider(LocalPageSpacing provides spacing) {
            // weight(1f) gives the balance column all width left after the fixed 104dp details box
            // and the 12dp gap.
            Column(
                modifier = Modifier.weight(1f).heightIn(min = AppDimens.rowMinHeight)
                    .coinDetails(fullAssetA11yText, onOpenLedger).testTag("coin-asset-amount"),
                verticalArrangement = Arrangement.spacedBy(3.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = "可用" + CurrencyUnit.label,
                    modifier = Modifier
                        .trimLineHeight(labelStyle.lineHeight)
                        .testTag("coin-asset-label"),
                    color = colors.secondary,
                    style = labelStyle,
                )
                // Top alignment is overridden for both children by alignByBaseline, so the large
                // number and its small unit sit on a shared text baseline.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // weight(1f, fill = false) lets a long balance shrink to the remaining width
                    // without stretching short values. The unit label therefore stays visible
                    // beside it.
                    Text(
                        text = summary.balance.formatValue(),
                        modifier = Modifier.weight(1f, fill = false).alignByBaseline()
                            .trimLineHeight(largeValueStyle.lineHeight)
                            .testTag("coin-asset-value"),
                        color = colors.primary,
                        style = largeValueStyle,
                    )
                    Text(
                        text = CurrencyUnit.label,
                        modifier = Modifier.alignByBaseline().trimLineHeight(labelStyle.lineHeight)
                            .testTag("coin-asset-unit"),
                        color = colors.primary,
                        style = labelStyle.copy(fontSize = 12.sp),
                    )
                }
            }
            // drawWithCache is placed before padding(start = 12.dp), so it draws over the full
            // box. The line at x = 0 is the box's left edge, and the content is inset 12dp from
            // it.
            Box(
                modifier = Modifier
                    .width(104.dp)
                    .fillMaxHeight()
                    .testTag("coin-asset-details")
                    .drawWithCache {
                        // The line runs from the top-left corner straight down size.height pixels.
                        // 1.dp.toPx() converts through the draw scope's density, so at density 3
                        // the stroke is 3px wide.
                        onDrawBehind {
                            drawLine(
                                color = colors.primary.copy(alpha = 0.16f),
                                start = Offset.Zero,
                                end = Offset(0f, size.height),
                                strokeWidth = 1.dp.toPx(),
                            )
                        }
                    }
                    .padding(start = 12.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Unlike the balance column, this metric passes no onOpenLedger to coinDetails.
                Column(
                    modifier = Modifier.fillMaxWidth().heightIn(min = AppDimens.rowMinHeight)
                        .coinDetails(todayEarnedA11yText).testTag("coin-asset-income"),
                    verticalArrangement = Arrangement.spacedBy(3.dp, Alignment.CenterVertically),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = "今日收益",
                        modifier = Modifier
                            .trimLineHeight(labelStyle.lineHeight)
                            .testTag("coin-asset-income-label"),
                        color = colors.secondary,
                        style = labelStyle,
                    )
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = todayEarnedText,
                            modifier = Modifier.weight(1f, fill = false).alignByBaseline()
                                .trimLineHeight(metricValueStyle.lineHeight)
                                .testTag("coin-asset-income-value"),
                            color = colors.primary,
                            style = metricValueStyle,
                        )
                        // The literal 15.sp passed to trimLineHeight must match the lineHeight in
                        // this Text's copied style.
                        Text(
                            text = CurrencyUnit.label,
                            modifier = Modifier.alignByBaseline().trimLineHeight(15.sp)
                                .testTag("coin-asset-income-unit"),
                            color = colors.primary,
                            style = labelStyle.copy(fontSize = 10.sp, lineHeight = 15.sp),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Layout for any tab other than Wallet and Mine. The right side shows today's earnings on
 * Discovery and the locked amount on every other tab. isDiscoveryType drives the value, label,
 * text for coinDetails, alignment and test tags together.
 */
@Composable
private fun CompactCoinAsset(
    summary: WalletSummary,
    onOpenLedger: () -> Unit,
    modifier: Modifier,
    pageId: String,
    type: ScreenTab,
) {
    val colors = AppTheme.colors
    val typography = AppTheme.typography
    val spacing = spacingFor("hero", pageId, "asset")
    val isDiscoveryType = type == ScreenTab.Discovery
    val labelStyle = typography.caption.toTextStyle().copy(fontSize = 11.sp, lineHeight = 18.sp)
    val infoValueStyle = labelStyle.copy(fontSize = 18.sp, fontWeight = FontWeight.Bold, lineHeight = 27.sp)
    // 38.4sp is 1.2 × 32sp. The negative letter spacing tightens the large digits.
    val valueStyle = typography.display.toTextStyle()
        .copy(fontSize = 32.sp, lineHeight = 38.4.sp, letterSpacing = (-1).sp)
    // On Discovery the same sign rule as the wallet layout applies: "+" only when todayEarned >=
    // 0. The locked amount never gets a sign prefix.
    val rightMetricText = if (isDiscoveryType) {
        "${if (summary.todayEarned >= 0) "+" else ""}${summary.todayEarned.formatValue()}"
    } else {
        summary.locked.formatValue()
    }
    val infoLabel = if (isDiscoveryType) "今日收益" else "待解锁"
    val infoA11yText = if (isDiscoveryType) {
        "$infoLabel ${formatAmount(summary.todayEarned)} ${CurrencyUnit.label}"
    } else {
        "$infoLabel ${formatAmount(summary.locked)} ${CurrencyUnit.label}"
    }
    val fullAssetA11yText = "可用${CurrencyUnit.label} ${formatAmount(summary.balance)} ${CurrencyUnit.label}"

    // Padding comes from the resolved spacing, not fixed dp. For example, padding.top = 20 yields
    // 15dp, while left and right are used unscaled.
    Row(
        modifier = modifier
            .testTag("coin-asset-card")
            .fillMaxWidth()
            .withSpacing(spacing, false)
            // Vertical padding is three quarters of the page spacing.
            .padding(
                start = spacing.dimension("padding.left").dp,
                top = (spacing.dimension("padding.top") * 0.75f).dp,
                end = spacing.dimension("padding.right").dp,
                bottom = (spacing.dimension("padding.bottom") * 0.75f).dp,
            ),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CompositionLocalProvider(LocalPageSpacing provides spacing) {
            Column(
                modifier = Modifier.weight(1f).testTag("coin-asset-main"),
                verticalArrangement = Arrangement.spacedBy(0.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = "可用" + CurrencyUnit.label,
                    modifier = Modifier
                        .trimLineHeight(labelStyle.lineHeight)
                        .testTag("coin-asset-label"),
                    color = colors.secondary,
                    style = labelStyle,
                )
                // Only this box around the balance number receives onOpenLedger. The label above
                // it is outside that area.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = AppDimens.rowMinHeight)
                        .coinDetails(fullAssetA11yText, onOpenLedger)
                        .testTag("coin-asset-amount"),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = summary.balance.formatValue(),
                            modifier = Modifier.weight(1f, fill = false).alignByBaseline()
                                .trimLineHeight(valueStyle.lineHeight)
                                .testTag("coin-asset-value"),
                            color = colors.primary,
                            style = valueStyle,
                        )
                        Text(
                            text = CurrencyUnit.label,
                            modifier = Modifier.alignByBaseline().trimLineHeight(labelStyle.lineHeight)
                                .testTag("coin-asset-unit"),
                            color = colors.secondary,
                            style = labelStyle.copy(fontSize = 12.sp, fontWeight = FontWeight.Normal),
                        )
                    }
                }
            }
            // This Row has no fillMaxHeight and the outer Row has no intrinsic height. The divider
            // is therefore only as tall as the details content, unlike the wallet layout.
            Row(
                modifier = Modifier
                    .testTag("coin-asset-details")
                    .drawWithCache {
                        onDrawBehind {
                            drawLine(
                                color = colors.primary.copy(alpha = 0.18f),
                                start = Offset.Zero,
                                end = Offset(0f, size.height),
                                strokeWidth = 1.dp.toPx(),
                            )
                        }
                    }
                    .padding(start = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Test tags switch between income and locked so each metric keeps a distinct
                // handle, which Compose UI tests can use to find the node.
                Column(
                    modifier = Modifier
                        .then(
                            if (isDiscoveryType) {
                                Modifier.testTag("coin-asset-income")
                            } else {
                                Modifier.testTag("coin-asset-locked")
                            },
                        )
                        .coinDetails(infoA11yText),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalAlignment = if (isDiscoveryType) Alignment.Start else Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = infoLabel,
                        modifier = Modifier
                            .trimLineHeight(labelStyle.lineHeight),
                        color = colors.secondary,
                        style = labelStyle,
                    )
                    // The 27dp minimum mirrors infoValueStyle's 27sp line height. The box reserves
                    // one value line, and the two match only at font scale 1.
                    Box(
                        modifier = Modifier.heightIn(min = 27.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = rightMetricText,
                            modifier = Modifier.trimLineHeight(infoValueStyle.lineHeight)
                                .then(
                                    if (isDiscoveryType) {
                                        Modifier.testTag("coin-asset-income-value")
                                    } else {
                                        Modifier.testTag("coin-asset-locked-value")
                                    },
                                ),
                            color = colors.primary,
                            style = infoValueStyle,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Layout for the Mine tab. It shows both today's earnings and the locked amount stacked in a 104dp
 * column to the right of the balance. It does not provide LocalPageSpacing, and it uses its own
 * "mine-coin-*" test tags.
 */
@Composable
private fun MineCoinAsset(
    summary: WalletSummary,
    onOpenLedger: () -> Unit,
    modifier: Modifier,
    pageId: String,
) {
    val colors = AppTheme.colors
    val spacing = spacingFor("hero", pageId, "asset")
    val labelStyle = AppTheme.typography.caption.toTextStyle().copy(fontSize = 11.sp, lineHeight = 18.sp)
    val metricValueStyle = labelStyle.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold, lineHeight = 22.sp)
    val balanceStyle = AppTheme.typography.display.toTextStyle().copy(fontSize = 30.sp, fontWeight = FontWeight.Bold, lineHeight = 40.sp)
    // Unlike the other layouts, this string ends after the amount, with no trailing unit label.
    val balanceA11yText = "可用" + CurrencyUnit.label + " " + formatAmount(summary.balance)

    // withSpacing is applied to the outer Box, while the fixed 16dp padding sits on the inner Row.
    // The spacing therefore wraps outside the padded content.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .testTag("mine-coin-card")
            .withSpacing(spacing, false),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = "可用" + CurrencyUnit.label,
                    color = colors.secondary,
                    style = labelStyle,
                )
                // Here the label Text is outside the clickable-details row. Only the number and
                // unit are wrapped by coinDetails with onOpenLedger.
                Row(
                    modifier = Modifier.fillMaxWidth().heightIn(min = AppDimens.rowMinHeight)
                        .coinDetails(balanceA11yText, onOpenLedger)
                        .testTag("mine-coin-amount"),
                    horizontalArrangement = Arrangement.spacedBy(5.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    Text(
                        text = summary.balance.formatValue(),
                        modifier = Modifier.weight(1f, fill = false)
                            .alignByBaseline()
                            .testTag("mine-coin-value"),
                        color = colors.primary,
                        style = balanceStyle,
                    )
                    Text(
                        text = CurrencyUnit.label,
                        modifier = Modifier.alignByBaseline(),
                        color = colors.secondary,
                        style = labelStyle,
                    )
                }
            }
            // The column is padded 12dp after the border draw modifier, so the divider sits at its
            // left edge and the metrics are inset from it.
            Column(
                modifier = Modifier
                    .width(104.dp)
                    .testTag("mine-coin-metrics")
                    .drawWithCache {
                        drawMineCoinBorder(
                            colors = colors,
                        )
                    }
                    .padding(start = 12.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Pairs are drawn in list order, so earnings appear above the locked amount. Each
                // pair gets its own coinDetails string built from label and amount.
                listOf(
                    "今日收益" to summary.todayEarned,
                    "待解锁" to summary.locked,
                ).forEach { (label, amount) ->
                    Column(
                        modifier = Modifier.fillMaxWidth().coinDetails(
                            "$label ${formatAmount(amount)} ${CurrencyUnit.label}",
                        ),
                        verticalArrangement = Arrangement.spacedBy(3.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            text = label,
                            color = colors.secondary,
                            style = labelStyle,
                        )
                        // The plus sign is keyed on the literal label text. Renaming "今日收益" in the
                        // list without changing it here silently drops the "+". Locked amounts
                        // never get one, and zero earnings show as "+0"-style text.
                        Text(
                            text = if (label == "今日收益" && amount >= 0) "+${amount.formatValue()}" else amount.formatValue(),
                            color = colors.primary,
                            style = metricValueStyle,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Wraps drawDividerLine in onDrawBehind so it can be returned as the DrawResult that drawWithCache
 * expects. The line is drawn under the column's content.
 */
private fun CacheDrawScope.drawMineCoinBorder(
    colors: AppColors,
): DrawResult = onDrawBehind {
    drawDividerLine(colors)
}

/**
 * Draws the same 16%-alpha primary line as the wallet layout, from (0, 0) down the full height of
 * whatever scope it is drawn in.
 */
private fun DrawScope.drawDividerLine(colors: AppColors) {
    drawLine(
        color = colors.primary.copy(alpha = 0.16f),
        start = Offset.Zero,
        end = Offset(0f, size.height),
        strokeWidth = 1.dp.toPx(),
    )
}
