/*
 * Bridges OkHttp's callback API into coroutines and turns backend or network failures into short
 * Chinese text for users. Call.await suspends until the enqueued call answers, and cancelling the
 * coroutine cancels the HTTP call too. mapErrorMessage picks a message in this order: server
 * wording for selected codes, a fixed text per code, the server's errMessage, then the HTTP
 * status. toUserMessage handles any Throwable and passes text through zh(), which removes "上游"
 * wording.
 */
package com.calterix.app.network

import com.google.gson.JsonObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/** 取消感知的 await：协程取消时真正 call.cancel() */
internal suspend fun Call.await(): Response = suspendCancellableCoroutine { cont ->
    enqueue(object : Callback {
        override fun onFailure(call: Call, e: java.io.IOException) {
            // Once the coroutine is cancelled it already ends with CancellationException, so the
            // IOException that cancel() causes is dropped.
            if (!cont.isCancelled) cont.resumeWithException(e)
        }

        override fun onResponse(call: Call, response: Response) {
            // Non-2xx statuses also arrive here as normal responses; only transport failures reach
            // onFailure.
            cont.resume(response)
        }
    })
    // runCatching keeps an exception thrown by cancel() from escaping the cancellation handler.
    cont.invokeOnCancellation { runCatching { cancel() } }
}

/**
 * 这些错误码的后端 errMessage 已是用户能看懂的句子，非空时直接使用；
 * 其余按错误码给出提示，再落到 errMessage 或状态码兜底。
 */
private val SERVER_WORDED_CODES = setOf(
    "quota_exceeded",
    "model_not_in_package",
    "model_not_priced",
    "insufficient_balance",
    "wallet_fallback_consent_required",
    "wallet_fallback_platform_disabled",
    "wallet_fallback_tier_disabled",
    "wallet_daily_budget_exceeded",
    "wallet_operation_budget_exceeded",
    "billing_paused",
    "model_requires_credits",
)

/** 把后端的 error.code / errMessage / HTTP 状态转成易懂中文（兜底，后端已优化则直接用其文案） */
internal fun mapErrorMessage(code: String?, status: Int, errMessage: String?): String {
    // Example: code "quota_exceeded" with a blank errMessage skips this and falls through to the
    // fixed text below.
    if (code in SERVER_WORDED_CODES && !errMessage.isNullOrBlank()) return errMessage
    // An unknown or null code yields null, so the chain moves on: errMessage null with status 503
    // gives "服务暂时不可用（503）".
    return when (code) {
        "wallet_fallback_consent_required" ->
            "额度不足，可在「设置 → 积分抵扣」开启后用积分继续"
        "wallet_fallback_platform_disabled" ->
            "额度已用完，当前套餐未开放积分抵扣"
        "wallet_fallback_tier_disabled" ->
            "额度已用完，当前套餐未开放积分抵扣"
        "wallet_daily_budget_exceeded" ->
            "已达到你设置的每日积分消费上限"
        "wallet_operation_budget_exceeded" ->
            "本次费用超过你设置的单次积分上限"
        "quota_exceeded" ->
            "额度已用完，请等待额度刷新，或开启积分抵扣后继续"
        "daily_limit_exceeded" ->
            "今日次数已用完，明天再来吧"
        "device_register_limited" ->
            "今日注册设备过多，请明天再试"
        "pool_capacity_unavailable", "pool_exhausted" ->
            "服务繁忙，请稍后再试"
        "model_not_in_package" ->
            "当前套餐不包含该模型，请切换模型或升级套餐"
        "model_not_priced" ->
            "该模型暂未开放"
        "model_requires_credits" ->
            "该模型不在当前套餐内，需按积分计费；请在「设置 → 积分抵扣」开启"
        "insufficient_balance" ->
            "积分不足，请充值后再试"
        "billing_paused" ->
            "计费暂停中，请稍后再试"
        "rpm_exceeded", "quote_rate_exceeded" ->
            "请求太频繁，请稍后再试"
        "concurrency_exceeded" ->
            "已有任务在进行中，请等待完成后再试"
        "too_many_inflight" ->
            "进行中的任务太多，请稍后再试"
        "invalid_link" ->
            "链接无效，请检查后重试"
        "link_parse_not_available" ->
            "当前套餐未开通去水印功能"
        "upstream_error" ->
            "服务异常，请稍后再试"
        else -> null
    } ?: errMessage?.takeIf { it.isNotBlank() } ?: when (status) {
        // This status text is used only when neither the code nor errMessage produced a message.
        401, 403 -> "令牌无效或已过期"
        404 -> "资源不存在"
        429 -> "请求太频繁，请稍后再试"
        in 500..599 -> "服务暂时不可用（$status）"
        else -> "请求失败（$status）"
    }
}

/** JsonObject 安全取 Int 字段（非数字返回 null） */
internal fun JsonObject.getIntField(key: String): Int? =
    this[key]?.takeIf { !it.isJsonNull && it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asInt

/** JsonObject 安全取 String 字段 */
internal fun JsonObject.getStringField(key: String): String? =
    this[key]?.takeIf { !it.isJsonNull && it.isJsonPrimitive }?.asString

/** 把任意异常转成可直接展示给用户的中文（走 zh() 脱敏，不泄上游细节） */
internal fun Throwable.toUserMessage(): String = when (this) {
    is ApiException -> message.zh()
    is java.net.UnknownHostException, is java.net.ConnectException -> "网络连接失败，请检查网络"
    is java.net.SocketTimeoutException -> "网络超时，请重试"
    else -> (message?.takeIf { it.isNotBlank() }?.zh() ?: "出错了，请重试")
}

/** 去掉"上游"字样，并修剪首尾的空格与逗号、冒号 */
internal fun String.zh(): String =
    replace("上游服务", "服务").replace("上游", "").trim(' ', '，', ',', '：', ':')
