package update

import app.model.VersionCheck

/** totalBytes stays null while the package size is unknown. */
data class UpdatePrompt(
    val release: VersionCheck.Release,
    val status: UpdateStatus = UpdateStatus.READY,
    val message: String? = null,
    val totalBytes: Long? = null,
    val downloadedBytes: Long = 0,
) {
    val isForced: Boolean get() = release.forced
}

enum class UpdateStatus { READY, DOWNLOADING, PERMISSION, INSTALLING, FAILED }
