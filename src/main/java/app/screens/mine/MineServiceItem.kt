package app.screens.mine

import androidx.compose.ui.graphics.vector.ImageVector
import app.model.ServiceKind

/** One entry of the services section; a null kind needs no permission. */
class MineServiceItem(
    val title: String,
    val icon: ImageVector,
    val onClick: () -> Unit,
    val kind: ServiceKind? = null,
)
