/*
 * Asks the view model to stop, passing onFinished wrapped in a StopCallback.
 */
package com.beldera.app.ui.record

internal class StopAction(
    private val viewModel: RecordActivityViewModel,
    private val onFinished: () -> Unit
) : () -> Unit {

    override fun invoke() {
        viewModel.stop(StopCallback(onFinished))
    }
}
