/*
 * Function object that tells the view model to resume recording.
 */
package com.beldera.app.ui.record

internal class ResumeAction(
    private val viewModel: RecordActivityViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.resume()
    }
}
