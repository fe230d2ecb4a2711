/*
 * Keeps the signed-in account state: it checks and stores tokens, and exposes profile, usage and a
 * one-shot expiry message as StateFlows. Most authenticated calls go through withAuthRetry. That
 * first runs ensureToken, which under tokenMutex returns the stored active token or fetches a
 * device token keyed by getDeviceId. If the call fails with an auth error, onAuthFailure drops the
 * active account (or the device token), clears profile and usage, gets a new token, and the call
 * runs once more. Switching or removing an account also clears profile and usage until the next
 * refresh.
 */
package com.calterix.app.data

import android.content.Context
import android.provider.Settings
import com.google.gson.JsonPrimitive
import com.calterix.app.network.ApiException
import com.calterix.app.network.HoneyApi
import com.calterix.app.network.MeProfile
import com.calterix.app.network.UsageResp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.security.MessageDigest
import java.util.UUID

/**
 * 账号体系核心：令牌激活、多账号切换与删除、计费偏好、资料与额度刷新、
 * 设备匿名令牌获取、鉴权失败降级。
 */
class AccountRepository(
    private val context: Context,
    private val settings: AppSettings,
    private val api: HoneyApi,
) {
    /**
     * Serialises ensureToken so that concurrent callers with no stored token do not each request a
     * device token. Mutex is not reentrant, so nothing inside the lock may call ensureToken.
     */
    private val tokenMutex = Mutex()

    /**
     * Stays null until activate, refreshProfile or updateNickname sets it, and is reset to null on
     * switch, remove and auth failure.
     */
    private val profileState = MutableStateFlow<MeProfile?>(null)
    val profile: StateFlow<MeProfile?> = profileState.asStateFlow()

    private val usageState = MutableStateFlow<UsageResp?>(null)
    val usage: StateFlow<UsageResp?> = usageState.asStateFlow()

    /** 失效/过期时的一次性提示文案；UI 展示后调 [clearTokenExpired] 清空 */
    private val tokenExpiredState = MutableStateFlow<String?>(null)
    val tokenExpired: StateFlow<String?> = tokenExpiredState.asStateFlow()

    fun clearTokenExpired() {
        tokenExpiredState.value = null
    }

    /** 设备 ID：优先使用 ANDROID_ID（仅保留字母数字），不可用时使用本地生成并持久化的 ID。 */
    fun getDeviceId(): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?: "unknown"
        // A null ANDROID_ID becomes "unknown", which has 7 letters and fails the length check
        // below, so the local ID is used.
        val raw = androidId.filter { it.isLetterOrDigit() }
        // A known fixed ANDROID_ID is treated like an unavailable one, so the local fallback is used.
        if (raw.length >= 8 && raw != "9774d56d682e549c") return raw
        settings.getString(KEY_LOCAL_DEVICE_ID)?.let { return it }
        // Gives 32 hex characters; it is stored so later calls return the same ID.
        val generated = UUID.randomUUID().toString().replace("-", "")
        settings.putString(KEY_LOCAL_DEVICE_ID, generated)
        return generated
    }

    /**
     * 激活令牌：校验规则（≥16 位、仅 A-Za-z0-9_.-）；401/403 视为"令牌无效"拒绝添加，
     * 其它失败原样抛出。成功后保存为当前账号并刷新额度。
     */
    suspend fun activate(token: String): SavedAccount {
        val trimmed = token.trim()
        // A bad token is rejected with IllegalArgumentException before any network call, e.g. any
        // 15-character token.
        require(trimmed.length >= 16 && TOKEN_PATTERN.matches(trimmed)) { "令牌格式不正确" }
        try {
            api.validateToken(trimmed)
        } catch (e: ApiException) {
            // Only 401 and 403 get the new message, keeping their status and code; other failures
            // propagate unchanged.
            if (e.status != 401 && e.status != 403) throw e
            throw ApiException(e.status, e.code, "令牌无效、已禁用或已过期")
        }
        // The token is passed explicitly because it is not stored until saveAccount below.
        val me = api.me(trimmed)
        val acct = SavedAccount(
            id = accountId(trimmed),
            token = trimmed,
            nickname = me.nickname,
            username = me.username,
            tierName = me.tierDisplayName ?: me.tierCode,
        )
        settings.saveAccount(acct, true)
        profileState.value = me
        // refreshUsage swallows its own failures, so activation still returns the account if the
        // usage fetch fails.
        refreshUsage()
        return acct
    }

    /** 确保有可用 token：优先账号 token，否则获取/复用设备匿名 token。 */
    suspend fun ensureToken(): String = tokenMutex.withLock {
        settings.getActiveToken()?.let { return@withLock it }
        val resp = api.deviceFreeToken(getDeviceId())
        settings.setDeviceFreeToken(resp.token)
        resp.token
    }

    suspend fun refreshProfile(): MeProfile = withAuthRetry {
        api.me().also {
            profileState.value = it
            settings.getActiveAccount()?.let { acct ->
                settings.saveAccount(
                    acct.copy(username = it.username, tierName = it.tierDisplayName ?: it.tierCode),
                    false,
                )
            }
        }
    }

    /** 刷新额度；失败时静默返回 null，不改动界面状态。 */
    suspend fun refreshUsage(): UsageResp? = runCatching {
        // runCatching also catches errors from ensureToken and the error withAuthRetry rethrows,
        // so usageState keeps its previous value on any failure.
        withAuthRetry { api.usage() }
    }.getOrNull()?.also {
        usageState.value = it
    }

    /**
     * Not wrapped in withAuthRetry, so an auth error here reaches the caller without the
     * downgrade.
     */
    suspend fun redeem(code: String): String {
        val r = api.redeemCoupon(code)
        refreshUsage()
        // Falls back to the default text when "message" is missing or is not a primitive.
        return (r["message"] as? JsonPrimitive)?.asString ?: "兑换成功"
    }

    /** 获取配对码。 */
    suspend fun pairCode() = withAuthRetry { api.pairCode() }

    /** 读取计费偏好。 */
    suspend fun billingPreferences() = withAuthRetry { api.billingPreferences() }

    /** 保存计费偏好。 */
    suspend fun saveBillingPreferences(
        enabled: Boolean,
        perOperation: String?,
        perDay: String?,
        policyVersion: String?,
    ) = withAuthRetry { api.saveBillingPreferences(enabled, perOperation, perDay, policyVersion) }

    suspend fun updateNickname(name: String) {
        // The saved nickname is then read back from the profile the API returned.
        profileState.value = api.updateNickname(name)
        // The profile card and the drawer show the saved account's name first: keep it in step.
        settings.getActiveAccount()?.let { settings.saveAccount(it.copy(nickname = profileState.value?.nickname), false) }
    }

    fun switchAccount(id: String?) {
        settings.setActiveAccountId(id)
        profileState.value = null
        usageState.value = null
    }

    fun removeAccount(id: String) {
        settings.removeAccount(id)
        profileState.value = null
        usageState.value = null
    }

    /** 鉴权失败统一降级：移除当前账号（无账号时清设备令牌）→ 回匿名免费额度。返回是否重新拿到令牌。 */
    suspend fun onAuthFailure(): Boolean {
        val account = settings.getActiveAccount()
        if (account != null) {
            settings.removeAccount(account.id)
            tokenExpiredState.value = "令牌「${account.maskedToken()}」已失效，已切换为免费额度"
        } else {
            settings.setDeviceFreeToken(null)
        }
        profileState.value = null
        usageState.value = null
        // 立刻拿一个匿名（带免费额度）令牌
        return runCatching { ensureToken() }.isSuccess
    }

    /** 业务请求的统一鉴权自愈：鉴权错误 → 降级 → 重试一次；失败向上抛。 */
    suspend fun <T> withAuthRetry(block: suspend () -> T): T {
        ensureToken()
        return try {
            block()
        } catch (e: ApiException) {
            // The block is retried at most once, and a second failure propagates even if it is
            // another auth error.
            if (e.isAuthError && onAuthFailure()) block() else throw e
        }
    }

    private companion object {
        private val TOKEN_PATTERN = Regex("^[A-Za-z0-9_.\\-]+$")
        const val KEY_LOCAL_DEVICE_ID = "local_device_id"

        /** 账号 ID：令牌 SHA-256 十六进制摘要的前 12 位。 */
        fun accountId(s: String): String {
            val digest = MessageDigest.getInstance("SHA-256").digest(s.toByteArray(Charsets.UTF_8))
            // Each byte gives two hex digits, so the first 6 bytes form the 12 characters and
            // every ID is 17 characters long, the same for the same token.
            return "acct_" + digest.joinToString("") { "%02x".format(it) }.take(12)
        }
    }
}
