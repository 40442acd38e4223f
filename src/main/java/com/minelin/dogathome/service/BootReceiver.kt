/*
 * After the device finishes booting, restarts MonitorService as a foreground service only when the
 * monitor_state preference running is true; MonitorService.stopMonitoring clears that flag, so a
 * monitor the user stopped stays stopped.
 */
package com.minelin.dogathome.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            // Check if monitoring was running before reboot
            val prefs = context.getSharedPreferences("monitor_state", Context.MODE_PRIVATE)
            if (prefs.getBoolean("running", false)) {
                val serviceIntent = Intent(context, MonitorService::class.java)
                context.startForegroundService(serviceIntent)
            }
        }
    }
}
