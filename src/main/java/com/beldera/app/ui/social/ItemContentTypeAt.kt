package com.beldera.app.ui.social

/** Resolves the content type of the item at an index. */
internal class ItemContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    /**
     * Index must be below items.size, or items[index] throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
