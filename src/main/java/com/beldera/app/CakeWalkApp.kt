/*
 * Sets the app's theme and holds the signed-in user in one remembered MutableState, which is null
 * until sign-in. MainNavGraph receives that holder together with the nav controller and builds the
 * destinations, starting from "auth".
 */
package com.beldera.app

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.beldera.app.data.User
import com.beldera.app.ui.theme.cakeBlue
import com.beldera.app.ui.theme.cakeGreen
import com.beldera.app.ui.theme.cakeRed

/**
 * The app's root: one signed-in user shared by every destination, and the graph starting at sign-in.
 */
@Composable
fun CakeWalkApp() {
    MaterialTheme(colorScheme = lightColorScheme(primary = cakeRed, secondary = cakeBlue, tertiary = cakeGreen)) {
        Surface {
            // Remembered at the root so it outlives changes of destination, and writing it
            // recomposes every reader.
            val currentUser = remember { mutableStateOf<User?>(null) }
            val navController = rememberNavController()
            NavHost(navController, startDestination = "auth", builder = MainNavGraph(navController, currentUser))
        }
    }
}

/**
 * These are plain accessors of the shared holder; writing null clears the user.
 */
internal fun readCurrentUser(currentUser: MutableState<User?>): User? = currentUser.value

internal fun writeCurrentUser(currentUser: MutableState<User?>, user: User?) {
    currentUser.value = user
}
