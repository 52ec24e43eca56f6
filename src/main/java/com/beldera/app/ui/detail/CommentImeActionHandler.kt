/*
 * Posts the typed comment when the keyboard action fires. It clears the field first and flags a
 * post in progress, so further actions are ignored until the repository call returns. A successful
 * result is appended to the shown comment list.
 */
package com.beldera.app.ui.detail

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import com.beldera.app.data.ActivitiesRepository
import com.beldera.app.data.Comment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * IME action handler for the comment input field; posts the entered comment.
 */
class CommentImeActionHandler(
    private val scope: CoroutineScope,
    private val commentTextState: MutableState<String>,
    private val isPostingCommentState: MutableState<Boolean>,
    private val repo: ActivitiesRepository,
    private val activityId: Int,
    private val commentsState: MutableState<List<Comment>>
) {
    operator fun invoke(keyboardScope: KeyboardActionScope) {
        // Blank text or a post already in flight makes the action a no-op.
        if (commentTextState.value.isNotBlank() && !isPostingCommentState.value) {
            // The text is captured before the field is cleared, so the coroutine posts what was
            // typed.
            val textToPost = commentTextState.value
            commentTextState.value = ""
            isPostingCommentState.value = true
            scope.launch {
                val result = repo.postComment(activityId, textToPost)
                if (result.isSuccess) {
                    val newComment = result.getOrThrow()
                    commentsState.value = commentsState.value + newComment
                }
                // This reset runs on success and on failure, so submitting works again.
                isPostingCommentState.value = false
            }
        }
    }
}
