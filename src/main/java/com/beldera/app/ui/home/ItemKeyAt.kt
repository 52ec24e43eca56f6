/*
 * Turns a per-entry key function into a lookup by index into items.
 */
package com.beldera.app.ui.home

import com.beldera.app.data.LeaderboardEntry

internal class ItemKeyAt(
    private val key: (LeaderboardEntry) -> Any,
    private val items: List<LeaderboardEntry>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
