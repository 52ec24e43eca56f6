/*
 * Turns a per-entry content-type function into a lookup by index into items; i must be a valid
 * index.
 */
package com.beldera.app.ui.home

import com.beldera.app.data.LeaderboardEntry

internal class ItemContentTypeAt(
    private val contentType: (LeaderboardEntry) -> Any?,
    private val items: List<LeaderboardEntry>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
