/*
 * Asks the view model to discard, passing onFinished wrapped in a DiscardCallback.
 */
package com.beldera.app.ui.record

internal class DiscardAction(
    private val viewModel: RecordActivityViewModel,
    private val onFinished: () -> Unit
) : () -> Unit {

    override fun invoke() {
        viewModel.discard(DiscardCallback(onFinished))
    }
}
