/*
 * Renders the send button from shared comment state: a small spinner while a post is running,
 * otherwise a send icon that looks active only when there is text.
 */
package com.beldera.app.ui.detail

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.beldera.app.ui.theme.cakeBlue

@Composable
fun SendIcon(
    isPostingComment: MutableState<Boolean>,
    commentText: MutableState<String>,
) {
    if (isPostingComment.value) {
        CircularProgressIndicator(
            modifier    = Modifier.size(20.dp),
            strokeWidth = 2.dp,
        )
    } else {
        Icon(
            imageVector        = Icons.Default.Send,
            contentDescription = "Send",
            tint               = if (commentText.value.isNotBlank()) cakeBlue
                                 else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f),
        )
    }
}
