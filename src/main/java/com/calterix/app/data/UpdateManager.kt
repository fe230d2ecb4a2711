/*
 * Checks the server for a newer Android installer, exposes the outcome as a State flow, downloads
 * the APK into the app cache and hands it to the system installer. checkOnLaunch and checkManually
 * both go through fetchNewer, which also publishes the newer update on latest. startDownload moves
 * the state through Downloading to Ready or Failed, then calls installApk. dismiss returns to Idle
 * and, for a non-force Available update, stores its version so later launch checks skip it. If
 * install permission is missing, installApk keeps the file and opens system settings, and
 * resumePendingInstall must be called once the user returns.
 */
package com.calterix.app.data

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.content.FileProvider
import com.calterix.app.BuildConfig
import com.calterix.app.media.MediaSaver
import com.calterix.app.network.ApiClient
import com.calterix.app.network.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.io.File

/**
 * 版本更新管理：
 *
 *  - 检查：GET /public/installers/latest/android。
 *  - 启动静默检查（force 永远弹；非 force 尊重「忽略此版本」），手动检查忽略一切。
 *  - 忽略：仅对非 force 持久化 ignored version，不再自动提示；新版本号变更后恢复。
 *  - 下载：写入应用缓存目录；**清理旧包**；校验声明的大小。
 *  - 安装：检查 REQUEST_INSTALL_PACKAGES 权限；无则跳系统「允许安装来自此来源」并可 resume。
 */
class UpdateManager(
  private val context: Context,
  private val client: ApiClient,
  private val saver: MediaSaver,
  private val settings: AppSettings,
  private val scope: CoroutineScope,
) {
  /**
   * The banner lifecycle is Idle, then Checking (manual check only), then Available, Downloading,
   * and finally Ready or Failed; dismiss is the only path from Ready or Failed back to Idle.
   */
  sealed interface State {
    data object Idle : State
    data object Checking : State
    data class Available(val update: AppUpdate) : State
    data class Downloading(val update: AppUpdate, val progress: Float) : State
    data class Ready(val update: AppUpdate, val file: File) : State
    data class Failed(val update: AppUpdate, val message: String) : State
  }

  internal val _state = MutableStateFlow<State>(State.Idle)
  val state: StateFlow<State> = _state

  /** 最近一次检查得到的新版本（无新版本时为 null）。 */
  private val _latest = MutableStateFlow<AppUpdate?>(null)
  val latest: StateFlow<AppUpdate?> = _latest

  /**
   * downloadJob blocks a second concurrent download, and pendingInstall holds the APK that is
   * waiting for install permission.
   */
  private var downloadJob: Job? = null
  private var pendingInstall: File? = null

  /** 启动时静默检查。仅在 Idle 时提示；忽略过该版本的非 force 不弹。 */
  fun checkOnLaunch() {
    scope.launch {
      val u = runCatching { fetchNewer() }.getOrNull() ?: return@launch
      val ignored = settings.getString(KEY_IGNORED)
      if (!u.isForce && ignored == u.version) return@launch
      // The check runs asynchronously, so it only shows a prompt when nothing else (a manual check
      // or a download) has changed the state in the meantime.
      if (_state.value == State.Idle) _state.value = State.Available(u)
    }
  }

  /** 手动检查：不看「忽略此版本」，结果写入 state；失败时回到 Idle 并抛出。 */
  suspend fun checkManually(): AppUpdate? {
    _state.value = State.Checking
    return try {
      val u = fetchNewer()
      _state.value = if (u != null) State.Available(u) else State.Idle
      u
    } catch (e: Exception) {
      _state.value = State.Idle
      throw e
    }
  }

  /**
   * 关闭 banner 提示。语义 = 「忽略此版本」：非 force 持久化 version，下次启动不再自动弹。
   * force 版本拒绝关闭。Ready / Failed 态（非 force）也允许关闭，只回到 Idle，不记录忽略。
   */
  fun dismiss() {
    when (val s = _state.value) {
      is State.Available -> {
        if (s.update.isForce) return
        settings.putString(KEY_IGNORED, s.update.version)
      }
      is State.Ready -> if (s.update.isForce) return
      is State.Failed -> if (s.update.isForce) return
      else -> return
    }
    _state.value = State.Idle
  }

  fun startDownload(update: AppUpdate) {
    // Repeated calls while a download is running are ignored, so two jobs never write the same
    // file.
    if (downloadJob?.isActive == true) return
    downloadJob = scope.launch {
      _state.value = State.Downloading(update, 0f)
      try {
        val dir = File(context.cacheDir, "updates").apply { mkdirs() }
        // 清理旧包（保留与新包同名或以新包文件名开头的文件）。
        dir.listFiles()
          ?.filterNot { it.name == update.filename || it.name.startsWith(update.filename) }
          ?.forEach { it.delete() }

        val dest = File(dir, update.filename)
        // A filename such as "../x.apk" resolves outside the updates directory and is rejected
        // before anything is written.
        if (!isInside(dir, dest)) throw ApiException(0, null, "安装包文件名无效")
        // 已存在同名文件但大小与声明不符 → 删除。
        if (dest.exists() && update.size > 0 && dest.length() != update.size) dest.delete()

        val url = client.resolveUrl(update.downloadUrl)
        // 下载到 dest；进度通过回调上报。
        saver.downloadFile(url, dest) { p -> _state.value = State.Downloading(update, p) }
        // A declared size of 0 or less turns the size check off, so any downloaded length is
        // accepted.
        if (update.size > 0 && dest.length() != update.size) {
          dest.delete()
          throw ApiException(0, null, "安装包不完整，请重试")
        }
        _state.value = State.Ready(update, dest)
        installApk(dest)
      } catch (e: Exception) {
        // Any exception, including a rejected filename or a size mismatch, ends in Failed and
        // keeps the update so the banner can offer a retry.
        _state.value = State.Failed(update, e.message ?: "下载失败")
      }
    }
  }

  /** 取 latest APK；只有版本号比当前大（按数字逐段比较）才视为新版本。 */
  suspend fun fetchNewer(): AppUpdate? {
    val u = runCatching {
      val json = client.getJson("/public/installers/latest/android")
      client.gson.fromJson(json, AppUpdate::class.java)
    }.getOrElse { e ->
      // 404 = 服务端无最新安装包，视为没有可用更新，返回 null。
      if (e is ApiException && e.status == 404) {
        _latest.value = null
        return null
      }
      throw e
    }

    // 当前应用版本号。
    val newer = compareVersion(u.version, BuildConfig.VERSION_NAME) > 0
    _latest.value = if (newer) u else null
    return if (newer) u else null
  }

  /**
   * 装包。需要 REQUEST_INSTALL_PACKAGES；无权限时跳系统设置页，
   * 用户回来后调用方应再 [resumePendingInstall]。
   */
  fun installApk(file: File) {
    // On Android 8 and later, apps need the user's per-app permission to install packages; without
    // it, only the settings page is opened.
    if (!context.packageManager.canRequestPackageInstalls()) {
      pendingInstall = file
      context.startActivity(
        Intent(
          Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
          Uri.parse("package:${context.packageName}"),
        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
      )
      return
    }
    pendingInstall = null
    // The authority must match the FileProvider declared in the manifest, and the read grant lets
    // the installer open the cache file.
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.files", file)
    context.startActivity(
      Intent(Intent.ACTION_VIEW)
        .setDataAndType(uri, "application/vnd.android.package-archive")
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION),
    )
  }

  /** 用户从系统设置返回后，再交给系统装包器。 */
  fun resumePendingInstall() {
    val f = pendingInstall ?: return
    // The file is re-checked because the cache may have been cleared while the user was in
    // settings.
    if (context.packageManager.canRequestPackageInstalls() && f.exists()) installApk(f)
  }

  companion object {
    private const val KEY_IGNORED = "update_ignored_version"

    /** 目标文件规范化后必须位于 [base] 目录之内。 */
    private fun isInside(base: File, target: File): Boolean {
      val basePath = base.canonicalPath
      val targetPath = target.canonicalPath
      // The separator is appended so that "/cache/updates2/a.apk" does not count as inside
      // "/cache/updates", and the directory itself is never accepted.
      return targetPath.startsWith(basePath + File.separator)
    }

    /** 数字比较：按 `-` 之前的部分 split('.')，非数字按 0。 */
    private fun compareVersion(a: String, b: String): Int {
      // Example: "1.10.0-beta" against "1.9" gives [1,10,0] and [1,9], and index 1 yields 10-9=1,
      // so it is newer; "1.2" equals "1.2.0" because missing segments count as 0.
      val av = a.substringBefore('-').split('.').map { it.toIntOrNull() ?: 0 }
      val bv = b.substringBefore('-').split('.').map { it.toIntOrNull() ?: 0 }
      for (i in 0 until maxOf(av.size, bv.size)) {
        val n = av.getOrElse(i) { 0 } - bv.getOrElse(i) { 0 }
        if (n != 0) return n
      }
      return 0
    }
  }
}
