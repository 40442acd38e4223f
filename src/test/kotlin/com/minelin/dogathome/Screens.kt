package com.minelin.dogathome

import android.os.Looper
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.minelin.dogathome.ui.MainActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Test helper: launches MainActivity and opens a screen through the bottom navigation, as a user taps it. */
object Screens {
    fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    fun open(activity: MainActivity, item: Int): Fragment {
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = item
        idle()
        return activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until done() holds, for work that comes back from another thread. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) { idle(); Thread.sleep(10) }
        assertTrue("timed out", done())
    }
}
