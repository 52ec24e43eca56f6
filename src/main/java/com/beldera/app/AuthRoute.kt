/*
 * Shows the auth screen as a navigation destination. After a login it passes the user to
 * writeCurrentUser with the shared currentUser state, then goes to home.
 */
package com.beldera.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.beldera.app.data.User
import com.beldera.app.ui.auth.AuthScreen

internal class AuthRoute(
    private val navController: NavHostController,
    private val currentUser: MutableState<User?>,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        AuthScreen(onLogin = { user ->
            writeCurrentUser(currentUser, user)
            navController.navigate("home") { popUpTo("auth") { inclusive = true } }
        })
    }
}
