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
val LocalToastHost = compositionLocalWithComputedDefaultOf<ToastHost> {
    val context = LocalContext.currentValue
    ToastHost { message -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show() }
}

/** Click feedback of service items and amounts: a short haptic tick. */
val LocalMineServiceItem = compositionLocalWithComputedDefaultOf<Haptics> {
    val haptics = LocalHapticFeedback.currentValue
    Haptics { haptics.performHapticFeedback(HapticFeedbackType.ContextClick) }
}
