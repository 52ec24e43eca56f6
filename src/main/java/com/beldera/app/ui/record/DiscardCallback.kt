/*
 * Zero-argument callback that simply runs the wrapped onFinished function.
 */
package com.beldera.app.ui.record

internal class DiscardCallback(
    private val onFinished: () -> Unit
) : () -> Unit {

    override fun invoke() {
        onFinished()
    }
}
