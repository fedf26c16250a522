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

    fun wechat(): ImageVector = Icons.Filled.Face

    fun leaderboard(): ImageVector = Icons.AutoMirrored.Filled.List

    fun signIn(): ImageVector = Icons.Filled.DateRange

    fun invite(): ImageVector = Icons.Filled.Share

    fun family(): ImageVector = Icons.Filled.Home

    fun messages(): ImageVector = Icons.Filled.Notifications

    fun feedback(): ImageVector = Icons.Filled.Email

    fun about(): ImageVector = Icons.Filled.Info

    fun settings(): ImageVector = Icons.Filled.Settings

    fun crown(): ImageVector = Icons.Filled.Star

    fun update(): ImageVector = Icons.Filled.Refresh

    fun close(): ImageVector = Icons.Filled.Close
}

@Composable
fun Icon(
    imageVector: ImageVector,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = LocalContentColor.current,
) {
    MaterialIcon(imageVector, contentDescription, modifier, tint)
}
