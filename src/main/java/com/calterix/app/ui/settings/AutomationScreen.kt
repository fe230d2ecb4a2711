/*
 * Composes the automatic-publishing settings page from two system flags (whether the accessibility
 * service is on, and whether the app is exempt from battery optimizations), plus the shared
 * publisher and a set of help images. The flags live in remembered state. They are read at first
 * composition and again on each resume, and both sections under the title bar draw from them.
 */
package com.calterix.app.ui.settings

import android.content.Context
import android.graphics.Bitmap
import android.os.PowerManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.calterix.app.HoneyApp
import com.calterix.app.automation.AutomationSupport
import com.calterix.app.ui.components.TitleBar
import com.calterix.app.ui.theme.HoneyTheme

/** 自动发布设置：无障碍服务与后台运行的状态、对应的系统设置入口，以及设置教程图。 */
@Composable
fun AutomationScreen(onBack: () -> Unit) {
    val colors = HoneyTheme.colors
    val context = LocalContext.current
    val publisher = HoneyApp.container.publisher
    // remember has no key, so recomposition alone never re-reads this flag; only the resume effect
    // below refreshes it.
    var accessibilityOn by remember { mutableStateOf(AutomationSupport.hasAccessibilityService(context)) }
    var ignoringBattery by remember { mutableStateOf(isIgnoringBatteryOptimizations(context)) }
    // Both flags are read again when the user comes back from the system settings.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        accessibilityOn = AutomationSupport.hasAccessibilityService(context)
        ignoringBattery = isIgnoringBatteryOptimizations(context)
    }
    // produceState starts from an empty list, so the images section first draws with no pictures
    // until load, given the producer scope, sets the value.
    val images = produceState(emptyList<Bitmap>()) { HelpImagesState("toutiao", context).load(this) }
    Column(Modifier.fillMaxSize().background(colors.background)) {
        TitleBar("自动发布设置", onBack)
        // weight(1f) gives the scrolling column all the height left under the title bar.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            AutomationStatusSection(accessibilityOn, publisher, ignoringBattery)
            AutomationImagesSection(images)
        }
    }
}

private fun isIgnoringBatteryOptimizations(context: Context): Boolean =
    (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isIgnoringBatteryOptimizations(context.packageName)
