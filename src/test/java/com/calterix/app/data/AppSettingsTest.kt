package com.calterix.app.data

import androidx.test.core.app.ApplicationProvider
import com.calterix.app.ui.theme.ThemeMode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppSettingsTest {
    @Test
    fun themeModeIsStoredAndReadBack() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        AppSettings(app).setThemeMode(ThemeMode.Dark)
        assertEquals(ThemeMode.Dark, AppSettings(app).themeMode.value)
    }
}
