/*
 * Shows the profile screen as a navigation destination. It picks the distance unit from the
 * current user and sends back and run-selection callbacks to the navigation controller.
 */
package com.beldera.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.beldera.app.data.User
import com.beldera.app.ui.profile.ProfileScreen

internal class ProfileRoute(
    private val currentUser: MutableState<User?>,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val user = readCurrentUser(currentUser)
        // Miles unless the unit is exactly "km". A null user or a null unit also gives miles,
        // since null != "km" is true.
        val useMiles = user?.preferredUnit != "km"
        ProfileScreen(
            onBack = { navController.popBackStack() },
            onRunSelected = { runId -> navController.navigate("detail/$runId") },
            useMiles = useMiles,
        )
    }
}
