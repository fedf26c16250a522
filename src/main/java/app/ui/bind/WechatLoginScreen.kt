/*
 * Draws the WeChat login page from the screen state and reports taps through callbacks, with no
 * login logic of its own. The content below the nav bar comes from the wechat_login section
 * config: the brand, welcome, auth and legal blocks are drawn in configured order, and any block
 * the config omits is left out. The only local state is whether the privacy policy dialog is open,
 * and while it is, the dialog replaces the rest of the screen. Success goes up through onSuccess,
 * messages show as toasts and are then consumed, and the mock confirmation dialog overlays the
 * page whenever the state asks for it.
 */
package app.ui.bind

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.content.ContentSections
import app.ui.components.AppDialogs
import app.ui.components.AppIcons
import app.ui.components.AppNavBar
import app.ui.components.BrandLogo
import app.ui.components.ButtonSize
import app.ui.components.ButtonType
import app.ui.components.HintText
import app.ui.components.Icon
import app.ui.components.LocalToastHost
import app.ui.components.Text
import app.ui.components.TextButton
import app.ui.components.TextLinkButton
import app.ui.policy.PolicyDialog
import app.ui.theme.AppDimens
import app.ui.theme.AppTheme

@Composable
fun WechatLoginScreen(
    state: WechatLoginState,
    onRequestLogin: () -> Unit,
    onDismissMockConfirm: () -> Unit,
    onConfirmMock: () -> Unit,
    onSuccess: () -> Unit,
    onConsumeMessage: () -> Unit,
    onContinueBrowsing: () -> Unit,
    onBack: () -> Unit,
) {
    // Read once per composition and captured by the section lambdas below.
    val colors = AppTheme.colors
    // Captured here because the legal block's click handler runs outside composition and can't
    // read LocalToastHost itself.
    val toastHost = LocalToastHost.current
    // Runs on the first composition and whenever isSuccess changes. onSuccess is called only when
    // it is true.
    LaunchedEffect(state.isSuccess) {
        if (state.isSuccess) onSuccess()
    }

    // remember, not rememberSaveable, so an open policy dialog isn't restored after the activity
    // is recreated.
    var showPolicy by remember { mutableStateOf(false) }
    // Copied into a local so the null check below lets PolicyDialog take it as non-null.
    val policy = state.policy
    // Checking for null as well means that if the policy disappears while the flag is set, the
    // normal screen shows again, but the flag stays true.
    if (showPolicy && policy != null) {
        // Dismissing only clears the local flag; the policy stays in the state for the next tap.
        PolicyDialog(policy, onDismiss = {
            showPolicy = false
        })
        // Returning here skips everything below while the policy dialog is open, so the message
        // effect and the mock dialog don't run until it closes. The success effect sits above this
        // return so it still fires.
        return
    }

    // Keyed on the message, so recomposing with the same value doesn't show it twice.
    // onConsumeMessage is called only after the message has been shown.
    LaunchedEffect(state.message) {
        state.message?.let {
            toastHost.show(it)
            onConsumeMessage()
        }
    }

    // The outer column stacks the nav bar over a box that takes all the remaining height.
    Column(modifier = Modifier.fillMaxSize().background(Color.Transparent), horizontalAlignment = Alignment.CenterHorizontally) {
        // The testTag strings identify elements for UI tests, so changing them affects any test
        // that looks them up.
        AppNavBar(title = "微信登录", onBack = onBack, testTag = "wechat-login-screen.wechat-login-screen.header")
        // The form is centred in the space below the nav bar when it is shorter than that space,
        // and scrolls when it is taller.
        BoxWithConstraints(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            maxHeight
            // widthIn caps the form on wide screens while fillMaxWidth fills narrow ones; the
            // padding comes after verticalScroll, so it scrolls along with the content.
            val columnModifier = Modifier.widthIn(max = AppDimens.maxFormWidth()).fillMaxWidth().verticalScroll(rememberScrollState()).padding(start = AppTheme.spacing.start(), end = AppTheme.spacing.end(), top = 30.dp, bottom = 30.dp)
            // The sections render inside this column in config order, so the config decides their
            // vertical layout.
            Column(modifier = columnModifier, horizontalAlignment = Alignment.CenterHorizontally) {
                // Each key supplies the composable for the section of that name in the
                // "wechat_login" content.
                ContentSections.render("wechat_login", mapOf(
                    "brand" to { _ ->
                        BrandLogo()
                    },
                    "welcome" to { block ->
                        Text(text = block.string("text").replace("{app_name}", stringResource(app.R.string.app_name)), color = colors.textPrimary, textAlign = TextAlign.Center, style = AppTheme.typography.title)
                        if (block.isEnabled("show_slogan")) {
                            Spacer(Modifier.height(AppDimens.gapLarge()))
                            Text(text = stringResource(app.R.string.brand_slogan), color = colors.textSecondary, textAlign = TextAlign.Center, style = AppTheme.typography.body)
                        }
                        // The 20 dp gap below the welcome block applies whether or not the slogan
                        // shows.
                        Spacer(modifier = Modifier.height(20.dp))
                    },
                    "auth" to { _ ->
                        if (state.isBound) {
                            // When the account is bound, this hint and a back button replace the
                            // login button, so no login can be started from here.
                            HintText(text = "当前账号已绑定微信，无需重复登录。")
                            Spacer(Modifier.height(AppDimens.gapMedium()))
                            // Returning to mine uses onBack, the same callback as the nav bar's
                            // back arrow.
                            TextButton(text = "返回我的", onClick = onBack, modifier = Modifier.fillMaxWidth(), type = ButtonType.Primary, size = ButtonSize.Lg, testTag = "wechat-login-screen.wechat-login-screen.button")
                        } else {
                            // Logging in takes priority over preparing when both flags are set.
                            val label = if (state.isLoggingIn) "正在登录…" else if (state.isPreparing) "正在准备…" else "微信一键登录"
                            // Disabled while a login or preparation is running and whenever the
                            // feature is off, so taps can't start a second request.
                            TextButton(text = label, onClick = onRequestLogin, modifier = Modifier.fillMaxWidth(), enabled = !state.isLoggingIn && !state.isPreparing && state.isEnabled, type = ButtonType.Wechat, size = ButtonSize.Lg, testTag = "wechat-login-screen.wechat-login-screen.button-2", leading = { Icon(imageVector = AppIcons.wechat(), contentDescription = null, modifier = Modifier.size(19.dp), tint = colors.iconTint) })
                            // Shown only when the feature is off, which is also when the login
                            // button is disabled.
                            if (!state.isEnabled) {
                                Spacer(Modifier.height(8.dp))
                                Text(text = "微信登录暂未开通，请稍后再试。", modifier = Modifier.fillMaxWidth(), color = colors.textTertiary, textAlign = TextAlign.Center, style = AppTheme.typography.body)
                            }
                            // The gap and the hint below show whether or not the feature is
                            // enabled.
                            Spacer(Modifier.height(AppDimens.gapMedium()))
                            // This hint describes the authorisation for every unbound user, before
                            // any tap.
                            HintText(text = "微信授权仅用于账户身份，不涉及收款授权。")
                            // Continuing to browse reports through its own callback, separate from
                            // onBack.
                            TextButton(text = "暂不登录，继续浏览", onClick = onContinueBrowsing, type = ButtonType.Text, size = ButtonSize.Md, modifier = Modifier.fillMaxWidth(), testTag = "wechat-login-screen.wechat-login-screen.button-3")
                        }
                    },
                    "legal" to { _ ->
                        TextLinkButton(text = "查看隐私政策", onClick = {
                            if (state.policy != null) {
                                // Only set when a policy exists, matching the null check on the
                                // dialog above.
                                showPolicy = true
                            } else {
                                // Without a policy the dialog flag stays false, so the toast takes
                                // the dialog's place.
                                toastHost.show("隐私政策暂不可用，请稍后重试")
                            }
                        }, type = ButtonType.Text, size = ButtonSize.Sm, enabled = !state.isLoggingIn, testTag = "wechat-login-screen.wechat-login-screen.button-4")
                    },
                ))
            }
        }
    }

    // Drawn after the column, so it overlays the screen. Its loading state follows isLoggingIn
    // while the mock login runs.
    if (state.showsMockDialog) {
        // Confirm and cancel only report to the caller; the dialog closes only when the state
        // stops asking for it.
        AppDialogs.confirm(title = "模拟微信授权？", message = "当前是联调模式，不会打开微信：将用本机模拟授权码完成登录，服务端据此派生固定的模拟微信身份（同一设备重复授权即同一身份）。", onConfirm = onConfirmMock, onCancel = onDismissMockConfirm, confirmText = "模拟授权", loading = state.isLoggingIn)
    }
}
