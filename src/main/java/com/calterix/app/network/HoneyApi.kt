/*
 * Wraps the server's REST endpoints for profile, models, billing, media generation, coupons, link
 * parsing and device pairing. Each method builds a path and body, sends it through ApiClient's
 * get, post, patch or execute helpers, and maps the JSON reply with api.gson. Some calls take an
 * explicit bearer token and send it with that request. withoutNullValues strips null entries from
 * request maps before sending, and resolveUrl turns server-relative media paths into absolute
 * URLs.
 */
package com.calterix.app.network

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/** 去掉值为 null 的条目。 */
fun <K, V> Map<K, V?>.withoutNullValues(): Map<K, V> =
    entries.filter { it.value != null }.associateBy({ it.key }, { it.value!! })

class HoneyApi(private val api: ApiClient) {

    // An Authorization header is added here only when bearer is non-null.
    suspend fun me(bearer: String? = null): MeProfile {
        val request = okhttp3.Request.Builder()
            .url(api.resolveUrl("/v1/me"))
            .get()
            .apply { if (bearer != null) addHeader("Authorization", "Bearer $bearer") }
            .build()
        return api.gson.fromJson(api.execute(request), MeProfile::class.java)
    }

    suspend fun models(): List<ModelInfo> {
        // A reply without a data array yields an empty list.
        val arr = api.getJson("/v1/models").asJsonObject.getAsJsonArray("data") ?: JsonArray()
        // Entries sharing an id are merged, keeping capabilities in first-seen order.
        val capsById = LinkedHashMap<String, MutableSet<String>>()
        for (element in arr) {
            val e = element.asJsonObject
            // Entries without an id are skipped, and an entry with no capabilities array
            // contributes none.
            val id = e.getStringField("id") ?: continue
            val caps = e.getAsJsonArray("capabilities")?.map { c -> c.asString } ?: emptyList()
            capsById.getOrPut(id) { LinkedHashSet() }.addAll(caps)
        }
        // For example, entries ("a", [chat]) and ("a", [chat, vision]) become one ModelInfo("a",
        // [chat, vision]).
        return capsById.map { (id, caps) -> ModelInfo(id, caps.toList()) }
    }

    suspend fun usage(): UsageResp =
        api.gson.fromJson(api.getJson("/v1/me/usage"), UsageResp::class.java)

    suspend fun billingPreferences(): BillingPreferences =
        api.gson.fromJson(api.getJson("/v1/me/billing-preferences"), BillingPreferences::class.java)

    // The map is sent as built, without withoutNullValues, unlike the quote and submit requests.
    suspend fun saveBillingPreferences(
        walletFallbackEnabled: Boolean,
        maxChargePerOperation: String?,
        maxWalletSpendPerDay: String?,
        acceptedPolicyVersion: String?
    ): BillingPreferences =
        api.gson.fromJson(api.patchJson("/v1/me/billing-preferences", mapOf(
            "wallet_fallback_enabled" to walletFallbackEnabled,
            "max_charge_per_operation" to maxChargePerOperation,
            "max_wallet_spend_per_day" to maxWalletSpendPerDay,
            "accepted_policy_version" to acceptedPolicyVersion
        )), BillingPreferences::class.java)

    // Only the nested request map has its nulls removed; capability is sent alongside it.
    suspend fun quote(capability: String, request: Map<String, Any?>): QuoteResp =
        api.postJson("/v1/billing/quote", mapOf("capability" to capability,
            "request" to request.withoutNullValues())).let {
            api.gson.fromJson(it, QuoteResp::class.java)
        }

    // The quote id and idempotency key go in headers, and the long-timeout client is used for the
    // submit.
    suspend fun submitImage(request: Map<String, Any?>, quoteId: String, idempotencyKey: String): Operation =
        api.gson.fromJson(api.postJson("/v1/billing/image/submit", request.withoutNullValues(),
            headers = mapOf("X-Billing-Quote-ID" to quoteId,
                "Idempotency-Key" to idempotencyKey),
            client = api.longHttp), Operation::class.java)

    // Same as submitImage, plus the X-Queue-Wait: 1 header.
    suspend fun submitVideo(request: Map<String, Any?>, quoteId: String, idempotencyKey: String): Operation =
        api.gson.fromJson(api.postJson("/v1/billing/video/submit", request.withoutNullValues(),
            headers = mapOf("X-Billing-Quote-ID" to quoteId,
                "Idempotency-Key" to idempotencyKey,
                "X-Queue-Wait" to "1"),
            client = api.longHttp), Operation::class.java)

    // The upload is a multipart form with a single part named "file".
    suspend fun uploadVideoReference(bytes: ByteArray, mime: String, filename: String): ReferenceAsset {
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", filename, bytes.toRequestBody(mime.toMediaTypeOrNull()))
            .build()
        val response = api.postJson("/v1/video/reference-assets", body)
        return api.gson.fromJson(response, ReferenceAsset::class.java)
    }

    // The submission is identified only by its idempotency key, sent with a DELETE to the submit
    // path; the response is ignored.
    suspend fun cancelVideoSubmit(idempotencyKey: String, bearer: String) {
        val headers = mapOf("Idempotency-Key" to idempotencyKey)
        val request = okhttp3.Request.Builder()
            .url(api.resolveUrl("/v1/billing/video/submit"))
            .delete()
            .apply { headers.forEach { (name, value) -> addHeader(name, value) } }
            .addHeader("Authorization", "Bearer $bearer")
            .build()
        api.execute(request)
    }

    suspend fun operation(operationId: String, bearer: String): Operation =
        api.gson.fromJson(api.getJson("/v1/me/billing-operations/$operationId", token = bearer), Operation::class.java)

    suspend fun imageResult(operationId: String, bearer: String): ImageResult =
        api.gson.fromJson(api.getJson("/v1/me/billing-operations/$operationId/image-result", token = bearer), ImageResult::class.java)

    // Only builds the absolute URL; no request is made.
    fun operationMedia(operationId: String): String =
        api.resolveUrl("/v1/me/billing-operations/$operationId/media")

    // The code is trimmed and upper-cased first, so " ab12 " is sent as "AB12".
    suspend fun redeemCoupon(code: String): JsonObject =
        api.postJson("/v1/me/coupons/redeem", mapOf("code" to code.trim().uppercase())).asJsonObject


    // saveTasks picks the endpoint; the body is the same for both.
    suspend fun linkParseSubmit(urls: List<String>, saveTasks: Boolean): LinkParseSubmitResp =
        api.gson.fromJson(
            api.postJson(
                if (saveTasks) "/v1/link-parse/tasks" else "/v1/link-parse/raw",
                mapOf("urls" to urls),
            ),
            LinkParseSubmitResp::class.java,
        )

    suspend fun linkParseBatch(batchId: String): LinkParseBatch {
        val batch = api.gson.fromJson(
            api.getJson("/v1/link-parse/batches/$batchId"),
            LinkParseBatch::class.java,
        )
        // Every media link in each task is passed through resolveUrl; blank image entries are
        // dropped by mapNotNull.
        return batch.copy(tasks = batch.tasks.map { task ->
            task.copy(
                videoUrl = resolveUrl(task.videoUrl),
                audioUrl = resolveUrl(task.audioUrl),
                coverUrl = resolveUrl(task.coverUrl),
                originalCoverUrl = resolveUrl(task.originalCoverUrl),
                images = task.images?.mapNotNull { resolveUrl(it) },
            )
        })
    }

    suspend fun linkParseQuota(): LinkParseQuota =
        api.gson.fromJson(api.getJson("/v1/link-parse/quota"), LinkParseQuota::class.java)

    suspend fun pairCode(): PairCodeResp =
        api.gson.fromJson(api.postJson("/v1/app/device/pair-code"), PairCodeResp::class.java)

    // The platform is always sent as "android".
    suspend fun deviceFreeToken(deviceId: String): FreeTokenResp =
        api.gson.fromJson(api.postJson("/v1/app/device/free-token",
            mapOf("device_id" to deviceId, "platform" to "android")), FreeTokenResp::class.java)

    // The token is checked by sending it as the Authorization header of this request.
    suspend fun validateToken(token: String): ValidateResp =
        api.gson.fromJson(api.postJson("/v1/me/token/validate",
            headers = mapOf("Authorization" to "Bearer $token")), ValidateResp::class.java)

    suspend fun updateNickname(nickname: String): MeProfile =
        api.gson.fromJson(api.patchJson("/v1/me", mapOf("nickname" to nickname)), MeProfile::class.java)

    // Blank values become null; server-relative paths are made absolute.
    private fun resolveUrl(path: String?): String? {
        val value = path?.takeIf { it.isNotBlank() } ?: return null
        return if (value.startsWith("/")) api.resolveUrl(value) else value
    }
}
