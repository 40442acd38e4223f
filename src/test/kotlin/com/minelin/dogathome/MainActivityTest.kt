/*
 * Launches MainActivity directly and checks that it opens on the Monitor screen in its learning
 * state. It then selects each bottom-navigation item in turn and checks which fragment fills the
 * container. After every selection the main looper is idled so the fragment transaction has run
 * before the container is read.
 */
package com.minelin.dogathome

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.fragments.EmailSettingsFragment
import app.fragments.LogFragment
import app.fragments.MonitorFragment
import app.fragments.RecordingsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.minelin.dogathome.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun launchShowsMonitorAndNavigationOpensTheOtherScreens() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Reads whichever fragment sits in the container now; the !! fails the test if none is
        // attached.
        fun current(): Fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        assertTrue(current() is MonitorFragment)
        assertEquals("学习中", activity.findViewById<TextView>(R.id.tv_status).text.toString())

        val navigation = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // The loop ends on the Monitor item, so switching back to it from another screen is
        // covered too.
        for ((item, screen) in listOf(R.id.nav_recordings to RecordingsFragment::class.java,
                R.id.nav_email to EmailSettingsFragment::class.java, R.id.nav_logs to LogFragment::class.java,
                R.id.nav_monitor to MonitorFragment::class.java)) {
            navigation.selectedItemId = item
            shadowOf(Looper.getMainLooper()).idle()
            // isInstance also accepts subclasses of the expected fragment class.
            assertTrue("item $item shows ${screen.simpleName}", screen.isInstance(current()))
        }
    }
}
