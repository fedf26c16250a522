/*
 * Ties a lifecycle observer to composition: it is added when the effect starts and removed on
 * dispose, or when the owner or observer changes.
 */
package app.screens.mine

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

@Composable
internal fun LifecycleObserverEffect(
    lifecycleOwner: LifecycleOwner,
    observer: LifecycleEventObserver
) {
    DisposableEffect(lifecycleOwner, observer) {
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
}
