package com.beldera.app.ui.social

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.beldera.app.data.ActivitiesRepository
import com.beldera.app.data.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The search screen's back button. */
internal class BackIconContent(private val onBack: () -> Unit) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(onClick = onBack, content = { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) })
    }
}
/** Runs the search when the keyboard's search action fires. */
internal class SearchImeAction(
    private val scope: CoroutineScope,
    private val query: MutableState<String>,
    private val isSearching: MutableState<Boolean>,
    private val hasSearched: MutableState<Boolean>,
    private val repository: ActivitiesRepository,
    private val results: MutableState<List<User>>,
    private val followState: MutableState<Map<Int, Boolean>>,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(keyboardScope: KeyboardActionScope) {
        doSearch(scope, query, isSearching, hasSearched, repository, results, followState)
    }
}
/** Optimistic unfollow that reverts the follow state if the request fails. */
internal class UnfollowClick(
    private val user: User,
    private val scope: CoroutineScope,
    private val followState: MutableState<Map<Int, Boolean>>,
    private val repository: ActivitiesRepository,
) : () -> Unit {
    override fun invoke() {
        val id = user.id
        // Marks the user unfollowed before the request so the button changes at once; + builds a
        // new map in which the entry for id is replaced or added.
        writeFollowState(followState, readFollowState(followState) + (id to false))
        scope.launch {
            repository.unfollowUser(id).onFailure {
                // Runs only when unfollowUser fails, and sets the entry back to followed.
                writeFollowState(followState, readFollowState(followState) + (id to true))
            }
        }
    }
}
/** Default content type of the result items: none. */
internal object NullKey : (Any?) -> Any? {
    /**
     * Every item gets the same null type, so all results share one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
/** Resolves the key of the item at an index. */
internal class ItemKeyAt(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    /**
     * Index must be below items.size, or items[index] throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
/** Reads the current follow state map. */
internal fun readFollowState(followState: MutableState<Map<Int, Boolean>>): Map<Int, Boolean> {
    val state = followState
    return state.value
}
/** Replaces the follow state map. */
internal fun writeFollowState(followState: MutableState<Map<Int, Boolean>>, value: Map<Int, Boolean>) {
    val state = followState
    // A new map is assigned instead of the old one being changed, so Compose observes the write.
    state.value = value
}
/** Writes the search field's text. */
internal class QueryChanged(private val query: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) {
        query.value = text
    }
}
