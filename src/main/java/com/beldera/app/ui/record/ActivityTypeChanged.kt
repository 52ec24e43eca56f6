/*
 * Forwards each chosen activity type string to the view model's setActivityType.
 */
package com.beldera.app.ui.record

internal class ActivityTypeChanged(
    private val viewModel: RecordActivityViewModel
) : (String) -> Unit {

    override fun invoke(type: String) {
        viewModel.setActivityType(type)
    }
}
