/*
 * Creates, when the process starts, the low-importance notification channel, without badges, whose
 * id MonitorService posts its ongoing notification to; that notification needs the channel to
 * exist first.
 */
package com.minelin.dogathome

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager

class DogAtHomeApp : Application() {
    override fun onCreate() {
        super.onCreate()
        val channel = NotificationChannel(
            "dog_monitor_channel",
            "狗狗监测服务",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "狗狗在家 - 持续监测服务"
            setShowBadge(false)
        }
        getSystemService(NotificationManager::class.java)
            .createNotificationChannel(channel)
    }
}
