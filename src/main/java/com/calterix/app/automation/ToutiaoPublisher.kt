/*
 * Hands a publish off to the app in TOUTIAO_PACKAGE_NAME. publish writes the content into
 * AppPrefs, and launchToutiao sets the in-progress flag and opens that app. onAppResumed later
 * clears the flag and turns lastPublishSuccess into a Finished message, which the UI shows before
 * calling resetIfFinished. The flag lives in AppPrefs, where the accessibility service also reads
 * it.
 */
package com.calterix.app.automation

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.calterix.app.data.AppPrefs
import com.calterix.app.toutiao.ToutiaoForegroundKt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 发布到头条：把待发布内容写进 [prefs]，拉起头条（由无障碍服务驱动），回到本应用时以一条消息结束。
 */
class ToutiaoPublisher(private val app: Application, scope: CoroutineScope) {
    sealed class State {
        object Idle : State()
        data class Publishing(val title: String) : State()
        data class Finished(val message: String) : State()
    }

    /**
     * A publisher created while the stored flag is still set starts as Publishing with an empty
     * title, because only the flag is read back here.
     */
    private val _state = MutableStateFlow<State>(if (AppPrefs(app).isPublishInProgress) State.Publishing("") else State.Idle)
    val state: StateFlow<State> = _state.asStateFlow()

    @Suppress("UNCHECKED_CAST")
    val prefs: AppPrefs by lazy(PublisherAction(this, 0) as () -> AppPrefs)

    /** 头条已安装时才提供发布入口。 */
    val isEnabled: Boolean
        get() = app.packageManager.getLaunchIntentForPackage(ToutiaoForegroundKt.TOUTIAO_PACKAGE_NAME) != null

    /** 发布前的条件；满足时为 null，否则是给用户看的原因。 */
    fun checkPrecondition(): String? = when {
        // The checks run in order, so a missing app is reported before a disabled accessibility
        // service.
        !isEnabled -> "未安装头条，无法发布"
        !AutomationSupport.hasAccessibilityService(app) -> "请先在系统设置中开启无障碍服务"
        else -> null
    }

    /** 图文发布：写入标题与正文后拉起头条；返回错误文案，成功时为 null。 */
    fun publish(title: String, body: String): String? {
        checkPrecondition()?.let { return it }
        prefs.resetPublishState()
        prefs.setPublishFromArticle(true)
        prefs.setCurrentPublishTitle(title)
        prefs.setCurrentPublishBodyPlain(body)
        prefs.setPublishAssetsReady(true)
        return launchToutiao(title)
    }

    /** 标记发布进行中并拉起头条；返回错误文案，成功时为 null。 */
    fun launchToutiao(title: String): String? {
        // The launch intent is resolved again because launchToutiao can be called directly,
        // without publish's precondition check.
        val intent = app.packageManager.getLaunchIntentForPackage(ToutiaoForegroundKt.TOUTIAO_PACKAGE_NAME)
            ?: return "未安装头条，无法发布"
        // The old result is cleared before the flag is set, so onAppResumed reports the null case
        // unless a new result is stored during this run.
        prefs.clearLastPublishSuccess()
        prefs.setPublishInProgress(true)
        _state.value = State.Publishing(title)
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return null
    }

    /** 每次回到前台时调用：发布进行中则以结果消息结束。 */
    fun onAppResumed() {
        // This runs on every resume, so the flag check makes it a no-op outside a publish.
        if (!prefs.isPublishInProgress) return
        prefs.setPublishInProgress(false)
        _state.value = State.Finished(
            when (prefs.lastPublishSuccess) {
                true -> "已发布到头条"
                false -> "头条发布未完成"
                null -> "已从头条返回"
            }
        )
    }

    fun resetIfFinished() {
        // Only a Finished state returns to Idle; a Publishing state is left unchanged.
        if (_state.value is State.Finished) _state.value = State.Idle
    }

    fun openAccessibilitySettings() {
        app.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun requestIgnoreBatteryOptimizations() {
        // runCatching swallows a failure to start the settings screen, for example when no
        // activity handles this action.
        runCatching {
            app.startActivity(
                Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:${app.packageName}"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    companion object {
        @JvmStatic
        fun createPrefs(publisher: ToutiaoPublisher): AppPrefs = AppPrefs(publisher.app)
    }
}
