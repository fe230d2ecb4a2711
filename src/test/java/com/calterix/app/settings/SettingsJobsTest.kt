/*
 * Drives each settings screen of MainActivity under Robolectric against a BackendStub, reaching
 * them through the drawer's account bar and settings button. The top-level extensions are shared
 * UI steps on AppUiTest: openDrawer finds the menu button by what it lacks, openSettings continues
 * on to the settings screen, tapRow scrolls to a row and taps it, and enterText sets the last text
 * field directly. savedAccount fetches a free token from the stub over HTTP and saves it, so each
 * test runs as a user the stub knows. The tests then check toasts, started intents, the clipboard
 * and the stub's account state.
 */
package com.calterix.app.settings

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.provider.Settings
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.AnnotatedString
import androidx.core.view.WindowCompat
import com.calterix.app.AppUiTest
import com.calterix.app.data.AppSettings
import com.calterix.app.data.SavedAccount
import com.calterix.app.toutiao.ToutiaoForegroundKt.TOUTIAO_PACKAGE_NAME
import com.calterix.app.ui.settings.PRICING_URL
import com.calterix.app.ui.theme.ThemeMode
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendStub
import java.io.File

/** The top bar's menu button: the only button with neither text nor description. */
fun AppUiTest.openDrawer() {
    // The settings button is only displayed while the drawer is open, so in that case there is
    // nothing to do.
    if (runCatching { compose.onNodeWithContentDescription("设置").assertIsDisplayed() }.isSuccess) return
    // Matches a button that has neither text nor a content description.
    val menu = SemanticsMatcher("menu button") {
        it.config.getOrNull(SemanticsProperties.Role) == Role.Button && it.config.getOrNull(SemanticsProperties.Text) == null &&
            it.config.getOrNull(SemanticsProperties.ContentDescription) == null
    }
    // The first matching node is taken to be the menu button.
    compose.onAllNodes(menu).onFirst().performClick()
    compose.waitForIdle()
}

fun AppUiTest.openSettings() {
    openDrawer()
    compose.onNodeWithContentDescription("设置").performClick()
    // Waiting for the 通用 heading confirms that the settings screen is shown.
    waitForText("通用")
}

fun AppUiTest.tapRow(title: String) {
    // Matches exact text on a clickable node; the first match is scrolled into view before the
    // click.
    compose.onAllNodes(hasText(title) and hasClickAction()).onFirst().performScrollTo().performClick()
    compose.waitForIdle()
}

/** Text fields in dialog windows may never go idle here: the text is set through the semantics action. */
fun AppUiTest.enterText(text: String) {
    // Takes the last node on screen that has a set-text action.
    val field = compose.onAllNodes(hasSetTextAction()).onLast().fetchSemanticsNode()
    // Calls the SetText action on the UI thread instead of typing.
    compose.runOnUiThread { field.config[SemanticsActions.SetText].action!!(AnnotatedString(text)) }
    compose.waitForIdle()
}

/** Each settings job from MainActivity, through the sidebar's account bar and settings button. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest : AppUiTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** A saved account whose token the stand-in knows (the free token of another device), made active. */
    fun savedAccount(name: String, device: String): SavedAccount {
        // Each device id gets its own free token from the stub.
        val body = JSONObject(mapOf("device_id" to device, "platform" to "android")).toString()
        val request = Request.Builder().url(stub.baseUrl() + "/v1/app/device/free-token")
            .post(body.toRequestBody("application/json".toMediaType())).build()
        val token = OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()).getString("token") }
        // The account id and user id are built from the device id; the SavedAccount is then saved
        // through settings.
        return SavedAccount("acct_$device", token, "u_$device", nickname = name).also { container.settings.saveAccount(it, true) }
    }

    @Test
    fun accountSwitcherSwitchesRemovesAddsAndPairs() {
        val alpha = savedAccount("alpha", "deviceAlpha01")
        val beta = savedAccount("beta", "deviceBeta0001")
        openSettings()
        tapRow("配对码登录")
        // The pairing dialog shows the code together with an expiry line.
        waitForText("后过期 · 只能使用一次", substring = true)
        // Eight characters drawn from A–Z and 2–9, grouped 3, 3 and 2 with single spaces.
        val grouped = Regex("^[A-Z2-9]{3} [A-Z2-9]{3} [A-Z2-9]{2}$")
        compose.onNode(SemanticsMatcher("grouped code") { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { grouped.matches(it.text) }
        }).assertExists()
        // Moves the Compose clock 301 s ahead, far enough for the dialog to report the code as
        // expired.
        compose.mainClock.advanceTimeBy(301_000)
        waitForText("已过期，请刷新")
        compose.onNodeWithText("关闭").performClick()
        compose.onNodeWithContentDescription("返回").performClick()
        compose.waitForIdle()

        openDrawer()
        // Tapping the active account's name, beta, opens the switcher.
        compose.onNodeWithText("beta").performClick()
        waitForText("切换账号")
        // The last alpha node is the entry in the switcher list.
        compose.onAllNodesWithText("alpha").onLast().performClick()
        waitFor { container.settings.activeAccountId.value == alpha.id }

        openDrawer()
        compose.onNodeWithText("alpha").performClick()
        // A long press on beta offers removal.
        compose.onAllNodesWithText("beta").onLast().performTouchInput { longClick() }
        compose.onNodeWithText("移除").performClick()
        waitFor { container.settings.accounts.value.none { it.id == beta.id } }
        waitFor { "已移除 beta" in toasts }

        compose.onNodeWithText("添加账号").performClick()
        // A well-formed but unknown token is refused, and the account list stays as it was.
        enterText("ag_0123456789abcdef")
        compose.onNode(hasText("激活") and hasClickAction()).performClick()
        waitForText("令牌无效、已禁用或已过期")
        assertEquals(listOf(alpha.id), container.settings.accounts.value.map { it.id })
    }

    /**
     * The text of the first clip item, or null when the clipboard holds nothing.
     */
    private fun clipText() = app.getSystemService(ClipboardManager::class.java)!!.primaryClip?.getItemAt(0)?.text?.toString()

    @Test
    fun copyIdAndTokenAndOpenPricing() {
        val account = savedAccount("alpha", "deviceAlpha01")
        openSettings()
        waitForText("我的 ID")
        tapRow("我的 ID")
        waitFor { "已复制 ID" in toasts }
        // The copied ID is the public id the stub holds for this token.
        assertEquals(stub.accountForToken(account.token).publicId, clipText())

        tapRow("手动输入 AccessToken")
        compose.onNodeWithText("复制").performClick()
        waitFor { "已复制令牌" in toasts }
        assertEquals(account.token, clipText())
        compose.onNodeWithText("关闭").performClick()

        tapRow("购买套餐")
        // The pricing row starts an activity for PRICING_URL, which Robolectric records rather
        // than launches.
        assertEquals(PRICING_URL, shadowOf(app).nextStartedActivity.data.toString())
    }

    @Test
    fun profileNicknameAndRedeem() {
        val account = savedAccount("alpha", "deviceAlpha01")
        openSettings()
        tapRow("昵称")
        // A single space fails the 1–20 character rule.
        enterText(" ")
        compose.onNodeWithText("确定").performClick()
        waitFor { "昵称需为 1–20 个字" in toasts }

        tapRow("昵称")
        enterText("小蜜")
        compose.onNodeWithText("确定").performClick()
        // The new nickname reaches both the app's profile and the stub's account.
        waitFor { container.accounts.profile.value?.nickname == "小蜜" }
        assertEquals("小蜜", stub.accountForToken(account.token).nickname)
        // The profile card: the saved account's name, now the new one.
        waitFor { compose.onAllNodesWithText("alpha").fetchSemanticsNodes().isEmpty() }

        tapRow("兑换码")
        // An unknown code gets the invalid-or-used toast.
        enterText("spring2025")
        compose.onNodeWithText("兑换").performClick()
        waitFor { "兑换码无效或已使用" in toasts }

        compose.onNodeWithContentDescription("返回").performClick()
        openDrawer()
        // The drawer's account bar shows the new nickname.
        compose.onNodeWithText("小蜜").assertIsDisplayed()
    }

    @Test
    fun creditsSheetReadsAndSavesTheLimits() {
        val account = savedAccount("alpha", "deviceAlpha01")
        // Seeds a daily wallet limit on the stub so the sheet has a value to show.
        stub.accountForToken(account.token).maxWalletSpendPerDay = "100.00"
        openSettings()
        // Now and then (a full run in three) a sheet's first load never shows under Robolectric, as in
        // CreateJobsTest.openStyles; the sheet is then closed and opened again, which loads anew.
        tapRow("充值与兑换")
        // The first wait lasts 5 s, while the retry uses the default timeout.
        if (runCatching { waitForText("100", timeoutMillis = 5_000) }.isFailure) {
            compose.onNode(hasContentDescription("Close sheet")).performClick()
            compose.waitForIdle()
            tapRow("充值与兑换")
            waitForText("100")
        }
        // Field 0 is the per-operation limit and field 1 the daily limit, as the saved values
        // below show.
        setField(0, "1.23456")
        setField(1, "20")
        // Toggling the checkbox must not enable saving while field 0 holds five decimals.
        compose.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Checkbox)).performClick()
        compose.onNode(hasText("保存") and hasClickAction()).assertIsNotEnabled()
        // A letter typed into a limit is dropped as it is typed.
        setField(0, "1a.5")
        // The letter is filtered out, leaving 1.5.
        compose.onNodeWithText("1.5").assertExists()
        // A second tap on the same checkbox toggles it back before saving.
        compose.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Checkbox)).performClick()
        compose.onNode(hasText("保存") and hasClickAction()).performClick()
        // The save reports the credit deduction as turned off.
        waitFor { "已关闭积分抵扣" in toasts }
        val saved = stub.accountForToken(account.token)
        assertEquals("1.5", saved.maxChargePerOperation)
        assertEquals("20", saved.maxWalletSpendPerDay)
        // Saving also records a consent time on the stub's account.
        assertNotNull(saved.consentedAt)
    }

    private fun setField(index: Int, text: String) {
        // The index counts every node with a set-text action on screen, in tree order.
        val field = compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes()[index]
        compose.runOnUiThread { field.config[SemanticsActions.SetText].action!!(AnnotatedString(text)) }
        compose.waitForIdle()
    }

    @Test
    fun usageScreenShowsPlanPoolsAndModels() {
        val account = savedAccount("alpha", "deviceAlpha01")
        openSettings()
        tapRow("使用情况")
        waitForText("当前套餐")
        compose.onNodeWithText("free").assertExists()
        compose.onNodeWithText("每月").assertExists()
        // Three usage pools, each at 0 %.
        assertEquals(3, compose.onAllNodesWithText("已用 0%").fetchSemanticsNodes().size)
        compose.onNodeWithText("约 20 张").assertExists()
        // The tier change on the stub only shows after the refresh button fetches usage again.
        stub.accountForToken(account.token).tier = "pro"
        compose.onNodeWithContentDescription("刷新").performClick()
        waitForText("pro")
        assertEquals("pro", container.accounts.usage.value?.tierCode)
    }

    private fun lightSystemBars(): Boolean {
        var light = false
        // Reads the status bar appearance from the activity's window; a true value means light
        // bars with dark icons.
        scenario.onActivity { light = WindowCompat.getInsetsController(it.window, it.window.decorView).isAppearanceLightStatusBars }
        return light
    }

    @Test
    fun themeChoiceAppliesAtOnceAndIsKept() {
        openSettings()
        tapRow("外观")
        compose.onNodeWithText("深色").performClick()
        compose.onNodeWithText("深色").assertExists()
        assertFalse(lightSystemBars())
        // A fresh AppSettings reads back the stored value, so the choice has been persisted and
        // not just held in memory.
        assertEquals(ThemeMode.Dark, AppSettings(app).themeMode.value)
        tapRow("外观")
        compose.onNodeWithText("浅色").performClick()
        compose.waitForIdle()
        assertTrue(lightSystemBars())
        assertEquals(ThemeMode.Light, AppSettings(app).themeMode.value)
    }

    @Test
    fun serviceAddressIsUsedByTheNextRequestThenCleared() {
        // A second stub with its own port and only two models, so switching address is visible in
        // the model list.
        val other = BackendStub.start(0)
        other.setModels("honey-llm-2.5-flash", "honey-image-2.5-flash")
        try {
            openSettings()
            tapRow("服务地址")
            enterText(other.baseUrl())
            compose.onNodeWithText("确定").performClick()
            // The override is stored, the toast appears and the models are reloaded from the other
            // stub.
            waitFor { container.settings.baseUrlOverride.value == other.baseUrl() }
            waitFor { "已切换服务地址" in toasts }
            waitFor { container.models.models.value.map { it.id } == listOf("honey-llm-2.5-flash", "honey-image-2.5-flash") }
            tapRow("隐私政策")
            // Terms links are built from the current base URL.
            assertEquals(other.baseUrl() + "/api/terms/privacy", shadowOf(app).nextStartedActivity.data.toString())
            runBlocking { container.accounts.refreshUsage() }
            // The usage refresh went to the other stub, which now knows the active token.
            assertNotNull(other.accountForToken(container.settings.getActiveToken()!!))

            tapRow("服务地址")
            // An empty address clears the override, and the default base URL applies again.
            enterText("")
            compose.onNodeWithText("确定").performClick()
            waitFor { container.settings.baseUrlOverride.value == null }
            assertEquals("https://backend.example", container.settings.getBaseUrl())
        } finally {
            // Stops the second stub even if an assertion failed.
            other.stop()
        }
    }

    @Test
    fun clearCacheReportsAndClearAllChatsAsksFirst() {
        // One MiB of junk in the cache directory, so the toast has a size to report.
        val file = File(app.cacheDir, "junk.bin").apply { writeBytes(ByteArray(1_048_576)) }
        runBlocking { container.chat.createConversation("旧对话", null) }
        openSettings()
        tapRow("清除缓存")
        // The toast reads like 已清除 1.0 MB: digits, one decimal, then MB.
        waitFor { toasts.any { Regex("已清除 \\d+\\.\\d MB").matches(it) } }
        assertFalse(file.exists())

        tapRow("清空对话记录")
        // Clearing chats asks first, and only 清空 deletes them.
        compose.onNodeWithText("所有对话将被删除且无法恢复").assertExists()
        compose.onNodeWithText("清空").performClick()
        // Every conversation is gone, including the one created above.
        waitFor { runBlocking { container.chat.conversations.first() }.isEmpty() }
    }

    @Test
    fun automationScreenShowsStatusOpensSystemSettingsAndHelpImages() {
        val component = ComponentName(TOUTIAO_PACKAGE_NAME, "$TOUTIAO_PACKAGE_NAME.Main")
        // Registers a launcher activity for the target package so the app finds that package
        // installed.
        shadowOf(app.packageManager).addActivityIfNotPresent(component)
        shadowOf(app.packageManager).addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        openSettings()
        compose.onNodeWithText("无障碍服务、后台运行与设置教程").assertExists()
        tapRow("今日头条")
        waitForText("自动发布设置")
        // In the test, neither the accessibility service nor background running is granted.
        compose.onNodeWithText("未开启").assertExists()
        compose.onNodeWithText("未允许").assertExists()
        compose.onNodeWithText("无障碍服务").performClick()
        // Each row starts the matching system settings intent.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).nextStartedActivity.action)
        compose.onNodeWithText("允许后台运行").performClick()
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(app).nextStartedActivity.action)
        // The tutorial images from assets/help/toutiao: pressable pictures without text.
        val picture = hasClickAction() and SemanticsMatcher("no text") {
            it.config.getOrNull(SemanticsProperties.Text) == null && it.config.getOrNull(SemanticsProperties.ContentDescription) == null
        }
        // Exactly two tutorial pictures must be shown.
        waitFor { compose.onAllNodes(picture).fetchSemanticsNodes().size == 2 }
    }

    @Test
    fun aboutRows() {
        openSettings()
        compose.onNodeWithText("赏味期限").performScrollTo()
        compose.onNodeWithText("12 个月（版本永久可用）").assertExists()
        // The version row shows BuildConfig.VERSION_NAME.
        compose.onNodeWithText(com.calterix.app.BuildConfig.VERSION_NAME).performScrollTo()
        tapRow("用户协议")
        // The user terms open under the stub's base URL.
        assertEquals(stub.baseUrl() + "/api/terms/user", shadowOf(app).nextStartedActivity.data.toString())
        tapRow("检查更新")
        waitFor { "已是最新版本" in toasts }
        // No update is stored when the check finds the app up to date.
        assertNull(container.updates.latest.value)
        compose.onNodeWithText("AI 生成内容仅供参考").assertExists()
    }
}
