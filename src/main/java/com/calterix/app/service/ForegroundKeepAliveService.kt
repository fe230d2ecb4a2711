/*
 * Runs a foreground service that keeps a low-importance, ongoing notification posted and, when
 * started with ACTION_RETURN_TO_APP, launches ReturnTrampolineActivity. onCreate creates the
 * channel and calls startForeground before any onStartCommand runs. Intents with any other action,
 * or no action, are only logged.
 */
package com.calterix.app.service

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log

import com.calterix.app.R

/**
 * 前台保活服务：在收到 ACTION_RETURN_TO_APP 时主动 startActivity(ReturnTrampolineActivity) 拉起前台。
 */
class ForegroundKeepAliveService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // The channel must exist before the notification below is posted on CHANNEL_ID; creating
        // it again on a later onCreate does not duplicate it.
        getSystemService(NotificationManager::class.java)
            ?.createNotificationChannel(
                android.app.NotificationChannel(
                    CHANNEL_ID,
                    getString(R.string.keep_alive_channel_name),
                    android.app.NotificationManager.IMPORTANCE_LOW
                ).apply {
                    description = getString(R.string.keep_alive_channel_desc)
                    setShowBadge(false)
                }
            )

        val notification = Notification.Builder(this, CHANNEL_ID)
            .setContentTitle(getString(R.string.keep_alive_notification_title))
            .setContentText(getString(R.string.keep_alive_notification_text))
            .setSmallIcon(android.R.drawable.ic_menu_manage)
            .setOngoing(true)
            .setPriority(Notification.PRIORITY_LOW)
            .setShowWhen(true)
            .build()

        // On Android 14 (UPSIDE_DOWN_CAKE) and later, the three-argument form declares the
        // special-use foreground service type; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.w("KeepAliveService", "onStartCommand action=${intent?.action}")
        when (intent?.action) {
            ACTION_RETURN_TO_APP -> {
                try {
                    val trampoline = Intent(this, com.calterix.app.ReturnTrampolineActivity::class.java).apply {
                        // NEW_TASK is required because a Service has no activity task to start
                        // into; SINGLE_TOP with CLEAR_TOP reuses an existing trampoline instance
                        // instead of stacking another.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                        )
                    }
                    startActivity(trampoline)
                    Log.w("KeepAliveService", "ACTION_RETURN_TO_APP 已执行 startActivity(ReturnTrampolineActivity)")
                } catch (e: Exception) {
                    Log.w("KeepAliveService", "ACTION_RETURN_TO_APP startActivity 失败: ${e.message}")
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed; the restarted
        // call gets a null intent, so no action runs.
        return START_STICKY
    }

    companion object {
        private const val TAG = "KeepAliveService"
        const val NOTIFICATION_ID = 1001
        private const val CHANNEL_ID = "toutiao_ai_keep_alive"
        const val ACTION_RETURN_TO_APP = "com.calterix.app.action.RETURN_TO_APP"
    }
}
