/*
 * Checks the account layer against a BackendStub. Each test instance builds its own stub on a free
 * port, then restarts the app's container against it with restartAppAgainst. The tests drive
 * accounts, settings and the HTTP client, and assert on what the stub returns and on what settings
 * store. The stub() is stopped after every test.
 */
package com.calterix.app.core

import com.calterix.app.data.SavedAccount
import com.calterix.app.network.ApiException
import com.calterix.app.restartAppAgainst
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.BackendStub
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class AccountsTest {
    /**
     * Port 0 lets the system choose a free port; baseUrl() then reports the port actually bound.
     */
    private val stub = BackendStub.start(0)
    private val container = restartAppAgainst(stub.baseUrl())
    private val settings = container.settings
    private val client = container.client
    private val accounts = container.accounts

    /**
     * Runs after every test, even a failing one, so no stub server outlives its test.
     */
    @After
    fun stop() = stub.stop()

    @Test
    fun freeTokenProfileUsagePairCodePreferencesAndNickname() = runBlocking {
        // The start got the device's free token and the usage.
        assertEquals(accounts.ensureToken(), settings.getActiveToken())
        assertEquals("free", accounts.usage.value?.tierCode)
        assertEquals("免费版", accounts.refreshProfile().tierDisplayName)
        assertEquals("free", accounts.refreshUsage()?.tierCode)
        assertEquals(8, accounts.pairCode().code.length)
        assertFalse(accounts.billingPreferences().enabled)
        // The call returns what the server saved, so maxPerOperation reads back the "5" just sent,
        // and the next read shows enabled flipped from false to true.
        assertEquals("5", accounts.saveBillingPreferences(true, "5", null, "wallet-2024-06").maxPerOperation)
        assertTrue(accounts.billingPreferences().enabled)
        // The cached profile flow changes too, and the next line reads it without another request.
        accounts.updateNickname("小蜜")
        assertEquals("小蜜", accounts.profile.value?.nickname)
    }

    @Test
    fun activationAndCouponAreRefusedWithTheServersMessage() = runBlocking {
        accounts.ensureToken()
        // "short" is refused locally with IllegalArgumentException, while the 43-character value
        // below passes that check and reaches the server, which answers with its own message.
        assertThrows(IllegalArgumentException::class.java) { runBlocking { accounts.activate("short") } }
        val refused = assertThrows(ApiException::class.java) { runBlocking { accounts.activate("hf_" + "a".repeat(40)) } }
        assertEquals("令牌无效、已禁用或已过期", refused.message)
        // A refused activation leaves no saved account active.
        assertNull(settings.getActiveAccount())
        val coupon = assertThrows(ApiException::class.java) { runBlocking { accounts.redeem("free-month") } }
        assertEquals("兑换码无效或已使用", coupon.message)
    }

    @Test
    fun anExpiredAccountIsDroppedAndTheCallRetriedOnAFreeToken() = runBlocking {
        // The second argument true makes this account active, so the next profile call carries the
        // expired token.
        settings.saveAccount(SavedAccount("acct_old", "expired-token-123456", "old"), true)
        // The profile still arrives although the token is rejected: the account is dropped and the
        // call is retried on a free token.
        val me = accounts.refreshProfile()
        assertEquals(me.username, accounts.profile.value?.username)
        assertNull(settings.getActiveAccount())
        // The notice shows only the first six and last six characters of "expired-token-123456",
        // joined by an ellipsis.
        assertEquals("令牌「expire…123456」已失效，已切换为免费额度", accounts.tokenExpired.value)
    }

    @Test
    fun switchingAndRemovingAccountsClearsTheCachedProfile() = runBlocking {
        val free = accounts.ensureToken()
        accounts.refreshProfile()
        // Saved with false, so the free token stays active until switchAccount.
        settings.saveAccount(SavedAccount("acct_b", "token-b-0123456789", "bob"), false)
        accounts.switchAccount("acct_b")
        // The cached profile belonged to the previous token, so switching empties it.
        assertNull(accounts.profile.value)
        assertEquals("token-b-0123456789", settings.getActiveToken())
        accounts.removeAccount("acct_b")
        // Removing the active account falls back to the device's free token from the start of the
        // test.
        assertEquals(free, settings.getActiveToken())
    }

    @Test
    fun theTokenGoesOnlyToTheServiceHost() = runBlocking {
        accounts.ensureToken()
        client.getJson("/v1/me")
        // Same port, but the host is named "localhost" instead of the configured base URL's host.
        // The 401 shows that no token went with this request.
        val otherHost = "http://localhost:" + URI(stub.baseUrl()).port + "/v1/me"
        assertEquals(401, assertThrows(ApiException::class.java) { runBlocking { client.getJson(otherHost) } }.status)
    }
}
