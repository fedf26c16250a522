package app.ui.components

import android.widget.Toast
import androidx.compose.runtime.compositionLocalWithComputedDefaultOf
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback

fun interface ToastHost {
    fun show(message: String)
}

fun interface Haptics {
    fun performFeedback()
}

/** Shows messages as short Android toasts unless a host is provided. */
val LocalToastHost = compositionLocalWithComputedDefaultOf {
    val context = LocalContext.currentValue
    ToastHost { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
}

/** Click feedback of service items and amounts: a short haptic tick. */
val LocalMineServiceItem = compositionLocalWithComputedDefaultOf {
    val haptics = LocalHapticFeedback.currentValue
    Haptics { haptics.performHapticFeedback(HapticFeedbackType.ContextClick) }
}
