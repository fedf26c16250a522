/*
 * Draws the leaderboard as one pull-to-refresh lazy list built from the view model's state, whose
 * data field holds the loaded page. The tabs and pagination send choices back through changeFilter
 * and loadMore, and pull-to-refresh calls resetIfAccountChanged. TimerLoop runs in a coroutine
 * keyed to the view model. Below the tabs the list shows one of three things: a loading item, an
 * error when no page exists, or the ranked rows followed by the viewer's own row. Only the rules
 * panel's open flag lives in the screen itself.
 */
package app.ui.leaderboard

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.components.AppNavBar
import app.ui.components.ButtonType
import app.ui.components.PullRefreshBox
import app.ui.components.Text
import app.ui.components.TextButton
import app.ui.theme.AppTheme

/** The leaderboard items in one list; the page reloads every refresh_seconds while shown. */
@Composable
fun LeaderboardScreen(vm: LeaderboardViewModel, onBack: () -> Unit) {
    val colors = AppTheme.colors
    val state = vm.state
    val page = state.data
    // Held by remember alone, so an open rules panel is lost on configuration changes and when the
    // screen leaves composition.
    val rulesShown = remember { mutableStateOf(false) }
    // Keyed to vm, so the loop is cancelled when the screen leaves composition and restarted if a
    // different view model is passed.
    LaunchedEffect(vm) { TimerLoop(vm) }
    Column(Modifier.fillMaxSize()) {
        AppNavBar(title = "排行榜", onBack = onBack, testTag = "leaderboard-screen.header")
        PullRefreshBox(refreshing = state.refreshing, onRefresh = vm::resetIfAccountChanged, modifier = Modifier.weight(1f)) {
            LazyColumn(contentPadding = PaddingValues(horizontal = 16.dp)) {
                item { with(LeaderboardHeroItem(colors, page, state)) { content() } }
                item { with(LeaderboardTabRowItem(state, { vm.changeFilter(kind = it) }, colors)) { drawTabs() } }
                item { with(LeaderboardTabRow(state, { vm.changeFilter(period = it) })) { content() } }
                when {
                    // loading is checked before page, so a reload replaces everything under the
                    // tabs with the loading item even when an older page exists.
                    state.loading -> item(content = LeaderboardScreenSingletons.loadingContent)
                    page == null -> item { renderError(state.error) }
                    else -> {
                        // An error together with a page shows this notice above the old rows
                        // instead of replacing them.
                        if (state.error != null) {
                            item { renderRefreshFailure(page.mine.rankText(), colors) }
                        }
                        item { renderRow(state, "前${page.rankLimit}名", colors, page) }
                        // The list counts as empty only when both the podium and the item list are
                        // empty. The empty state's participate action reuses onBack.
                        if (page.podium.isEmpty() && page.items.isEmpty()) {
                            item { renderEmpty(onParticipate = onBack) }
                        } else {
                            item { renderHeader(page, state) }
                            item { with(LeaderboardHeaderItem(colors, state)) { drawHeader() } }
                            // Each row is keyed by its entry's key, which must be unique within
                            // the list for LazyColumn.
                            items(page.items.size, key = { page.items[it].key }) { renderItem(page.items, it, state, colors) }
                            item { with(LeaderboardPaginationItem(page, state, vm::loadMore)) { drawPagination() } }
                        }
                        // The viewer's own row is drawn for every loaded page, including an empty
                        // one.
                        item {
                            Text("我的排名", style = AppTheme.typography.titleSmall, color = colors.textSecondary)
                            leaderboardRow(entry = page.mine, metric = state.kind)
                        }
                    }
                }
                item {
                    if (rulesShown.value) {
                        with(LeaderboardRulesItem(colors, page, rulesShown)) { content() }
                    } else {
                        TextButton(text = "查看规则", onClick = { rulesShown.value = true }, type = ButtonType.Text)
                    }
                }
            }
        }
    }
}
