/*
 * Shows the wallet page: the transaction list with its filters and paging sits in a shared list
 * scaffold, and a coin summary section is placed in that scaffold's content slot. The summary
 * shows a placeholder while loading, a full error panel with retry when the state is not
 * successful, and otherwise the coin figures. Page configuration picks the title, the gap between
 * sections and whether the figures appear as one compact card or as two stat cards.
 */
package app.ui.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import config.CurrencyUnit
import app.ui.components.AppCard
import app.ui.components.CoinAssetCard
import app.ui.components.EmptyState
import app.ui.components.ErrorBanner
import app.ui.components.ErrorPanel
import app.ui.components.IconType
import app.ui.components.Text
import app.ui.components.accessibleDescription
import app.ui.components.formatValue
import app.ui.components.formatAmount
import app.ui.locals.LocalConfig
import app.ui.theme.AppTheme

/**
 * onAction falls back to onRetry, so the scaffold's action button reloads the wallet unless the
 * caller passes another handler.
 */
@Composable
fun WalletScreen(
    state: WalletState,
    transactions: TransactionListState,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onOpenCoinLedger: () -> Unit,
    onSelectFilter: (String) -> Unit,
    onLoadMore: () -> Unit,
    onRetryTransactions: () -> Unit,
    onItemClick: () -> Unit = {},
    modifier: Modifier = Modifier,
    onAction: () -> Unit = onRetry
) {
    // Reads the "wallet" page config once per composition and uses it for the title, the summary
    // style and the section gap.
    val page = LocalConfig.current.page("wallet")
    // The list reports loading while either the transactions load or the wallet refreshes, so a
    // wallet refresh shows a loading state even when the transaction list itself is idle.
    ResourceListScreenScaffold(
        state = transactions.copy(
            isLoading = transactions.isLoading || state.isRefreshing
        ),
        onItemClick = onItemClick,
        onSelectFilter = onSelectFilter,
        onLoadMore = onLoadMore,
        onBack = onBack,
        onRetry = onRetryTransactions,
        modifier = modifier,
        onAction = onAction,
        pageTitle = page.string("page_title")
    ) {
        // The gap uses the page's own section_gap and falls back to the global spec value when the
        // page does not define one.
        Column(
            verticalArrangement = Arrangement.spacedBy(
                page.dimension("section_gap", LocalConfig.current.spec.dimension("section_gap")).dp
            ),
            horizontalAlignment = Alignment.Start
        ) {
            // The order of checks matters: loading is tested before success, so a state that is
            // loading and not yet successful shows the placeholder, not the error panel.
            when {
                state.isLoading -> EmptyState(
                    icon = IconType.Asset
                )

                // A null errorMessage falls back to a fixed default message, so the panel always
                // has text.
                !state.isSuccess -> ErrorPanel(
                    message = state.errorMessage ?: "资产加载失败",
                    onRetry = onRetry
                )

                else -> {
                    // In the success branch, a non-null errorMessage appears as a banner above the
                    // figures instead of replacing them.
                    state.errorMessage?.let { message ->
                        ErrorBanner(
                            onRetry = onRetry,
                            message = message
                        )
                    }
                    // Only the exact value "compact" picks the single card. Any other or missing
                    // value gives the two-card row.
                    if (page.string("summary_style") == "compact") {
                        CoinAssetCard(
                            summary = state.coinAccountState,
                            onOpenLedger = onOpenCoinLedger,
                            modifier = Modifier.testTag("wallet-screen.wallet-screen.hero")
                        )
                    } else {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(AppTheme.spacing.medium),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Both cards get weight 1f, so they split the row width equally.
                            WalletStatCard(
                                title = "可用${CurrencyUnit.label}",
                                value = state.coinAccountState.balance,
                                modifier = Modifier.weight(1f)
                            )
                            WalletStatCard(
                                title = "今日收益",
                                value = state.coinAccountState.todayEarned,
                                modifier = Modifier.weight(1f)
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun WalletStatCard(
    title: String,
    value: Int,
    modifier: Modifier = Modifier
) {
    AppCard(
        modifier = modifier,
        testTag = "wallet-screen.wallet-stat-card.card",
        verticalArrangement = Arrangement.spacedBy(AppTheme.spacing.small)
    ) {
        // The whole card is read out as one phrase by accessibility services
        Column(
            verticalArrangement = Arrangement.spacedBy(AppTheme.spacing.small),
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxWidth()
                .accessibleDescription("$title ${formatAmount(value)} ${CurrencyUnit.label}")
        ) {
            Text(
                text = title,
                style = AppTheme.typography.caption,
                color = AppTheme.colors.textSecondary
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Bottom
            ) {
                // The weight with fill = false lets the number shrink to its own width at most, so
                // the unit label after it keeps its space.
                Text(
                    text = value.formatValue(),
                    style = AppTheme.typography.headline,
                    color = AppTheme.colors.textPrimary,
                    modifier = Modifier.weight(1f, fill = false)
                )
                Text(
                    text = CurrencyUnit.label,
                    style = AppTheme.typography.caption,
                    color = AppTheme.colors.textTertiary
                )
            }
        }
    }
}
