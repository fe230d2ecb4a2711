package com.calterix.app.automation

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.calterix.app.service.ForegroundKeepAliveService

object AutomationSupport {
    /** 本应用的无障碍服务是否已在系统设置中开启。 */
    fun hasAccessibilityService(context: Context): Boolean {
        val enabled = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
            ?: return false
        val own = ComponentName(context, PublishAccessibilityService::class.java)
        return enabled.split(':').any { ComponentName.unflattenFromString(it) == own }
    }

    /** 让前台保活服务把本应用拉回前台。 */
    fun returnToApp(context: Context) {
        context.startService(
            Intent(context, ForegroundKeepAliveService::class.java).setAction(ForegroundKeepAliveService.ACTION_RETURN_TO_APP)
        )
    }
}
