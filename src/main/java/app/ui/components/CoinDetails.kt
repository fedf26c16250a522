/*
 * Adds to any modifier a way to show an exact amount in a dialog, plus an optional click action
 * that touch, keyboard and accessibility services can all reach. One remembered boolean state
 * drives the dialog: a long press, the Menu key and the accessibility actions open it, and the
 * dialog's button or a dismissal close it. The click lambda is read through rememberUpdatedState,
 * so the long-lived pointer and key handlers call the latest action rather than the one captured
 * when they started. Small private extensions wrap every read and write of that state.
 */
package app.ui.components

import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.onLongClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp
import config.CurrencyUnit
import app.ui.theme.AppTheme

@Composable
fun Modifier.coinDetails(
    exactText: String,
    onClick: (() -> Unit)? = null,
): Modifier {
    // Keyed on exactText, so a new amount resets the dialog to closed.
    val showDialog = remember(exactText) { mutableStateOf(false) }
    val haptics = LocalHaptics.current
    val currentOnClick = rememberUpdatedState(onClick)

    if (showDialog.isDialogOpen()) {
        // The dialog is composed only while the state is true, and closing it removes it on the
        // next recomposition.
        AppDialog(
            title = "完整${CurrencyUnit.label}数额",
            content = {
                Text(
                    text = exactText,
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.body,
                )
            },
            button = {
                TextButton(
                    text = "我知道了",
                    onClick = { showDialog.closeDialog() },
                )
            },
            onDismissRequest = { showDialog.closeDialog() },
        )
    }

    return this
        .semantics(mergeDescendants = false) {
            // Gives accessibility services the full amount even when the visible text shows less.
            stateDescription = exactText
            // The custom action and the long-click action both open the dialog and return true to
            // report that they handled the request.
            customActions = listOf(
                CustomAccessibilityAction("查看完整${CurrencyUnit.label}数额") {
                    showDialog.openDialog()
                    true
                },
            )
            onLongClick(label = "查看完整${CurrencyUnit.label}数额") {
                showDialog.openDialog()
                true
            }
            // Decided from the parameter at composition time, so the semantic click exists only
            // while a click action is passed in.
            if (onClick != null) {
                this.onClick(label = null) {
                    haptics.performFeedback()
                    currentOnClick.value?.invoke()
                    true
                }
            }
        }
        .onKeyEvent { keyEvent ->
            when {
                // Acts only on key release, so a key-down returns false and passes on.
                keyEvent.type == KeyEventType.KeyUp && keyEvent.key == Key.Menu -> {
                    showDialog.openDialog()
                    true
                }
                // With no click action, Enter and DirectionCenter fall through to false, so the
                // event can reach other handlers.
                keyEvent.type == KeyEventType.KeyUp && (
                    keyEvent.key == Key.Enter || keyEvent.key == Key.DirectionCenter
                ) && currentOnClick.value != null -> {
                    haptics.performFeedback()
                    currentOnClick.value?.invoke()
                    true
                }
                else -> false
            }
        }
        // The indicator observes focus below it, so it comes before focusable.
        .focusIndicator(showBorder = true, scaleOnFocus = true)
        .focusable()
        .pointerInput(exactText) {
            // A press held past the timeout opens the dialog; a short tap runs the click action.
            awaitEachGesture {
                val down = awaitFirstDown(
                    requireUnconsumed = false,
                    pass = PointerEventPass.Initial,
                )
                var released = false
                // Gives null only if 500 ms pass while the pointer stays down and unmoved. A
                // release at 200 ms gives false with released set, which runs the click. A move of
                // more than 8 dp, a consumed change or a lost pointer gives false with released
                // unset, which does nothing.
                val isLongPress = withTimeoutOrNull(500L) {
                    while (true) {
                        val event = awaitPointerEvent(pass = PointerEventPass.Initial)
                        val change = event.changes.firstOrNull { it.id == down.id } ?: return@withTimeoutOrNull false
                        val moved = !change.isConsumed &&
                            (change.position - down.position).getDistance() > 8.dp.toPx()
                        if (moved || change.isConsumed) {
                            return@withTimeoutOrNull false
                        }
                        if (!change.pressed) {
                            released = true
                            // The release is consumed only when a click action exists, so without
                            // one it stays available to other handlers.
                            if (currentOnClick.value != null) {
                                change.consume()
                            }
                            return@withTimeoutOrNull false
                        }
                    }
                    false
                }
                if (isLongPress == null) {
                    // After a long press, every event is consumed until no pointer is pressed, so
                    // the release does not reach others as a tap. The dialog opens on release, not
                    // when the timeout ends.
                    while (true) {
                        val event = awaitPointerEvent(pass = PointerEventPass.Initial)
                        event.changes.forEach { it.consume() }
                        if (event.changes.isEmpty() || event.changes.none { it.pressed }) {
                            showDialog.openDialog()
                            return@awaitEachGesture
                        }
                    }
                } else if (released) {
                    val action = currentOnClick.value
                    if (action != null) {
                        haptics.performFeedback()
                        action()
                    }
                }
            }
        }
}

private fun MutableState<Boolean>.isDialogOpen(): Boolean {
    return this.value
}

private fun MutableState<Boolean>.openDialog() {
    this.setBooleanState(true)
}

private fun MutableState<Boolean>.closeDialog() {
    this.setBooleanState(false)
}

/**
 * Every open and close of the dialog goes through this one write.
 */
private fun MutableState<Boolean>.setBooleanState(value: Boolean) {
    this.value = value
}
