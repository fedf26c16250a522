package app.device

import android.content.Context
import android.os.Build

/** What the app tells the backend about itself and the device. */
object Images {
    private var versionCode = 0

    fun init(context: Context) {
        @Suppress("DEPRECATION")
        versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }

    fun versionCode() = versionCode
    fun channel() = "official"
    fun brand(): String = Build.BRAND
}
