package com.calterix.app.network

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.calterix.app.data.AppSettings
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Thin OkHttp + Gson client for the backend JSON API.
 */
class ApiClient(
    private val settings: AppSettings,
    private val tokenProvider: () -> String?,
) {
    val gson = Gson()
    private val json = "application/json; charset=utf-8".toMediaType()

    val http = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(120, TimeUnit.SECONDS)
        .writeTimeout(120, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val token = tokenProvider()
            var req = chain.request()
            val resolvedHost = req.url.host
            // Parses baseUrl so its bare host (without scheme, port or path) can be compared with
            // the host of the outgoing request.
            val baseHost = settings.getBaseUrl().toHttpUrlOrNull()?.host
            val isBackendHost = resolvedHost == baseHost
            // Attach the bearer token only when the request is addressed to the configured
            // backend host, the caller did not opt out via the NoAuth tag, and no
            // Authorization header was already set.
            if (token != null && isBackendHost &&
                req.header("Authorization") == null &&
                req.tag(NoAuth::class.java) == null
            ) {
                req = req.newBuilder()
                    .addHeader("Authorization", "Bearer $token")
                    .build()
            }
            chain.proceed(req)
        }.build()

    /** Same as [http] but with longer read and write timeouts, for long-running requests. */
    val longHttp: OkHttpClient = http.newBuilder()
        .readTimeout(600, TimeUnit.SECONDS)
        .writeTimeout(300, TimeUnit.SECONDS)
        .build()

    /** Request tag that keeps the interceptor from attaching the bearer token. */
    object NoAuth

    /**
     * Any path starting with "http" is treated as an absolute URL; otherwise it is appended to
     * baseUrl as is, so it must supply its own leading slash.
     */
    fun resolveUrl(path: String): String =
        if (path.startsWith("http")) path else settings.getBaseUrl() + path

    fun toRequestBody(body: Any): RequestBody = gson.toJson(body).toRequestBody(json)

    suspend fun execute(req: Request, client: OkHttpClient = http): JsonElement =
        withContext(Dispatchers.IO) {
            client.newCall(req).await().use { resp ->
                val body = resp.body?.string() ?: ""
                // Failures are thrown before any parsing, so a non-JSON error body still produces
                // an ApiException.
                if (!resp.isSuccessful) throw parseError(body, resp.code, resp.header("Retry-After"))
                // A blank successful body becomes an empty object, so callers always receive a
                // JsonElement.
                if (body.isBlank()) JsonObject() else JsonParser.parseString(body)
            }
        }

    suspend fun getJson(
        path: String,
        auth: Boolean = true,
        token: String? = null,
    ): JsonElement {
        val b = Request.Builder().url(resolveUrl(path))
            .apply { if (!auth) tag(NoAuth::class.java, NoAuth) }
        // An explicit token takes precedence because the interceptor never replaces an existing
        // Authorization header. It is sent even when auth is false.
        if (token != null) b.addHeader("Authorization", "Bearer $token")
        return execute(b.get().build())
    }

    suspend fun postJson(
        path: String,
        body: Any = emptyMap<String, String>(),
        headers: Map<String, String> = emptyMap(),
        auth: Boolean = true,
        client: OkHttpClient = http,
    ): JsonElement {
        // A prebuilt RequestBody is sent unchanged; anything else is serialized by Gson as JSON.
        val requestBody = if (body is RequestBody) body else toRequestBody(body)
        val b = Request.Builder().url(resolveUrl(path)).post(requestBody)
        headers.forEach { (k, v) -> b.addHeader(k, v) }
        if (!auth) b.tag(NoAuth::class.java, NoAuth)
        return execute(b.build(), client)
    }

    /**
     * Always authenticated and always uses the default client timeouts.
     */
    suspend fun patchJson(path: String, body: Map<String, Any?>): JsonElement {
        val b = Request.Builder().url(resolveUrl(path)).method("PATCH", toRequestBody(body))
        return execute(b.build())
    }

    fun parseError(raw: String, status: Int, retryAfter: String? = null): ApiException {
        // An unparseable body leaves root null, so the mapped message depends only on the status.
        val root = runCatching { JsonParser.parseString(raw) }.getOrNull()
        var code: String? = null
        var message: String? = null
        var queue: QueueStatus? = null
        if (root != null && root.isJsonObject) {
            val obj = root.asJsonObject
            (obj.get("queue") as? JsonObject)?.let { q ->
                queue = QueueStatus(
                    state = q.getStringField("state"),
                    position = q.getIntField("position"),
                    ahead = q.getIntField("ahead"),
                    estimatedWaitSeconds = q.getIntField("estimated_wait_seconds"),
                )
            }
            // The error body is either {"error":{...}} or {"detail":...}. The detail field
            // may be an object with code/message, a bare string, or a list whose first
            // entry carries a "msg".
            val err = obj.get("error")
            val detail = obj.get("detail")
            // "error" is checked before "detail", so it wins when both are present.
            when {
                err is JsonObject -> {
                    code = err.getStringField("code")
                    message = err.getStringField("message")
                }
                detail is JsonObject -> {
                    code = detail.getStringField("code")
                    message = detail.getStringField("message")
                }
                detail is JsonPrimitive -> {
                    message = detail.asString
                }
                detail is JsonArray && detail.size() > 0 -> {
                    message = detail[0].asJsonObject.getStringField("msg")
                }
            }
        }
        val mappedMessage = mapErrorMessage(code = code, status = status, errMessage = message)
        return ApiException(
            status = status,
            code = code,
            message = mappedMessage,
            queue = queue,
            retryAfterSeconds = retryAfter?.trim()?.toIntOrNull(),
        )
    }
}
