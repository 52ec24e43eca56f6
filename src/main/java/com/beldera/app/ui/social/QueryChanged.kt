/*
 * Stores each new search-field text in the shared query state, replacing the previous value.
 */
package com.beldera.app.ui.social

import androidx.compose.runtime.MutableState

/** Writes the search field's text. */
internal class QueryChanged(private val query: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) {
        query.value = text
    }
}
