/*
 * Stores an account's token and optional profile, picking a display name and masking the token for
 * display.
 */
package com.calterix.app.data

data class SavedAccount(
    val id: String,
    val token: String,
    val username: String,
    val nickname: String? = null,
    val tierName: String? = null,
    val activatedAt: Long = System.currentTimeMillis(),
) {
    fun displayName(): String = nickname?.takeIf { it.isNotBlank() } ?: username

    /**
     * Tokens of ten characters or fewer are returned unmasked.
     */
    fun maskedToken(): String = if (token.length > 10) {
        token.take(6) + "…" + token.takeLast(6)
    } else {
        token
    }

    fun copyWithProfile(nickname: String?, tierName: String?): SavedAccount =
        copy(nickname = nickname, tierName = tierName)
}
