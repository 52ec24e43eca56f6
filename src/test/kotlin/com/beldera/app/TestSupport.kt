package com.beldera.app

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.beldera.app.data.TokenProvider
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import stubs.backend.Backend

/** Runs the backend replacement on the port of api_base_url around each test, from fresh seed data. */
class BackendRule : ExternalResource() {
    private lateinit var backend: Backend

    override fun before() {
        TokenProvider.token = null
        val url = ApplicationProvider.getApplicationContext<android.content.Context>().getString(R.string.api_base_url)
        backend = Backend(URI(url).port).apply { start() }
    }

    override fun after() = backend.stop()
}

/**
 * The app's screen, with effects resumed on the main thread as on a device (the test default
 * resumes them on whatever thread completes the call, such as OkHttp's).
 */
@OptIn(ExperimentalTestApi::class)
inline fun <reified A : ComponentActivity> appRule() = createAndroidComposeRule<A>(Dispatchers.Main)

fun ComposeTestRule.waitForText(text: String, substring: Boolean = true) =
    waitUntil(10_000) { onAllNodes(androidx.compose.ui.test.hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

fun SemanticsNodeInteractionsProvider.click(text: String) = onNodeWithText(text, substring = true).performClick()

/** Signs in through the sign-in screen and waits for the feed. */
fun ComposeTestRule.signIn(username: String = "alice", password: String = "alice123") {
    onNodeWithText("Username").performTextInput(username)
    onNodeWithText("Password").performTextInput(password)
    click("Sign in")
    waitForText("Tempo Run")
}

/** Calls the backend through the app's own API clients, as the signed-in user. */
fun <T> api(block: suspend () -> T): T = runBlocking { block() }
