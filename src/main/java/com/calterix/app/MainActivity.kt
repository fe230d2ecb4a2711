package com.calterix.app

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.calterix.app.automation.AutomationSupport
import com.calterix.app.service.ForegroundKeepAliveService
import com.calterix.app.ui.theme.HoneyTheme
import com.calterix.app.ui.theme.ThemeMode

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 無障害サービスが有効な時だけ前景保活サービスを起動する。起動の失敗は無視する
        if (AutomationSupport.hasAccessibilityService(this)) {
            runCatching {
                startForegroundService(Intent(this, ForegroundKeepAliveService::class.java))
            }
        }

        // Default bar styles apply first; the effect below replaces them once the theme is
        // resolved.
        enableEdgeToEdge()
        val settings = HoneyApp.container.settings
        setContent {
            val mode by settings.themeMode.collectAsState()
            // System follows the device setting and updates when it changes, while Dark and Light
            // ignore it.
            val dark = when (mode) {
                ThemeMode.System -> isSystemInDarkTheme()
                ThemeMode.Dark -> true
                ThemeMode.Light -> false
            }
            // ライト/ダークに合わせて透明なシステムバーのスタイルを切り替える
            LaunchedEffect(dark) {
                val barStyle = if (dark) {
                    SystemBarStyle.dark(Color.TRANSPARENT)
                } else {
                    SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT)
                }
                enableEdgeToEdge(statusBarStyle = barStyle, navigationBarStyle = barStyle)
            }

            // The content is the compiled singleton that renders AppRoot.
            HoneyTheme(mode, `ComposableSingletons$MainActivityKt`.lambda_1 as @Composable () -> Unit)
        }
    }

    override fun onResume() {
        super.onResume()
        // Called on every return to the foreground, including the first launch and coming back
        // from another app.
        HoneyApp.container.publisher.onAppResumed()
    }
}
