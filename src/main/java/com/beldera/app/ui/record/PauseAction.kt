/*
 * Function object that tells the view model to pause recording.
 */
package com.beldera.app.ui.record

internal class PauseAction(
    private val viewModel: RecordActivityViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.pause()
    }
}
