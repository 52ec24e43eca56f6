/*
 * Draws a filled heart tinted cakeRed when isLiked is true. Otherwise it draws an outlined heart
 * in the theme's onSurface colour.
 */
package com.beldera.app.ui.detail

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.beldera.app.ui.theme.cakeRed

/**
 * Heart icon reflecting whether the activity is liked.
 */
class LikeIconContent(private val isLiked: Boolean) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = if (isLiked) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
            contentDescription = "Like",
            tint = if (isLiked) cakeRed else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
        )
    }
}
