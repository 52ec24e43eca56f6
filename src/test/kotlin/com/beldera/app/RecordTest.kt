package com.beldera.app

import android.Manifest
import android.app.Application
import android.location.Location
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.beldera.app.data.ApiClient
import com.beldera.app.data.TokenProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.android.ShadowLocationServices

@RunWith(AndroidJUnit4::class)
@Config(shadows = [ShadowLocationServices::class, ShadowTexasGeocoder::class])
class RecordTest {
    private val compose = appRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(BackendRule()).around(compose)

    private val start = System.currentTimeMillis()
    private fun myActivityIds() = api { ApiClient.userApi.getUserActivities(1, 100) }.map { it.id }

    /** Points northwards from Austin, Texas, [metres] apart and 30 s apart. */
    private fun track(from: Int, count: Int, metres: Double = 100.0) = (from until from + count).map { i ->
        Location("gps").apply {
            latitude = 30.27 + i * metres / 111_000
            longitude = -97.74
            altitude = 1600.0 + i
            time = start + i * 30_000L
        }
    }

    private fun deliver(locations: List<Location>) {
        ShadowLocationServices.deliver(locations)
        compose.waitForIdle()
    }

    private fun openRecord(grant: Boolean = true) {
        if (grant) {
            shadowOf(ApplicationProvider.getApplicationContext<Application>())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        compose.signIn()
        compose.onNodeWithContentDescriptionClick("Record")
        compose.waitForText("Start")
    }

    @Test
    fun recordsPausesResumesAndUploadsTheTrack() {
        openRecord()
        val before = myActivityIds()
        compose.click("Ride")
        compose.click("Start")
        val points = track(0, 12)
        deliver(points.take(6))
        compose.click("Pause")
        compose.click("Resume")
        deliver(points.drop(6))
        val metres = points.zipWithNext { a, b -> a.distanceTo(b).toDouble() }.sum()
        compose.onNodeWithText(com.beldera.app.ui.formatDistance(metres / 1000, useMiles = true)).assertExists()
        compose.click("Stop")
        compose.waitForText("Tempo Run")
        val ride = api { ApiClient.userApi.getUserActivities(1, 100) }.first { it.id !in before }
        assertEquals("Ride", ride.activityType)
        assertEquals(metres / 1000, ride.distance, 0.001)
        assertTrue(ride.duration >= 1)
        assertEquals(12, ride.trackPoints!!.size)
        assertEquals("TX", ride.startStateCode)
    }

    @Test
    fun failedUploadKeepsTheSessionForAnotherStop() {
        openRecord()
        val before = myActivityIds()
        compose.click("Start")
        deliver(track(0, 6))
        val token = TokenProvider.token
        TokenProvider.token = null
        compose.click("Stop")
        compose.waitForText("Resume")
        TokenProvider.token = token
        compose.click("Stop")
        compose.waitForText("Tempo Run")
        val run = api { ApiClient.userApi.getUserActivities(1, 100) }.first { it.id !in before }
        assertEquals(6, run.trackPoints!!.size)
    }

    @Test
    fun leavingTheScreenWhileRecordingStopsLocationUpdates() {
        openRecord()
        compose.click("Start")
        compose.await { ShadowLocationServices.callbacks.isNotEmpty() }
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitForText("Tempo Run")
        compose.await { ShadowLocationServices.callbacks.isEmpty() }
    }

    @Test
    fun shortTrackIsNotUploadedAndDiscardDropsTheSession() {
        openRecord()
        val before = myActivityIds()
        compose.click("Start")
        deliver(track(0, 2, metres = 30.0))
        compose.click("Stop")
        compose.waitForText("Start")
        compose.click("Start")
        deliver(track(0, 6))
        compose.click("Discard")
        compose.waitForText("Tempo Run")
        assertEquals(before, myActivityIds())
    }

    @Test
    fun startWithoutPermissionAsksForLocation() {
        openRecord(grant = false)
        compose.click("Start")
        val asked = shadowOf(compose.activity).lastRequestedPermission.requestedPermissions.toList()
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in asked && Manifest.permission.ACCESS_COARSE_LOCATION in asked)
        compose.onNodeWithText("Pause").assertDoesNotExist()
    }
}
