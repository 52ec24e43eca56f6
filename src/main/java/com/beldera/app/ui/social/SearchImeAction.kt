/*
 * Holds shared search states with a scope and repository, and when the keyboard's search action
 * fires, hands them all to doSearch unchanged.
 */
package com.beldera.app.ui.social

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import com.beldera.app.data.ActivitiesRepository
import com.beldera.app.data.User
import kotlinx.coroutines.CoroutineScope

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
    /**
     * Nothing is called on keyboardScope, so the action's default keyboard behaviour is not
     * triggered here.
     */
    override fun invoke(keyboardScope: KeyboardActionScope) {
        doSearch(scope, query, isSearching, hasSearched, repository, results, followState)
    }
}
