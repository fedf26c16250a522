/*
 * An observable set of allowed service names, which Compose reads through allowed.
 */
package app.state

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.model.ServiceKind

/** The services the client settings allow, by ServiceKind name. */
class Entitlements {
    var allowed by mutableStateOf(emptySet<String>())
        private set

    fun update(entitlements: Set<String>) {
        allowed = entitlements
    }

    /**
     * Matches by enum name, so SignIn needs "SignIn" in the set.
     */
    fun allows(kind: ServiceKind) = kind.name in allowed
}
