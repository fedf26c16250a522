package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.R
import app.ui.theme.AppTheme

object StringRes {
    val mine = R.string.mine
}

object Images {
    /** A usable image address, or null for a missing or blank one. */
    fun resolve(src: String?) = src?.trim()?.ifEmpty { null }
}

/** A round placeholder with a person icon; no image is loaded. */
@Composable
fun Avatar(url: String?, size: Dp, contentDescription: String?) {
    Box(
        Modifier
            .size(size)
            .clip(CircleShape)
            .background(AppTheme.colors.heroMiddle)
            .semantics { if (contentDescription != null) this.contentDescription = contentDescription },
        contentAlignment = Alignment.Center,
    ) {
        Icon(Icons.Filled.Person, null, Modifier.size(size * 0.6f), tint = AppTheme.colors.primary)
    }
}

/** The app's name on a brand-coloured rounded square. */
@Composable
fun BrandLogo() {
    Box(
        Modifier
            .padding(bottom = 20.dp)
            .size(88.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(AppTheme.colors.brand)
            .padding(8.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            stringResource(R.string.app_name),
            color = AppTheme.colors.surface,
            style = AppTheme.typography.titleMedium,
            textAlign = TextAlign.Center,
            maxLines = 2,
        )
    }
}
