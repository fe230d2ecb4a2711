/*
 * Checks whether this app's own accessibility service is listed in the system's enabled-services
 * setting.
 */
package com.calterix.app.automation

import android.content.ComponentName
import android.content.Context
import android.provider.Settings

object AutomationSupport {
    /** 本应用的无障碍服务是否已在系统设置中开启。 */
    fun hasAccessibilityService(context: Context): Boolean {
        val enabled = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
            ?: return false
        val own = ComponentName(context, PublishAccessibilityService::class.java)
        // The setting holds colon-separated flattened component names, and each one is compared as
        // a ComponentName value.
        return enabled.split(':').any { ComponentName.unflattenFromString(it) == own }
    }
}
