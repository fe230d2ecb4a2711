/*
 * Holds publish-flow state in one private SharedPreferences file so that separate screens can pass
 * flags, a title, a body, a task id and image slots to each other. Most setters write a single key
 * with apply(). startPublishFromVideoTask and resetPublishState rewrite whole groups of keys in
 * one edit and use commit(), and setPublishInProgress also commits. Several keys are written by
 * more than one method. The video-task flag is set by startPublishFromVideoTask,
 * clearPublishFromVideoTask and setPendingFromLinkParse. The assets-ready and click-LLM flags are
 * set by their own setters, by setPendingAutoPublish and by both bulk methods.
 */
package com.calterix.app.data

import android.content.Context

/**
 * 极简持久化键值存储，用于跨 Activity 传递轻状态。
 */
class AppPrefs(context: Context) {

    /**
     * The file is looked up by name, so every AppPrefs built from any Context in the process reads
     * and writes the same values.
     */
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** 标记下一次发布动作是否源于图文发布。 */
    fun setPublishFromArticle(value: Boolean) {
        // apply() updates the in-memory copy at once and writes to disk in the background.
        prefs.edit().putBoolean(KEY_PUBLISH_FROM_ARTICLE, value).apply()
    }

    /**
     * The image count is set to 0 rather than removed, so the key stays present. The two path
     * slots are removed outright.
     */
    fun clearArticlePublishImages() {
        prefs.edit()
            .putInt(KEY_ARTICLE_PUBLISH_IMAGE_COUNT, 0)
            .remove(KEY_ARTICLE_PUBLISH_IMAGE_PATH_PIC1)
            .remove(KEY_ARTICLE_PUBLISH_IMAGE_PATH_PIC2)
            .apply()
    }

    /** 仅清 topic+scene 待点发布图标，不动图片等。 */
    fun clearPendingArticleTopicPublish() {
        // Both topic keys are removed in one edit. Image keys and every other flag are left as
        // they are.
        prefs.edit().remove(KEY_PENDING_ARTICLE_TOPIC_PUBLISH_ID).remove(KEY_PENDING_ARTICLE_TOPIC_PUBLISH_SCENE_ID).apply()
    }

    /** 当前发布任务 ID；null 或非正数时清除。 */
    fun setCurrentPublishTaskId(value: Long?) {
        // For example, null, 0 and -5 all remove the key, while 42 stores 42.
        if (value == null || value <= 0) prefs.edit().remove(KEY_CURRENT_PUBLISH_TASK_ID).apply()
        else prefs.edit().putLong(KEY_CURRENT_PUBLISH_TASK_ID, value).apply()
    }

    /** 保存当前发布正文的纯文本；null 或空串视为清除。 */
    fun setCurrentPublishBodyPlain(value: String?) {
        // An empty string becomes null, and putString with null removes the key, so "" and null
        // both leave no entry. A whitespace-only string is stored unchanged, unlike in
        // setCurrentPublishTitle.
        val t = if (value.isNullOrEmpty()) null else value
        prefs.edit().putString(KEY_CURRENT_PUBLISH_BODY_PLAIN, t).apply()
    }

    /** 保存当前发布标题（去首尾空白，空则清除）。 */
    fun setCurrentPublishTitle(value: String?) {
        // For example, "  Trip  " is stored as "Trip". "   " trims to empty, becomes null and
        // removes the key.
        prefs.edit()
            .putString(KEY_CURRENT_PUBLISH_TITLE, value?.trim()?.takeIf { it.isNotEmpty() })
            .apply()
    }

    /** 上次任务是否发布成功；未记录时为 null。 */
    val lastPublishSuccess: Boolean?
        get() = if (prefs.contains(KEY_LAST_PUBLISH_SUCCESS)) prefs.getBoolean(KEY_LAST_PUBLISH_SUCCESS, false) else null

    /**
     * After this call, lastPublishSuccess returns null because its contains() check fails.
     */
    fun clearLastPublishSuccess() {
        prefs.edit().remove(KEY_LAST_PUBLISH_SUCCESS).apply()
    }

    /** 标记发布素材已就绪。 */
    fun setPublishAssetsReady(value: Boolean) {
        // Writes only the assets-ready key. setPendingAutoPublish writes this key together with
        // the click-LLM flag.
        prefs.edit().putBoolean(KEY_PUBLISH_ASSETS_READY, value).apply()
    }

    /** 标记是否需要自动触发一次「点击大模型」。 */
    var isPendingClickLlm: Boolean
        get() = prefs.getBoolean(KEY_PENDING_CLICK_LLM, false)
        set(value) = prefs.edit().putBoolean(KEY_PENDING_CLICK_LLM, value).apply()

    /**
     * 从视频任务进入发布：清掉图文发布与测试相关状态，写入标题（空白时用「视频」），
     * 并标记素材就绪与待点击大模型；同步提交。
     */
    fun startPublishFromVideoTask(title: String) {
        // A blank or whitespace-only title falls back to the fixed default label. For example, "
        // Trip " becomes "Trip".
        val safeTitle = title.trim().ifBlank { "视频" }
        // In one edit, this turns off the article source and every test flag, drops the topic, the
        // images, the task id, the body and the last result, and then sets the video source, the
        // title, assets-ready and click-LLM. commit() returns only after the write, so the next
        // screen reads the new state. The publish-in-progress flag, the pending video keys and the
        // test hours override are not touched.
        prefs.edit()
            .putBoolean(KEY_TEST_SCHEDULED_PUBLISH_PENDING, false)
            .putBoolean(KEY_PUBLISH_FROM_ARTICLE, false)
            .putBoolean(KEY_PUBLISH_FROM_VIDEO_TASK, true)
            .putBoolean(KEY_ARTICLE_PUBLISH_TEST_BODY_ONLY, false)
            .putBoolean(KEY_ARTICLE_PUBLISH_TEST_DIRECT_ON_EDITOR, false)
            .putBoolean(KEY_ARTICLE_PUBLISH_EDITOR_DRY_RUN, false)
            .putBoolean(KEY_ARTICLE_PUBLISH_TEST_FILL_ONLY_COMPLETED, false)
            .remove(KEY_PENDING_ARTICLE_TOPIC_PUBLISH_ID)
            .remove(KEY_PENDING_ARTICLE_TOPIC_PUBLISH_SCENE_ID)
            .putInt(KEY_ARTICLE_PUBLISH_IMAGE_COUNT, 0)
            .remove(KEY_ARTICLE_PUBLISH_IMAGE_PATH_PIC1)
            .remove(KEY_ARTICLE_PUBLISH_IMAGE_PATH_PIC2)
            .remove(KEY_CURRENT_PUBLISH_TASK_ID)
            .remove(KEY_CURRENT_PUBLISH_BODY_PLAIN)
            .remove(KEY_LAST_PUBLISH_SUCCESS)
            .putString(KEY_CURRENT_PUBLISH_TITLE, safeTitle)
            .putBoolean(KEY_PUBLISH_ASSETS_READY, true)
            .putBoolean(KEY_PENDING_CLICK_LLM, true)
            .commit()
    }

    /** 清除「来自视频任务」标志。 */
    fun clearPublishFromVideoTask() {
        // Only this flag is cleared. The title and the ready flags written by
        // startPublishFromVideoTask stay.
        prefs.edit().putBoolean(KEY_PUBLISH_FROM_VIDEO_TASK, false).apply()
    }

    /** 清除「直跳编辑器」测试标志 */
    fun clearArticlePublishTestDirectOnEditor() {
        // The test flags are set to false rather than removed, matching how the bulk methods write
        // them.
        prefs.edit().putBoolean(KEY_ARTICLE_PUBLISH_TEST_DIRECT_ON_EDITOR, false).apply()
    }

    /** 清除 dry-run 标志 */
    fun clearArticlePublishEditorDryRun() {
        prefs.edit().putBoolean(KEY_ARTICLE_PUBLISH_EDITOR_DRY_RUN, false).apply()
    }

    /** 清除「只测发布页」标志 */
    fun clearArticlePublishTestBodyOnly() {
        prefs.edit().putBoolean(KEY_ARTICLE_PUBLISH_TEST_BODY_ONLY, false).apply()
    }

    /** 清除测试定时发布的挂起标志及小时覆盖值。 */
    fun clearTestScheduledPublish() {
        // The pending flag is kept as false, while the hours override is removed entirely.
        prefs.edit()
            .putBoolean(KEY_TEST_SCHEDULED_PUBLISH_PENDING, false)
            .remove(KEY_TEST_SCHEDULED_HOURS_OVERRIDE)
            .apply()
    }

    /** 清掉上一次发布的全部状态（来源、测试标志、话题、图片、任务、正文、结果）。 */
    fun resetPublishState() {
        // This writes the same keys as startPublishFromVideoTask, except that the video source is
        // false, the title is removed, and assets-ready and click-LLM are false. The
        // publish-in-progress flag, the pending video, cover, description and local-video keys,
        // and the test hours override survive a reset.
        prefs.edit()
            .putBoolean(KEY_TEST_SCHEDULED_PUBLISH_PENDING, false)
            .putBoolean(KEY_PUBLISH_FROM_ARTICLE, false)
            .putBoolean(KEY_PUBLISH_FROM_VIDEO_TASK, false)
            .putBoolean(KEY_ARTICLE_PUBLISH_TEST_BODY_ONLY, false)
            .putBoolean(KEY_ARTICLE_PUBLISH_TEST_DIRECT_ON_EDITOR, false)
            .putBoolean(KEY_ARTICLE_PUBLISH_EDITOR_DRY_RUN, false)
            .putBoolean(KEY_ARTICLE_PUBLISH_TEST_FILL_ONLY_COMPLETED, false)
            .remove(KEY_PENDING_ARTICLE_TOPIC_PUBLISH_ID)
            .remove(KEY_PENDING_ARTICLE_TOPIC_PUBLISH_SCENE_ID)
            .putInt(KEY_ARTICLE_PUBLISH_IMAGE_COUNT, 0)
            .remove(KEY_ARTICLE_PUBLISH_IMAGE_PATH_PIC1)
            .remove(KEY_ARTICLE_PUBLISH_IMAGE_PATH_PIC2)
            .remove(KEY_CURRENT_PUBLISH_TASK_ID)
            .remove(KEY_CURRENT_PUBLISH_BODY_PLAIN)
            .remove(KEY_CURRENT_PUBLISH_TITLE)
            .remove(KEY_LAST_PUBLISH_SUCCESS)
            .putBoolean(KEY_PUBLISH_ASSETS_READY, false)
            .putBoolean(KEY_PENDING_CLICK_LLM, false)
            .commit()
    }

    /** 发布是否正在进行（已拉起头条、尚未回到本应用）。 */
    val isPublishInProgress: Boolean
        get() = prefs.getBoolean(KEY_PUBLISH_IN_PROGRESS, false)

    fun setPublishInProgress(value: Boolean) {
        // commit() writes synchronously before returning, unlike most setters here, so the flag is
        // on disk by the time the caller moves on.
        prefs.edit().putBoolean(KEY_PUBLISH_IN_PROGRESS, value).commit()
    }

    /**
     * Each of these four clearers removes exactly one pending key, and no shown method writes
     * them.
     */
    fun clearPendingVideoUri() {
        prefs.edit().remove(KEY_PENDING_VIDEO_URI).apply()
    }

    fun clearPendingCover() {
        prefs.edit().remove(KEY_PENDING_COVER).apply()
    }

    fun clearPendingDescription() {
        prefs.edit().remove(KEY_PENDING_DESCRIPTION).apply()
    }

    fun clearPendingLocalVideo() {
        prefs.edit().remove(KEY_PENDING_LOCAL_VIDEO).apply()
    }

    /** 标记待发布内容来自链接解析（视频任务）。 */
    fun setPendingFromLinkParse(value: Boolean) {
        // This writes the same key that startPublishFromVideoTask sets and
        // clearPublishFromVideoTask clears, so "from link parse" and "from video task" are one
        // stored state.
        prefs.edit().putBoolean(KEY_PUBLISH_FROM_VIDEO_TASK, value).apply()
    }

    /** 标记素材就绪并自动点击大模型发布。 */
    fun setPendingAutoPublish(value: Boolean) {
        // Both flags receive the same value. Passing true matches what startPublishFromVideoTask
        // sets for these two keys, but nothing else is cleared.
        prefs.edit().putBoolean(KEY_PUBLISH_ASSETS_READY, value).putBoolean(KEY_PENDING_CLICK_LLM, value).apply()
    }

    /**
     * The keys are private, so only this class reads or writes these entries.
     */
    companion object {
        private const val PREFS_NAME = "toutiao_ai_app_prefs"
        private const val KEY_PUBLISH_FROM_ARTICLE = "publish_from_article"
        private const val KEY_PUBLISH_FROM_VIDEO_TASK = "publish_from_video_task"
        private const val KEY_ARTICLE_PUBLISH_TEST_BODY_ONLY = "article_publish_test_body_only"
        private const val KEY_ARTICLE_PUBLISH_TEST_DIRECT_ON_EDITOR =
            "article_publish_test_direct_on_editor"
        private const val KEY_ARTICLE_PUBLISH_EDITOR_DRY_RUN =
            "article_publish_editor_dry_run"
        private const val KEY_ARTICLE_PUBLISH_DRAFT_ONLY_COMPLETED =
            "article_publish_draft_only_completed"
        private const val KEY_ARTICLE_PUBLISH_TEST_FILL_ONLY_COMPLETED =
            "article_publish_test_fill_only_completed"
        private const val KEY_ARTICLE_SAVE_TO_DRAFT_FOR_MANUAL_EDIT =
            "article_save_to_draft_for_manual_edit"
        private const val KEY_ARTICLE_MENU_MODE = "article_menu_mode_v1"
        private const val VALUE_ARTICLE_MENU_DEFAULT = "default"
        private const val VALUE_ARTICLE_MENU_MANUAL = "manual"
        private const val KEY_PENDING_ARTICLE_TOPIC_PUBLISH_ID =
            "pending_article_topic_publish_id"
        private const val KEY_PENDING_ARTICLE_TOPIC_PUBLISH_SCENE_ID =
            "pending_article_topic_publish_scene_id"
        private const val KEY_CURRENT_PUBLISH_TASK_ID = "current_publish_task_id"
        private const val KEY_CURRENT_PUBLISH_BODY_PLAIN = "current_publish_body_plain"
        private const val KEY_CURRENT_PUBLISH_TITLE = "current_publish_title"
        private const val KEY_LAST_PUBLISH_SUCCESS = "last_publish_success"
        private const val KEY_PUBLISH_IN_PROGRESS = "publish_in_progress"
        private const val KEY_PENDING_VIDEO_URI = "pending_video_uri"
        private const val KEY_PENDING_COVER = "pending_cover"
        private const val KEY_PENDING_DESCRIPTION = "pending_description"
        private const val KEY_PENDING_LOCAL_VIDEO = "pending_local_video"
        private const val KEY_PUBLISH_ASSETS_READY = "publish_assets_ready"
        private const val KEY_PENDING_CLICK_LLM = "pending_click_llm"
        private const val KEY_ARTICLE_PUBLISH_IMAGE_COUNT = "article_publish_image_count"
        private const val KEY_ARTICLE_PUBLISH_IMAGE_PATH_PIC1 = "article_publish_image_path_pic1"
        private const val KEY_ARTICLE_PUBLISH_IMAGE_PATH_PIC2 = "article_publish_image_path_pic2"
        private const val KEY_VIDEO_PUBLISH_TEST_V3_FULL = "video_publish_test_v3_full_v1"
        private const val KEY_VIDEO_TASK_FAILED_RETRY_TASK_ID = "video_task_failed_retry_task_id"
        private const val KEY_VIDEO_TASK_FAILED_RETRY_DISMISSED_TASK_ID =
            "video_task_failed_retry_dismissed_task_id"
        private const val KEY_AUTH_TOKEN = "auth_token"
        private const val KEY_DEVICE_CODE = "device_code"
        private const val KEY_IS_INTERNAL_USER = "is_internal_user"
        private const val KEY_TEST_RETURN_APP = "test_return_app"
        private const val KEY_TEST_SCHEDULED_HOURS_OVERRIDE = "test_scheduled_hours_override_v1"
        private const val KEY_TEST_SCHEDULED_PUBLISH_PENDING = "test_scheduled_publish_pending_v1"
        private const val KEY_SCHEDULED_PUBLISH_HOURS = "scheduled_publish_hours"
        private const val KEY_SCHEDULED_PICKER_STEP_INTERVAL_MS = "scheduled_picker_step_interval_ms"
        private const val KEY_SCHEDULED_PICKER_SWIPE_DURATION_MS = "scheduled_picker_swipe_duration_ms"
        /**
         * Bounds and defaults for the scheduled-picker step interval and swipe duration, in
         * milliseconds.
         */
        private const val MIN_SCHEDULED_PICKER_STEP_INTERVAL_MS = 300L
        private const val MAX_SCHEDULED_PICKER_STEP_INTERVAL_MS = 8000L
        private const val DEFAULT_SCHEDULED_PICKER_STEP_INTERVAL_MS = 1000L
        private const val MIN_SCHEDULED_PICKER_SWIPE_DURATION_MS = 200L
        private const val MAX_SCHEDULED_PICKER_SWIPE_DURATION_MS = 3000L
        private const val DEFAULT_SCHEDULED_PICKER_SWIPE_DURATION_MS = 350L
    }

}
