/*
 * Wraps a back action: each call pops the controller's back stack once.
 */
package com.beldera.app

import androidx.navigation.NavHostController

internal class PopBackStack(
    private val navController: NavHostController,
) : () -> Unit {
    override operator fun invoke() { navController.popBackStack() }
}
