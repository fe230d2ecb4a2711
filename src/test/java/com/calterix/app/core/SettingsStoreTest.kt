/*
 * Writes settings through HoneyApp.container, runs onCreate again, and reads them back through the
 * container that follows. Device free tokens are kept per base URL: the one saved under the first
 * address is not active under the second, and comes back once the first address is set again.
 */
package com.calterix.app.core

import com.calterix.app.HoneyApp
import com.calterix.app.data.SavedAccount
import com.calterix.app.ui.theme.ThemeMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsStoreTest {
    @Test
    fun keepsThemeModelsAccountsAndOneDeviceTokenPerBaseUrlAcrossAStart() {
        val settings = HoneyApp.container.settings
        settings.setThemeMode(ThemeMode.Dark)
        settings.setModel("image", "honey-image-2.5-pro")
        // Set with a trailing slash here and without one at the later switch, yet the same token
        // is found there, so both forms count as one address.
        settings.setBaseUrlOverride("http://one.test:8080/")
        settings.setDeviceFreeToken("device-one")
        settings.setBaseUrlOverride("http://two.test")
        // The second address has neither a device token nor an account yet, so nothing is active.
        assertNull(settings.getActiveToken())
        settings.saveAccount(SavedAccount("acct_a", "token-a", "alice"), true)

        (RuntimeEnvironment.getApplication() as HoneyApp).onCreate()
        val reread = HoneyApp.container.settings
        assertEquals(ThemeMode.Dark, reread.themeMode.value)
        assertEquals("http://two.test", reread.getBaseUrl())
        // The account saved as active survives the start and supplies the token.
        assertEquals("token-a", reread.getActiveToken())
        assertEquals("acct_a", reread.getActiveAccountKey())
        assertEquals("honey-image-2.5-pro", reread.getModel("image"))
        reread.removeAccount("acct_a")
        reread.setBaseUrlOverride("http://one.test:8080")
        assertEquals("device-one", reread.getActiveToken())
        // A blank override counts as none, so the built-in default address comes back.
        reread.setBaseUrlOverride(" ")
        assertEquals("https://backend.example", reread.getBaseUrl())
    }
}
