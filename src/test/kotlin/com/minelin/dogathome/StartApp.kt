/*
 * Renders each of the four screens to a PNG using Robolectric's native graphics on a 360×1280 dp
 * screen, selecting each one through the bottom navigation. The files go to the directory named by
 * the screenshot.dir system property, or target/screenshots if it is unset, with one file per
 * screen, and each path is printed.
 */
package com.minelin.dogathome

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.minelin.dogathome.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: runs the app in its host (Robolectric), opens the four screens
 * through the bottom navigation and saves a screenshot of each. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1280dp")
class StartApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navigation = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // mkdirs creates the folder and any missing parents.
        val dir = File(System.getProperty("screenshot.dir", "target/screenshots")).apply { mkdirs() }
        for ((item, name) in listOf(R.id.nav_monitor to "monitor", R.id.nav_recordings to "recordings",
                R.id.nav_email to "email", R.id.nav_logs to "logs")) {
            navigation.selectedItemId = item
            // Idling lets the fragment swap and layout finish before drawing.
            shadowOf(Looper.getMainLooper()).idle()
            val root = activity.window.decorView.rootView
            // The bitmap matches the laid-out decor view, and ARGB_8888 keeps full colour and
            // alpha.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File(dir, "$name.png")
            // PNG is lossless, so the quality value of 100 does not change the output.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: ${file.absolutePath}")
        }
    }
}
