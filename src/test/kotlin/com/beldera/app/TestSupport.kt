package com.beldera.app

import android.location.Address
import android.location.Geocoder
import android.os.Looper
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
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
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

/** Waits for a condition outside the screen, running the main looper meanwhile. */
fun ComposeTestRule.await(condition: () -> Boolean) = waitUntil(10_000) {
    waitForIdle()
    condition()
}

fun SemanticsNodeInteractionsProvider.click(text: String) = onNodeWithText(text, substring = true).performClick()

/** Signs in through the sign-in screen and waits for the feed. */
fun ComposeTestRule.signIn(username: String = "alice", password: String = "alice123") {
    onNodeWithText("Username").performTextInput(username)
    onNodeWithText("Password").performTextInput(password)
    click("Sign in")
    waitForText("Tempo Run")
}

/** Runs the main looper until the condition holds, for view models used without a screen. */
fun awaitMain(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in 10 s" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Calls the backend through the app's own API clients, as the signed-in user. */
fun <T> api(block: suspend () -> T): T = runBlocking { block() }

fun SemanticsNodeInteractionsProvider.onNodeWithContentDescriptionClick(description: String) =
    onNode(androidx.compose.ui.test.hasContentDescription(description)).performClick()

/** The device's geocoder, placing every point in Texas, US, as a full state name. */
@Implements(Geocoder::class)
class ShadowTexasGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOf(Address(Locale.US).apply { adminArea = "Texas"; countryCode = "US" })
}
