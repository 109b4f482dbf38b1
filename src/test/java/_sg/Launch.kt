/*
 * Reads the property files and starts through Start.app. It then alternates real sleeps with
 * main-looper idling so that work from other threads is delivered. Finally it draws the decor view
 * into a bitmap, which NATIVE graphics mode fills with real pixels.
 */
package _sg

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start command (see README): runs MainActivity with -Dconfig and -Drecords files, prints the
 * log and saves the screen to target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch {
    @Test
    fun start() {
        ShadowLog.stream = System.out
        val records = System.getProperty("records")?.let { File(it).readText() }
        val activity = Start.app(System.getProperty("config")?.let { File(it).readText() }, records)
        // 20 rounds of a 100 ms sleep and a 100 ms idle give about two seconds of both real and
        // looper time.
        repeat(20) {
            Thread.sleep(100)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The target folder must exist, or opening the file throws.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
