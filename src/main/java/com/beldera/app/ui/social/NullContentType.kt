package com.beldera.app.ui.social

/** Default content type of the result items: none. */
internal object NullContentType : (Any?) -> Any? {
    /**
     * Every item gets the same null type, so all results share one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
