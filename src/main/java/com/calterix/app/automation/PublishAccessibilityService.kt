/*
 * Watches window changes across the system. While a publish is marked in progress, it asks the
 * keep-alive service to bring this app back when a window from any package other than
 * TOUTIAO_PACKAGE_NAME or this app comes forward.
 */
package com.calterix.app.automation

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent
import android.content.Intent
import com.calterix.app.data.AppPrefs
import com.calterix.app.service.ForegroundKeepAliveService
import com.calterix.app.toutiao.ToutiaoForegroundKt

/**
 * 发布时驱动头条的无障碍服务。头条的页面在这里不做脚本；发布进行中离开头条时，把本应用拉回前台。
 */
class PublishAccessibilityService : AccessibilityService() {
    override fun onAccessibilityEvent(event: AccessibilityEvent) {
        // Only window-state changes signal a switch of foreground app, so all other event types
        // are ignored.
        if (event.eventType != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) return
        val pkg = event.packageName?.toString() ?: return
        if (pkg == ToutiaoForegroundKt.TOUTIAO_PACKAGE_NAME || pkg == packageName) return
        // 让前台保活服务把本应用拉回前台
        if (AppPrefs(this).isPublishInProgress) {
            startService(Intent(this, ForegroundKeepAliveService::class.java).setAction(ForegroundKeepAliveService.ACTION_RETURN_TO_APP))
        }
    }

    override fun onInterrupt() {
    }
}
