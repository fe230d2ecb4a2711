package com.calterix.app.core

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.calterix.app.data.AppSettings
import com.calterix.app.data.SavedAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsStoreTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun keepsModelsAccountsAndOneDeviceTokenPerBaseUrl() {
        val settings = AppSettings(app)
        settings.setModel("image", "honey-image-2.5-pro")
        settings.setBaseUrlOverride("http://one.test:8080/")
        settings.setDeviceFreeToken("device-one")
        settings.setBaseUrlOverride("http://two.test")
        assertNull(settings.getActiveToken())
        settings.saveAccount(SavedAccount("acct_a", "token-a", "alice"), true)

        val reread = AppSettings(app)
        assertEquals("http://two.test", reread.getBaseUrl())
        assertEquals("token-a", reread.getActiveToken())
        assertEquals("acct_a", reread.getActiveAccountKey())
        assertEquals("honey-image-2.5-pro", reread.getModel("image"))
        reread.removeAccount("acct_a")
        reread.setBaseUrlOverride("http://one.test:8080")
        assertEquals("device-one", reread.getActiveToken())
        reread.setBaseUrlOverride(" ")
        assertEquals("https://backend.example", reread.getBaseUrl())
    }
}
