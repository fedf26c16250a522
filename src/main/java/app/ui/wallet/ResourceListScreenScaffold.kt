/*
 * Lays out a paged transaction list from a TransactionListState under a nav bar, inside
 * pull-to-refresh. The caller's content and a three-way filter come first. After them the list
 * shows the rows and a pagination footer when items exist; otherwise it shows nothing while
 * loading, an error panel with retry, or an empty state. The scaffold keeps no state and reports
 * every change through its callbacks.
 */
package app.ui.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.model.WalletTransaction
import app.ui.components.AppNavBar
import app.ui.components.EmptyState
import app.ui.components.ErrorPanel
import app.ui.components.ErrorPanelDivider
import app.ui.components.IconType
import app.ui.components.MutedText
import app.ui.components.PaginationFooter
import app.ui.components.PullRefreshBox
import app.ui.components.Text
import app.ui.components.tap
import app.ui.theme.AppDimens
import app.ui.theme.AppTheme
import app.util.DateFormatter
import kotlin.math.abs

/**
 * The first value matches TransactionListState's default filter, so the all option starts
 * selected. The other values are passed on as the type filter.
 */
private val filters = listOf("" to "全部", "CREDIT" to "收入", "DEBIT" to "支出")

/** Title bar, content, filter and transactions; an error with nothing loaded replaces the list. */
@Composable
fun ResourceListScreenScaffold(
    state: TransactionListState,
    onItemClick: () -> Unit,
    onSelectFilter: (String) -> Unit,
    onLoadMore: () -> Unit,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    modifier: Modifier,
    onAction: () -> Unit,
    pageTitle: String,
    content: @Composable () -> Unit,
) {
    Column(modifier.fillMaxSize()) {
        AppNavBar(pageTitle, onBack = onBack)
        // The spinner follows isLoading. A pull calls onAction, which is separate from the onRetry
        // used by the error panel.
        PullRefreshBox(state.isLoading, onAction, Modifier.weight(1f).fillMaxWidth()) {
            LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(AppDimens.horizontalPadding, AppDimens.topPadding),
                verticalArrangement = Arrangement.spacedBy(AppDimens.spacingMedium),
            ) {
                // These fixed keys must not equal any transaction id, because ids key the rows in
                // the same list.
                item(key = "header") { content() }
                item(key = "filters") {
                    Row(horizontalArrangement = Arrangement.spacedBy(AppDimens.spacingMedium)) {
                        filters.forEach { (value, label) ->
                            MutedText(label, selected = state.filter == value, modifier = Modifier.weight(1f)) {
                                onSelectFilter(value)
                            }
                        }
                    }
                }
                when {
                    // Items are checked first. If a load fails while rows are already shown, the
                    // rows stay and the error goes to the footer.
                    state.items.isNotEmpty() -> {
                        items(state.items, key = { it.id }) { TransactionRow(it, onItemClick) }
                        item(key = "footer") {
                            PaginationFooter(
                                state.hasMore,
                                state.loadingMore,
                                state.error,
                                state.items.size,
                                onLoadMore,
                                enabled = !state.isLoading,
                            )
                        }
                    }
                    // With no items yet, a load draws nothing here, because PullRefreshBox already
                    // gets isLoading for its indicator.
                    state.isLoading -> Unit
                    state.error != null -> item(key = "error") { ErrorPanel(state.error, onRetry = onRetry) }
                    else -> item(key = "empty") { EmptyState(IconType.Record) }
                }
            }
        }
    }
}

/**
 * Draws one transaction: the reason and an optional time on the left, the signed amount on the
 * right and a divider below. Every row calls the same onClick, which carries no item.
 */
@Composable
private fun TransactionRow(item: WalletTransaction, onClick: () -> Unit) {
    val colors = AppTheme.colors
    Column(Modifier.tap(onClick = onClick)) {
        Row(
            Modifier.fillMaxWidth().heightIn(min = AppDimens.rowMinHeight).padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f), Arrangement.spacedBy(2.dp)) {
                Text(item.reasonLabel)
                // Rows without createdAt show only the reason. DateFormatter.format shows a time
                // it cannot parse as the raw string.
                item.createdAt?.let { MutedText(DateFormatter.format(it)) }
            }
            // The sign comes from isCredit and the digits from abs(amount), so the stored amount's
            // own sign never shows: a debit stored as -30 or as 30 reads -30.
            Text(
                (if (item.isCredit) "+" else "-") + abs(item.amount),
                color = if (item.isCredit) colors.primary else colors.textPrimary,
                style = AppTheme.typography.titleMedium,
            )
        }
        ErrorPanelDivider()
    }
}
