/*
 * Drives the self-update flow through the UI against a backend that reports version 1.3.1. The
 * offer shown at launch is dismissed, and the test checks that its version is stored as ignored
 * and that the offer stays away after a resume. It then checks by hand from settings and collects
 * the update manager's state flow while the download runs. Finally it follows the install path:
 * first the unknown-sources settings screen while installs are refused, then an ACTION_VIEW intent
 * for the APK once they are allowed.
 */
package com.calterix.app.settings

import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import com.calterix.app.AppUiTest
import com.calterix.app.data.UpdateManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Collections

/** Self-update from settings: the stand-in offers a newer version than the build's own. */
@RunWith(RobolectricTestRunner::class)
class SettingsUpdateJobTest : AppUiTest() {
    /**
     * Version the backend advertises. The prompt text, the ignored-version setting and the APK
     * file name asserted below all carry this exact string.
     */
    override val latestVersion = "1.3.1"

    @Test
    fun updateOfferedOnLaunchIgnoredWhenDismissedThenDownloadedAndInstalledByHand() {
        // No tap comes before this wait, so the offer has to come from the start-up check alone.
        waitForText("发现新版本 v1.3.1")
        compose.onNodeWithText("安装包", substring = true).assertExists()
        compose.onNodeWithText("Calterix 1.3.1：修复问题，改进体验。").assertExists()
        // Dismissing an offer that is not forced records its version as ignored, as the next line
        // checks.
        compose.onNodeWithText("稍后再说").performClick()
        assertEquals("1.3.1", container.settings.getString("update_ignored_version"))
        // Resuming gives any check started on resume a chance to run; the fixed sleep lets it
        // finish before the prompt is asserted absent.
        scenario.moveToState(Lifecycle.State.STARTED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        Thread.sleep(1_000)
        compose.waitForIdle()
        assertTrue(compose.onAllNodesWithText("发现新版本 v1.3.1").fetchSemanticsNodes().isEmpty())

        // The list is synchronized because the Unconfined collector appends on whatever thread
        // emits while the test reads it on its own. Collection starts before the check so the
        // passing Downloading state is caught, not just the final value.
        val states = Collections.synchronizedList(mutableListOf<UpdateManager.State>())
        val collecting = CoroutineScope(Dispatchers.Unconfined).launch { container.updates.state.collect { states += it } }
        openSettings()
        // A manual check offers 1.3.1 even though that version was ignored at launch.
        tapRow("检查更新")
        waitForText("发现新版本 v1.3.1")
        compose.onNodeWithText("立即更新").performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Tapping update downloads first; the wait ends once some activity is started, and by then
        // the state must be Ready.
        waitFor { app.peekNextStartedActivity() != null }
        collecting.cancel()
        assertTrue(states.any { it is UpdateManager.State.Downloading })
        assertTrue(container.updates.state.value is UpdateManager.State.Ready)
        // Installs from unknown sources are not yet allowed, so the first activity started is the
        // permission screen rather than the installer.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, app.nextStartedActivity.action)

        // With the permission granted, the install button in the Ready state starts the installer
        // directly.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setCanRequestPackageInstalls(true)
        waitForText("安装")
        compose.onNodeWithText("安装").performClick()
        val install = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("content://com.calterix.app.files/updates/calterix-1.3.1.apk", install.data.toString())
    }
}
