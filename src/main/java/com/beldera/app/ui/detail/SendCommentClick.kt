/*
 * Handles a send-comment tap by checking and clearing the input, raising the posting flag, then
 * launching a coroutine that posts the text and updates the shared comment list and flag.
 */
package com.beldera.app.ui.detail

import androidx.compose.runtime.MutableState
import com.beldera.app.data.ActivitiesRepository
import com.beldera.app.data.Comment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SendCommentClick(
    private val scope:          CoroutineScope,
    private val commentText:    MutableState<String>,
    private val isPostingComment: MutableState<Boolean>,
    private val repo:           ActivitiesRepository,
    private val activityId:     Int,
    private val comments:       MutableState<List<Comment>>,
) : () -> Unit {
    override fun invoke() {
        // Blank input or a post already in flight is ignored, so repeated taps cannot send
        // duplicates.
        if (commentText.value.isBlank() || isPostingComment.value) return
        // The text is captured before the field is cleared so the coroutine still receives it.
        val text = commentText.value
        commentText.value = ""
        isPostingComment.value = true
        scope.launch(block = PostCommentCoroutine(
            repo              = repo,
            activityId        = activityId,
            text              = text,
            commentsState     = comments,
            isPostingCommentState = isPostingComment,
        ))
    }
}
