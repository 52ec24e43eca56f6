// Stand-in for the Health Connect service, which this host (Robolectric) lacks: a Robolectric shadow
// that hands the app connect-testing's FakeHealthConnectClient wherever it asks HealthConnectClient
// for its status or a client. Runs and tests turn it on with @Config(shadows = [...]).
package stubs.android

import android.content.Context
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.response.ReadRecordResponse
import androidx.health.connect.client.testing.AggregationResult
import androidx.health.connect.client.testing.FakeHealthConnectClient
import androidx.health.connect.client.testing.stubs.MutableStub
import androidx.health.connect.client.time.TimeRangeFilter
import androidx.health.connect.client.units.Length
import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(className = "androidx.health.connect.client.HealthConnectClient\$Companion", isInAndroidSdk = false)
class ShadowHealthConnectClient {
    companion object {
        /** The client the app gets; a run puts its records in it and grants its permissions. */
        var client = newClient()

        fun newClient() = FakeHealthConnectClient().apply {
            // The fake has no aggregation of its own: the distance total sums the distance records that
            // lie within the asked range, its ends included.
            overrides.aggregate = MutableStub { request ->
                val range = request.timeRangeFilter
                val meters = runBlocking {
                    readRecords(ReadRecordsRequest(DistanceRecord::class, TimeRangeFilter.after(Instant.EPOCH))).records
                }.filter { it.startTime >= range.startTime && it.endTime <= range.endTime }.sumOf { it.distance.inMeters }
                @Suppress("UNCHECKED_CAST")
                AggregationResult(metrics = mapOf(DistanceRecord.DISTANCE_TOTAL as AggregateMetric<Any> to Length.meters(meters)))
            }
            // The fake looks a record up by id under another key than the one it stored it under: an
            // exercise session, the one record the app reads by id, is found here by its id.
            overrides.readRecord = MutableStub { id ->
                ReadRecordResponse(runBlocking {
                    readRecords(ReadRecordsRequest(ExerciseSessionRecord::class, TimeRangeFilter.after(Instant.EPOCH))).records
                }.first { it.metadata.id == id })
            }
        }
    }

    @Implementation
    fun getSdkStatus(context: Context, providerPackageName: String): Int = HealthConnectClient.SDK_AVAILABLE

    @Implementation
    fun getOrCreate(context: Context, providerPackageName: String): HealthConnectClient = client
}
