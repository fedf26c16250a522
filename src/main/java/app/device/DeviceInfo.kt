/*
 * Caches the package's version code and name, which init reads once; the channel is fixed and the
 * brand comes from Build.
 */
package app.device

import android.content.Context
import android.os.Build

/** What the app tells the backend about itself and the device. */
object DeviceInfo {
    /**
     * Zero and empty until init runs.
     */
    private var versionCode = 0
    private var versionName = ""

    fun init(context: Context) {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        @Suppress("DEPRECATION")
        versionCode = info.versionCode
        versionName = info.versionName.orEmpty()
    }

    fun versionCode() = versionCode
    fun versionName() = versionName
    fun channel() = "official"
    fun brand(): String = Build.BRAND
}
