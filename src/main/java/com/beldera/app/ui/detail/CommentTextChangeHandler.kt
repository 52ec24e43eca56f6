package com.beldera.app.ui.detail

import androidx.compose.runtime.MutableState

/**
 * Text change handler for the comment input field.
 */
class CommentTextChangeHandler(
    private val commentTextState: MutableState<String>
) {
    operator fun invoke(text: String) {
        // Stores every edit unfiltered, including blank text; posting checks for blanks.
        commentTextState.value = text
    }
}
