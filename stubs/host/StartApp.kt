// The start command's host: Robolectric stands in for an Android device. Starts the backend
// replacement on the port of api_base_url, launches MainActivity against it, prints what the first
// screen shows and saves a PNG of it to target/first-screen.png.
package stubs.host

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.beldera.app.MainActivity
import com.beldera.app.R
import java.io.File
import java.net.URI
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.android.ShadowHealthConnectClient
import stubs.android.ShadowLocationServices
import stubs.backend.Backend

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowHealthConnectClient::class, ShadowLocationServices::class])
class StartApp {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun start() {
        val url = ApplicationProvider.getApplicationContext<android.content.Context>().getString(R.string.api_base_url)
        val backend = Backend(URI(url).port).apply { start() }
        println("CakeWalk: backend replacement listening at $url")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            rule.waitForIdle()
            val texts = mutableListOf<String>()
            fun walk(node: SemanticsNode) {
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
                node.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += "[${it.text}]" }
                node.children.forEach(::walk)
            }
            walk(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode())
            println("CakeWalk: first screen shows: " + texts.joinToString(" | "))
            val png = File("target/first-screen.png")
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            println("CakeWalk: screenshot saved to ${png.absolutePath}")
        }
        backend.stop()
    }
}
