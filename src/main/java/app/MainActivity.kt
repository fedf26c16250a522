/*
 * Starts the app. The activity loads the shipped UI config and any cached entitlements, then sets
 * a themed Compose tree that provides the UI config to every screen. AppScreens keeps the current
 * screen as a saveable string and switches between the mine screen and the wallet, leaderboard and
 * WeChat login screens that mine opens. On first composition it refreshes the client settings,
 * ignoring backend failures, and then checks for updates. An update prompt, when present, is drawn
 * over whichever screen is showing.
 */
package app

import android.os.Bundle
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import app.core.AppContainer
import app.network.ApiException
import app.screens.mine.MineScreen
import app.screens.mine.MineViewModel
import app.ui.bind.WechatLoginScreen
import app.ui.bind.WechatLoginViewModel
import app.ui.leaderboard.LeaderboardScreen
import app.ui.leaderboard.LeaderboardViewModel
import app.ui.locals.LocalConfig
import app.ui.theme.AppTheme
import app.ui.wallet.WalletScreen
import app.ui.wallet.WalletViewModel
import screens.UpdateDialog
import update.UpdateViewModel

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container is built on this first access and then lives with the application, so a
        // recreated activity gets the same one.
        val container = (application as App).container
        // The shipped UI config and the cached settings show until the backend answers.
        container.ui.load()
        // A null result from loadSettings leaves the entitlements as they are; otherwise they are
        // set here, before the first composition reads them.
        container.settings.loadSettings()?.let { container.entitlements.update(it.entitlements) }
        setContent {
            AppTheme {
                // uiConfig is Compose state, so when the backend later replaces it, every screen
                // reading LocalConfig recomposes.
                CompositionLocalProvider(LocalConfig provides container.ui.uiConfig) {
                    AppScreens(container)
                }
            }
        }
    }
}

/** Mine first; the wallet, leaderboard and WeChat login open from it, and back returns to it. */
@Composable
private fun AppScreens(container: AppContainer) {
    val context = LocalContext.current
    // Screen names are plain strings, and any value the when below doesn't match falls through to
    // the mine screen.
    var screen by rememberSaveable { mutableStateOf("mine") }
    // Each opening of the wallet or the login gets a new view model.
    var visit by rememberSaveable { mutableIntStateOf(0) }
    // Bumping visit before switching gives the keyed view models below a new key; the leaderboard
    // has no key and keeps one view model.
    val open = { next: String -> visit++; screen = next }
    // MineViewModel loads in its init, so the profile fetch starts here; it is scoped to the
    // activity and survives switches between screens.
    val mine = viewModel { MineViewModel(container) }
    // Uses the application context, which outlives this activity, rather than the composable's
    // context.
    val update = viewModel { UpdateViewModel(container, context.applicationContext) }
    // Keyed on Unit, so this runs once while AppScreens stays composed; an ApiException from the
    // settings refresh is dropped so that the update check still runs.
    LaunchedEffect(Unit) {
        try {
            container.settings.refreshSettings()
        } catch (e: ApiException) {
        }
        update.check()
    }
    // Back is only intercepted away from mine; on mine, the system back goes to the activity as
    // usual.
    BackHandler(enabled = screen != "mine") { screen = "mine" }
    when (screen) {
        "wallet" -> {
            val wallet = viewModel(key = "wallet-$visit") { WalletViewModel(container) }
            WalletScreen(
                state = wallet.state,
                transactions = wallet.transactions,
                onBack = { screen = "mine" },
                onRetry = wallet::refresh,
                onOpenCoinLedger = {},
                onSelectFilter = wallet::selectFilter,
                onLoadMore = wallet::loadMore,
                onRetryTransactions = wallet::retryTransactions,
            )
        }
        "leaderboard" -> LeaderboardScreen(viewModel { LeaderboardViewModel(container) }, onBack = { screen = "mine" })
        "wechat" -> {
            // ANDROID_ID can be null, and then the literal "device" is passed as the device id.
            val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "device"
            val login = viewModel(key = "wechat-$visit") { WechatLoginViewModel(container, deviceId) }
            WechatLoginScreen(
                state = login.state,
                onRequestLogin = login::requestLogin,
                onDismissMockConfirm = login::dismissMock,
                onConfirmMock = login::confirmMock,
                onSuccess = {
                    mine.load()
                    screen = "mine"
                },
                onConsumeMessage = login::consumeMessage,
                onContinueBrowsing = { screen = "mine" },
                onBack = { screen = "mine" },
            )
        }
        else -> MineScreen(
            state = mine.state,
            onRefresh = mine::refresh,
            onSilentRefresh = mine::silentRefresh,
            onRetry = mine::load,
            onOpenCoin = { open("wallet") },
            onOpenLedger = { open("wallet") },
            onOpenLeaderboard = { open("leaderboard") },
            onOpenWechatBind = { open("wechat") },
            onOpenFamily = {},
            onOpenMessages = {},
            onOpenFeedback = {},
            onOpenBindPhone = {},
            onOpenSettings = {},
            onCheckUpdate = update::check,
            onOpenNewUserReward = {},
            onOpenProfileEdit = {},
            onConsumeMessage = mine::consumeMessage,
        )
    }
    // Drawn after the when, so the dialog sits above any screen; both "later" and dismiss call
    // update.dismiss.
    update.prompt?.let { UpdateDialog(it, onLater = update::dismiss, onDismiss = update::dismiss, onUpdate = update::update) }
}
