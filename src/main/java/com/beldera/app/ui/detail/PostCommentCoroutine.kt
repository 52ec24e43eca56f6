/*
 * Suspending function object that posts text for activityId and, on success, appends the returned
 * comment to commentsState. It clears isPostingCommentState afterwards in either outcome.
 */
package com.beldera.app.ui.detail

import androidx.compose.runtime.MutableState
import com.beldera.app.data.ActivitiesRepository
import com.beldera.app.data.Comment
import kotlinx.coroutines.CoroutineScope

/**
 * Posts a comment and appends it to the list on success.
 */
class PostCommentCoroutine(
    private val repo: ActivitiesRepository,
    private val activityId: Int,
    private val text: String,
    private val commentsState: MutableState<List<Comment>>,
    private val isPostingCommentState: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val result = repo.postComment(activityId, text)
        if (result.isSuccess) {
            // getOrThrow cannot throw here, because isSuccess was checked just above.
            val newComment = result.getOrThrow()
            commentsState.value = commentsState.value + newComment
        }
        isPostingCommentState.value = false
    }
}
