/*
 * Turns a click with no arguments into a call of onActivitySelected with that activity's id.
 */
package com.beldera.app.ui.profile

import com.beldera.app.data.Activity

internal class RecentActivityClick(
    private val onActivitySelected: (Int) -> Unit,
    private val activity: Activity,
) : Function0<Unit> {

    override operator fun invoke() {
        onActivitySelected(activity.id)
    }
}
