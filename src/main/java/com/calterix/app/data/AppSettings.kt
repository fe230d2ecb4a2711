/*
 * Keeps client settings in a private SharedPreferences file and mirrors the theme, the saved
 * accounts, the active account id and the base-URL override in StateFlows that the UI can observe.
 * Each setter writes the preference first and then updates its flow. Accounts are persisted
 * together as one Gson-serialized JSON list. The shared device token is stored under a key built
 * from the current base URL, so the token lookups depend on the override.
 */
package com.calterix.app.data

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calterix.app.ui.theme.ThemeMode

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 客户端配置：基址 / 主题 / 当前 AI 模型
 */
class AppSettings(context: Context) {
    private val sp = context.getSharedPreferences("honey_settings", Context.MODE_PRIVATE)

    /**
     * A missing key yields "", and valueOf throws for it, so the theme falls back to System. An
     * unknown stored name falls back the same way.
     */
    private val _themeMode = MutableStateFlow(
        runCatching { ThemeMode.valueOf(sp.getString(KEY_THEME, null) ?: "") }
            .getOrElse { ThemeMode.System }
    )
    val themeMode = _themeMode.asStateFlow()

    /**
     * This must stay above _accounts. Initializers run in declaration order, and loadAccounts uses
     * gson during construction.
     */
    private val gson = Gson()

    /** 已保存的账号列表；与 [activeAccountId]（当前选中账号）一起持久化。 */
    private val _accounts = MutableStateFlow(loadAccounts())
    val accounts = _accounts.asStateFlow()

    /**
     * The stored id may name an account that is no longer in the list, in which case
     * getActiveAccount returns null.
     */
    private val _activeAccountId = MutableStateFlow(sp.getString(KEY_ACTIVE_ACCOUNT, null))
    val activeAccountId = _activeAccountId.asStateFlow()

    /**
     * 基址覆盖值：持久化并经 [baseUrlOverride] 暴露，[getBaseUrl] 优先采用它。
     */
    private val _baseUrlOverride = MutableStateFlow(sp.getString(KEY_BASE_URL_OVERRIDE, null))
    val baseUrlOverride = _baseUrlOverride.asStateFlow()

    /** 读取已保存账号；无数据或解析失败时为空列表。 */
    private fun loadAccounts(): List<SavedAccount> {
        val json = sp.getString(KEY_ACCOUNTS, null) ?: return emptyList()
        return runCatching {
            // The anonymous TypeToken subclass keeps the generic List<SavedAccount> type, which
            // Gson needs to build the element objects.
            gson.fromJson<List<SavedAccount>>(json, object : TypeToken<List<SavedAccount>>() {}.type)
        }.getOrNull() ?: emptyList()
    }

    /**
     * 当前有效基址：覆盖值优先，否则默认基址；去掉末尾的 '/'。
     */
    fun getBaseUrl(): String {
        // trimEnd removes every trailing '/', so a value ending in "//" loses both.
        return (_baseUrlOverride.value ?: "https://backend.example/").trimEnd('/')
    }

    fun setBaseUrlOverride(url: String?) {
        // Blank input becomes null, and putString with null removes the key, so the default base
        // is used again.
        val v = url?.trim()?.takeIf { it.isNotEmpty() }
        sp.edit().putString(KEY_BASE_URL_OVERRIDE, v).apply()
        _baseUrlOverride.value = v
    }

    fun setThemeMode(mode: ThemeMode) {
        sp.edit().putString(KEY_THEME, mode.name).apply()
        _themeMode.value = mode
    }

    /**
     * Models are keyed per capability. Passing a null value to setModel removes that capability's
     * entry.
     */
    fun getModel(capability: String): String? = sp.getString("model_$capability", null)

    fun setModel(capability: String, value: String?) {
        sp.edit().putString("model_$capability", value).apply()
    }

    /**
     * Gives raw access to any key in the same file, including the ones named in the companion.
     */
    fun getString(key: String): String? = sp.getString(key, null)

    fun putString(key: String, value: String?) {
        sp.edit().putString(key, value).apply()
    }

    fun getActiveAccount(): SavedAccount? = _accounts.value.find { it.id == _activeAccountId.value }

    /** 当前激活账号的"分区键"：选中账号用其 id，未选中/游客共用 [FREE_ACCOUNT_KEY]。 */
    fun getActiveAccountKey(): String = getActiveAccount()?.id ?: FREE_ACCOUNT_KEY

    /** 某分区键下的 token（[FREE_ACCOUNT_KEY] → 设备共用 token，否则该用户已存 token）。 */
    fun getTokenForAccount(accountKey: String): String? {
        // The key includes the base URL, so changing the override reads a different shared token.
        // setDeviceFreeToken writes under whichever base is current.
        if (accountKey == FREE_ACCOUNT_KEY) return sp.getString("device_free_token@${getBaseUrl()}", null)
        return _accounts.value.find { it.id == accountKey }?.token
    }

    /** 当前激活账号的 token；无激活账号或其 token 为空时用设备共用 token。 */
    fun getActiveToken(): String? {
        val acc = getActiveAccount()
        // This falls back when there is no active account or its token is null. getTokenForAccount
        // returns null for a user key with no token.
        return acc?.token ?: sp.getString("device_free_token@${getBaseUrl()}", null)
    }

    /** 保存设备共用 token（按当前基址区分）。 */
    fun setDeviceFreeToken(token: String?) { sp.edit().putString("device_free_token@${getBaseUrl()}", token).apply() }

    fun saveAccount(acc: SavedAccount, setActive: Boolean) {
        // Compare-and-set retry: if another thread replaced the list after it was read, the loop
        // rebuilds the update from the newer list.
        while (true) {
            val old = _accounts.value
            // Removing any entry with the same id before appending keeps ids unique. Re-saving an
            // existing account moves it to the end.
            val updated = ArrayList(old).apply { removeAll { it.id == acc.id } }
            updated.add(acc)
            if (_accounts.compareAndSet(old, updated)) break
        }
        // This serializes the flow's current value, which can already include a concurrent change
        // made after the loop.
        sp.edit().putString(KEY_ACCOUNTS, gson.toJson(_accounts.value)).apply()
        if (setActive) setActiveAccountId(acc.id)
    }

    fun removeAccount(id: String) {
        while (true) {
            val old = _accounts.value
            val updated = old.filter { it.id != id }
            if (_accounts.compareAndSet(old, updated)) break
        }
        sp.edit().putString(KEY_ACCOUNTS, gson.toJson(_accounts.value)).apply()
        // Removing the active account also clears the active id, so the FREE_ACCOUNT_KEY partition
        // applies.
        if (_activeAccountId.value == id) setActiveAccountId(null)
    }

    fun setActiveAccountId(id: String?) {
        sp.edit().putString(KEY_ACTIVE_ACCOUNT, id).apply()
        _activeAccountId.value = id
    }

    companion object {
        /**
         * This is public because callers pass it to getTokenForAccount as the partition key for
         * the guest and the shared device.
         */
        const val FREE_ACCOUNT_KEY = "free"
        private const val KEY_THEME = "theme_mode"
        private const val KEY_DEVICE_TOKEN = "device_free_token"
        private const val KEY_ACCOUNTS = "accounts_v1"
        private const val KEY_ACTIVE_ACCOUNT = "active_account_id"
        private const val KEY_BASE_URL_OVERRIDE = "base_url_override"
    }
}
