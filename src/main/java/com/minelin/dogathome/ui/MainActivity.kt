/*
 * Hosts four screens in one container and swaps them as bottom-navigation items are selected,
 * opening on the monitor screen. On every creation it also asks at once for any runtime permission
 * still missing: audio recording always, and posting notifications from API 33 on.
 */
package com.minelin.dogathome.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import app.fragments.EmailSettingsFragment
import app.fragments.LogFragment
import app.fragments.MonitorFragment
import app.fragments.RecordingsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.minelin.dogathome.R
import compat.CompatUtils

/** The launcher: the Monitor, Recordings, Email and Logs screens, switched by the bottom navigation. */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val navigation = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // Each selection builds a new fragment rather than reusing one; any item id not matched
        // below falls back to a new monitor screen.
        navigation.setOnItemSelectedListener { item ->
            show(when (item.itemId) {
                R.id.nav_recordings -> RecordingsFragment()
                R.id.nav_email -> EmailSettingsFragment()
                R.id.nav_logs -> LogFragment()
                else -> MonitorFragment()
            })
            // Returning true marks the tapped item as selected in the bar.
            true
        }
        // Only on a fresh start: after recreation the fragment manager restores the previous
        // screen, and showing one here would replace it.
        if (savedInstanceState == null) show(MonitorFragment())
        // Unlike the first screen, this runs on every creation, recreations included.
        requestMissingPermissions()
    }

    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
    }

    private fun requestMissingPermissions() {
        val wanted = mutableListOf(Manifest.permission.RECORD_AUDIO)
        if (Build.VERSION.SDK_INT >= 33) wanted.add(Manifest.permission.POST_NOTIFICATIONS)
        // Each wanted permission goes through CompatUtils.checkNotificationPermission, and only
        // those not granted are requested together under request code 1.
        val missing = wanted.filter { CompatUtils.checkNotificationPermission(this, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isNotEmpty()) ActivityCompat.requestPermissions(this, missing.toTypedArray(), 1)
    }
}
