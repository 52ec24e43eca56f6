/*
 * Robolectric UI tests for the settings screen, run against the in-process backend and a faked
 * Health Connect. Before each test the fake is loaded with four 30-minute workouts, each a session
 * paired with a distance record. Every test signs in, opens settings and presses buttons. It then
 * checks the outcome on the backend through the app's own API client, and checks intents through
 * Robolectric's activity shadow. A second class runs without the Health Connect shadow to cover
 * the "not available" path.
 */
package com.beldera.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.ExerciseRoute
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.units.Length
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.beldera.app.data.ApiClient
import java.io.ByteArrayInputStream
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.android.ShadowHealthConnectClient

/**
 * Reads the user's activities back from the backend rather than from the screen, so assertions see
 * what was actually stored.
 */
private fun myActivities() = api { ApiClient.userApi.getUserActivities(1, 100) }

@RunWith(AndroidJUnit4::class)
@Config(shadows = [ShadowHealthConnectClient::class, ShadowTexasGeocoder::class])
class SettingsTest {
    private val compose = appRule<MainActivity>()
    /**
     * The backend is the outer rule, so it is listening before the activity launches and keeps
     * running until the activity has closed.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(BackendRule()).around(compose)

    /**
     * A run (with a route from Austin, Texas) and a ride to import, a walk under 50 m and a yoga
     * session (no app type) to leave out.
     */
    @Before
    fun fillHealthConnect() {
        // Each test gets a new fake client and installs it as the one the shadow returns; without
        // this, records inserted by earlier tests would pile up in the shared companion client.
        val client = ShadowHealthConnectClient.newClient()
        ShadowHealthConnectClient.client = client
        // Each triple gives exercise type, days ago and metres; flatMap turns each into a session
        // and a distance record with identical start and end, so the shadow's aggregate over a
        // session's range returns exactly that record's metres (20000 m becomes the "Ride 20.0 km"
        // seen later).
        val records = listOf(
            Triple(ExerciseSessionRecord.EXERCISE_TYPE_RUNNING, 2L, 5000.0),
            Triple(ExerciseSessionRecord.EXERCISE_TYPE_BIKING, 4L, 20000.0),
            Triple(ExerciseSessionRecord.EXERCISE_TYPE_WALKING, 5L, 30.0),
            Triple(ExerciseSessionRecord.EXERCISE_TYPE_YOGA, 6L, 1000.0),
        ).flatMap { (type, daysAgo, meters) ->
            val start = Instant.now().minus(Duration.ofDays(daysAgo))
            val end = start.plus(Duration.ofMinutes(30))
            // Only the run gets a route, and it is a single point; the Texas geocoder shadow turns
            // that point into the "TX" state code checked in the import test.
            val route = ExerciseRoute(listOf(ExerciseRoute.Location(start, 30.27, -97.74)))
                .takeIf { type == ExerciseSessionRecord.EXERCISE_TYPE_RUNNING }
            listOf(
                ExerciseSessionRecord(start, null, end, null, Metadata.manualEntry(), type, exerciseRoute = route),
                DistanceRecord(start, null, end, null, Length.meters(meters), Metadata.manualEntry()),
            )
        }
        // insertRecords suspends, so it is run with runBlocking inside the synchronous @Before
        // method.
        runBlocking { client.insertRecords(records) }
    }

    private fun openSettings() {
        compose.signIn()
        compose.onNodeWithContentDescriptionClick("Settings")
        // This label is used as the sign that the settings screen has finished loading before any
        // button is pressed.
        compose.waitForText("Distance units")
    }

    @Test
    fun savesKilometresAndHomeShowsThem() {
        openSettings()
        compose.click("Kilometers")
        compose.click("Save")
        compose.waitForText("Tempo Run")
        compose.waitForText(" km")
        // The unit saved through the screen is checked on the stored profile, not only on the
        // distances shown on the home feed.
        assertEquals("km", api { ApiClient.userApi.getProfile() }.preferredUnit)
    }

    @Test
    fun importsMappableWorkoutsOnceAndOpensHealthConnectSettings() {
        openSettings()
        compose.click("Connect Health Connect")
        compose.waitForText("Health Connect connected")
        // The count is taken after connecting, so only the activities added by the import are
        // measured.
        val before = myActivities().size
        compose.click("Import workouts")
        // Two of the four seeded workouts qualify: the run and the ride.
        compose.waitForText("Imported 2 workouts from Health Connect")
        // This assumes that only activities imported from Health Connect carry an externalId; any
        // seeded activity with one would break the set comparison below.
        val imported = myActivities().filter { it.externalId != null }
        assertEquals(before + 2, myActivities().size)
        assertEquals(setOf("Run" to 5.0, "Ride" to 20.0), imported.map { it.activityType to it.distance }.toSet())
        assertEquals("TX", imported.first { it.activityType == "Run" }.startStateCode)
        // A second import must add nothing, which shows that workouts already imported are
        // recognised and skipped.
        compose.click("Import workouts")
        compose.waitForText("No new workouts to import")
        assertEquals(before + 2, myActivities().size)

        compose.click("Open Health Connect")
        // Robolectric records started activities instead of launching them, so the intent's action
        // is read back here.
        assertEquals(HealthConnectClient.ACTION_HEALTH_CONNECT_SETTINGS, shadowOf(compose.activity).nextStartedActivity.action)
    }

    @Test
    fun importScreenImportsTheSelectedWorkout() {
        openSettings()
        compose.click("Browse workouts to import")
        compose.waitForText("Select workouts to import")
        // The row text has two spaces between the type and the distance; substring matching still
        // needs that exact spacing.
        compose.onNodeWithText("Ride  20.0 km", substring = true).assertExists()
        compose.onNodeWithText("Walk", substring = true).assertDoesNotExist()
        val before = myActivities().size
        // Index 1 has to be the ride's toggle, as the assertion below requires, so any change to
        // the list order breaks this test.
        compose.onAllNodes(isToggleable())[1].performClick()
        compose.click("Import selected workouts")
        compose.waitForText("Imported 1 workouts from Health Connect")
        val all = myActivities()
        assertEquals(before + 1, all.size)
        assertTrue(all.any { it.activityType == "Ride" && it.distance == 20.0 })
        compose.click("Back")
        compose.click("Import workouts")
        // After the ride is imported from the browse screen, bulk import brings in only the run;
        // the next line checks that the ride was not imported twice.
        compose.waitForText("Imported 1 workouts from Health Connect")
        assertEquals(listOf("Ride"), myActivities().filter { it.distance == 20.0 }.map { it.activityType })
    }

    @Test
    fun importsAPickedGpxFile() {
        openSettings()
        val start = Instant.now().minus(Duration.ofHours(1))
        // Three points, 0.009° of latitude and 300 s apart, along a fixed longitude.
        val points = (0..2).joinToString("") {
            "<trkpt lat=\"${40.0 + 0.009 * it}\" lon=\"-105.0\"><ele>1600</ele><time>${start.plusSeconds(300L * it)}</time></trkpt>"
        }
        val uri = Uri.parse("content://test/track.gpx")
        // Registering the stream on the shadow content resolver lets the app read these GPX bytes
        // when it opens the picked content URI.
        shadowOf(compose.activity.contentResolver)
            .registerInputStream(uri, ByteArrayInputStream("<gpx><trk><trkseg>$points</trkseg></trk></gpx>".toByteArray()))
        compose.click("Import GPX file")
        val picker = shadowOf(compose.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        // Returns the URI as if the user had picked it in the document picker started by the
        // button.
        shadowOf(compose.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        compose.waitForText("Imported activity from GPX file")
        // first() assumes the new activity is listed first; the backend sorts by date and then id,
        // newest first.
        val gpx = myActivities().first()
        // Two gaps of 0.009° make 0.018° of latitude, about 0.000314 rad, times an Earth radius of
        // 6371 km, which is about 2.0015 km.
        assertEquals(2 * 0.009 * Math.PI / 180 * 6371.0, gpx.distance, 0.01)
        // The duration runs from the first to the last point time: 2 × 300 s = 600.
        assertEquals(600, gpx.duration)
    }
}

/**
 * Without the Health Connect shadow the app's availability check runs unfaked, and the test
 * expects the not-available message on this host.
 */
@RunWith(AndroidJUnit4::class)
class SettingsWithoutHealthConnectTest {
    private val compose = appRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(BackendRule()).around(compose)

    @Test
    fun healthConnectButtonsSayItIsNotAvailable() {
        compose.signIn()
        compose.onNodeWithContentDescriptionClick("Settings")
        compose.click("Connect Health Connect")
        compose.waitForText("Health Connect not available on this device")
        compose.click("Import workouts")
        // Import is expected to show the same message rather than try to read workouts.
        compose.onNodeWithText("Health Connect not available on this device").assertExists()
    }
}
