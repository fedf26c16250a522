package app.ui.bind

import app.model.ContentItem

/** policy is the privacy policy, when one could be loaded. */
data class WechatLoginState(
    val isSuccess: Boolean = false,
    val policy: ContentItem? = null,
    val message: String? = null,
    val isBound: Boolean = false,
    val isLoggingIn: Boolean = false,
    val isPreparing: Boolean = false,
    val isEnabled: Boolean = false,
    val showsMockDialog: Boolean = false,
)
