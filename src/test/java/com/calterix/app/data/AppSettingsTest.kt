package com.calterix.app.data

import androidx.test.core.app.ApplicationProvider
import com.calterix.app.ui.theme.ThemeMode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// HoneyApp is not in the build yet (build-excludes.txt); a plain Application hosts the settings store.
@Config(application = android.app.Application::class)
class AppSettingsTest {
    @Test
    fun themeModeIsStoredAndReadBack() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        AppSettings(app).setThemeMode(ThemeMode.Dark)
        assertEquals(ThemeMode.Dark, AppSettings(app).themeMode.value)
    }
}
