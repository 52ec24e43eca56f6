/*
 * Shows the home screen as a navigation destination. It feeds the screen the user read from the
 * shared state and wires each of its callbacks to a navigation route.
 */
package com.beldera.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.beldera.app.data.User
import com.beldera.app.ui.home.HomeScreen

/**
 * Implements the composable destination function type, so an instance can stand where a route's
 * content lambda is expected.
 */
internal class HomeRoute(
    private val currentUser: MutableState<User?>,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Logout writes null to the shared user and pops home inclusively, so back cannot reach
        // it. Run selection builds the route from the id: run 7 gives "detail/7".
        HomeScreen(
            currentUser = readCurrentUser(currentUser),
            onLogout = {
                writeCurrentUser(currentUser, null)
                navController.navigate("auth") { popUpTo("home") { inclusive = true } }
            },
            onRunSelected = { runId -> navController.navigate("detail/$runId") },
            onProfile = { navController.navigate("profile") },
            onSettings = { navController.navigate("settings") },
            onRecord = { navController.navigate("record") },
            onUserSearch = { navController.navigate("userSearch") },
        )
    }
}
