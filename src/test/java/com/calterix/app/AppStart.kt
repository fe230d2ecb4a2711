package com.calterix.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.backend.BackendStub
import java.io.File

/**
 * Starts the app for a person to see: the backend stand-in on a free loopback port, the app's own
 * base-URL setting pointed at it, HoneyApp's start run against it, then MainActivity. Prints what the
 * screen shows (its semantics text) and saves it as target/screens/main.png.
 * Run alone with: mvn -B test -Dtest=AppStart (not named *Test, so `mvn test` leaves it out).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val stub = BackendStub.start(0)
        try {
            // Robolectric created HoneyApp before this runs; with the setting now pointing at the
            // stand-in, the app's own start runs again against it.
            restartAppAgainst(stub.baseUrl())
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                compose.waitForIdle()
                println("===== main screen (backend stand-in at ${stub.baseUrl()}) =====")
                // Every window: the screen, and a dialog above it when one shows (the update prompt, say).
                println(compose.onAllNodes(isRoot()).printToString(maxDepth = Int.MAX_VALUE))
                scenario.onActivity { activity ->
                    val view = activity.window.decorView
                    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                    view.draw(Canvas(bitmap))
                    val file = File("target/screens/main.png")
                    file.parentFile.mkdirs()
                    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    println("saved ${file.absolutePath} (${bitmap.width}x${bitmap.height})")
                }
            }
        } finally {
            stub.stop()
        }
    }
}
