// Stand-in for Google Play services' fused location provider, which this host (Robolectric) lacks:
// a Robolectric shadow of LocationServices whose client delivers the locations a run feeds it to the
// callback the app registered, on the looper it gave. Runs and tests turn it on with @Config(shadows = [...]).
package stubs.android

import android.content.Context
import android.location.Location
import android.os.Handler
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(value = LocationServices::class, isInAndroidSdk = false)
class ShadowLocationServices {
    companion object {
        /** The callbacks the app has registered, each with the looper it gave. */
        val callbacks = mutableMapOf<LocationCallback, Looper>()

        // Only the two calls the app makes are served; any other throws.
        private val client = Proxy.newProxyInstance(
            FusedLocationProviderClient::class.java.classLoader,
            arrayOf(FusedLocationProviderClient::class.java),
        ) { _, method, args ->
            when {
                method.name == "requestLocationUpdates" && args[1] is LocationCallback ->
                    callbacks[args[1] as LocationCallback] = args[2] as Looper
                method.name == "removeLocationUpdates" && args[0] is LocationCallback -> callbacks.remove(args[0])
                else -> throw UnsupportedOperationException(method.name)
            }
            Tasks.forResult<Void>(null)
        } as FusedLocationProviderClient

        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient = client

        /** Hands these locations to every registered callback, as a device's GPS would. */
        fun deliver(locations: List<Location>) {
            callbacks.forEach { (callback, looper) ->
                Handler(looper).post { callback.onLocationResult(LocationResult.create(locations)) }
            }
        }
    }
}
