/*
 * Runs onFinished only when the Boolean result it receives is true.
 */
package com.beldera.app.ui.record

internal class StopCallback(
    private val onFinished: () -> Unit
) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        if (success) onFinished()
    }
}
