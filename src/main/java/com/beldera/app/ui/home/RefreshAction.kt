/*
 * Wraps HomeViewModel.refresh as a no-argument callback object.
 */
package com.beldera.app.ui.home

internal class RefreshAction(
    private val homeViewModel: HomeViewModel,
) : () -> Unit {
    override fun invoke() {
        homeViewModel.refresh()
    }
}
