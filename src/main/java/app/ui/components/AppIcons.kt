package app.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.material3.Icon as MaterialIcon

enum class IconType { Record, Asset, Mine }

object AppIcons {
    val chevronRight = Icons.AutoMirrored.Filled.KeyboardArrowRight
    val scan = Icons.Filled.Search
    val empty = Icons.Outlined.Info
    val error = Icons.Filled.Warning

    fun wechat() = Icons.Filled.Face
    fun leaderboard() = Icons.AutoMirrored.Filled.List
    fun signIn() = Icons.Filled.DateRange
    fun invite() = Icons.Filled.Share
    fun family() = Icons.Filled.Home
    fun messages() = Icons.Filled.Notifications
    fun feedback() = Icons.Filled.Email
    fun about() = Icons.Filled.Info
    fun settings() = Icons.Filled.Settings
    fun crown() = Icons.Filled.Star
    fun update() = Icons.Filled.Refresh
    fun close() = Icons.Filled.Close
}

@Composable
fun Icon(
    imageVector: ImageVector,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = LocalContentColor.current,
) = MaterialIcon(imageVector, contentDescription, modifier, tint)
