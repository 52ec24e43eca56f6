package com.beldera.app.ui.social

/** Resolves the key of the item at an index. */
internal class ItemKeyAt(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    /**
     * Index must be below items.size, or items[index] throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
