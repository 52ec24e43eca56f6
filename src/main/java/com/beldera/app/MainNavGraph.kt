/*
 * Registers the app's navigation destinations when an instance is invoked as a function on a
 * NavGraphBuilder. Every destination shares one NavHostController and one MutableState holding the
 * signed-in user. Screens read that state for units and identity, and the settings screen
 * overwrites it. The route strings are also the navigation targets, so "healthImport" and "home"
 * must match the names registered here.
 */
package com.beldera.app

import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.beldera.app.data.User
import com.beldera.app.ui.detail.ActivityDetailScreen
import com.beldera.app.ui.record.RecordActivityScreen
import com.beldera.app.ui.settings.HealthConnectImportScreen
import com.beldera.app.ui.settings.SettingsScreen
import com.beldera.app.ui.social.UserSearchScreen

internal class MainNavGraph(
    private val navController: NavHostController,
    private val currentUser: MutableState<User?>,
) : (NavGraphBuilder) -> Unit {
    override fun invoke(builder: NavGraphBuilder) = builder.run {
        composable("auth") {
            AuthRoute(navController, currentUser)(this, it)
        }

        composable("home") {
            HomeRoute(currentUser, navController)(this, it)
        }

        composable("profile") {
            ProfileRoute(currentUser, navController)(this, it)
        }

        // The activityId is read from the entry's arguments as an Int, and if it is missing the
        // destination draws nothing.
        composable(
            route = "detail/{activityId}",
            arguments = listOf(
                navArgument("activityId", IntArgument),
            ),
        ) { backStackEntry ->
            val activityId = backStackEntry.arguments?.getInt("activityId") ?: return@composable
            // Any value other than "km", including a null user or unit, selects miles. Reading the
            // state inside the composable makes the screen recompose when the user changes.
            val useMiles = currentUser.value?.preferredUnit != "km"
            ActivityDetailScreen(
                activityId = activityId,
                useMiles = useMiles,
                onBack = PopBackStack(navController),
            )
        }

        composable("settings") {
            // Writing the updated user into the shared state passes it to every destination that
            // reads currentUser.
            SettingsScreen(
                user = currentUser.value,
                onBack = { navController.popBackStack() },
                onUserUpdated = { currentUser.value = it },
                onShowHealthImport = { navController.navigate("healthImport") },
            )
        }

        composable("healthImport") {
            HealthConnectImportScreen(
                onBack = { navController.popBackStack() },
            )
        }

        composable("userSearch") {
            UserSearchScreen(
                onBack = { navController.popBackStack() },
                currentUserId = currentUser.value?.id,
            )
        }

        composable("record") {
            val useMiles = currentUser.value?.preferredUnit != "km"
            RecordActivityScreen(
                useMiles = useMiles,
                onFinished = {
                    navController.navigate("home") {
                        // Removes the existing home entry and everything above it, so finishing a
                        // recording leaves one fresh home entry on the stack instead of a second
                        // one.
                        popUpTo("home") { inclusive = true }
                    }
                },
            )
        }
    }
}
