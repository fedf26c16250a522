/*
 * Holds the app-wide AppContainer, which is created on first access to container.
 */
package app

import android.app.Application
import app.core.AppContainer

class App : Application() {
    val container by lazy { AppContainer(this) }
}
