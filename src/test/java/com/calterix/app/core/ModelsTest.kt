/*
 * Checks the model repository's catalog, plan-based availability and texts against a BackendStub,
 * with a fresh stub and container per test. The first two tests use the container's repository,
 * whose availability follows the usage loaded from the stub. The third builds its own
 * ModelRepository over a hand-made usage flow, so quotas can be set exactly.
 */
package com.calterix.app.core

import com.calterix.app.data.Capability
import com.calterix.app.data.ModelRepository
import com.calterix.app.network.HoneyApi
import com.calterix.app.part
import com.calterix.app.restartAppAgainst
import com.calterix.app.network.ModelUsage
import com.calterix.app.network.UsageResp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class ModelsTest {
    private val stub = BackendStub.start(0)
    private val container = restartAppAgainst(stub.baseUrl())
    private val accounts = container.accounts
    private val models = container.models

    @After
    fun stop() = stub.stop()

    @Test
    fun catalogAvailabilityAndTextsFollowTheFreePlan() = runBlocking {
        // The start loaded the catalog and the free plan's usage.
        assertEquals(listOf("honey-image-2.5-flash", "honey-image-2.5-pro"), models.modelIdsFor(Capability.Image))
        // The catalog lists two image models, but the free plan opens only the flash one.
        assertEquals(setOf("honey-image-2.5-flash"), models.availableModels(Capability.Image))
        // The locked pro model is selected, yet resolveModel returns the open flash model of the
        // same capability.
        models.selectModel(Capability.Chat, "honey-llm-2.5-pro")
        assertEquals("honey-llm-2.5-flash", models.resolveModel(Capability.Chat))
        assertEquals("该模型暂未开放", models.describeLockedModel(Capability.Chat, "honey-llm-2.5-pro"))
        assertEquals("约可再生成 20 张", models.describeModelStatus(Capability.Image, "honey-image-2.5-flash"))
        // Chat's selection was just replaced, yet no quota notice appears, so a lock alone does
        // not produce one.
        assertNull(models.freeQuotaNotice(Capability.Chat))
        assertEquals(setOf("720P"), models.getResolutions())
    }

    @Test
    fun aPaidPlanOpensItsModelsAndResolutions() = runBlocking {
        // The tier changes on the stub's account for the active token; the app sees it only after
        // refreshUsage and models.refresh.
        stub.accountForToken(accounts.ensureToken()).tier = "pro"
        accounts.refreshUsage()
        models.refresh()
        models.selectModel(Capability.Video, "honey-video-2.5-pro")
        assertEquals("honey-video-2.5-pro", models.resolveModel(Capability.Video))
        assertEquals(setOf("720P", "1080P"), models.getResolutions())
    }

    @Test
    fun withoutAPoolAnExhaustedFreeModelGivesWayToAnother() = runBlocking {
        // Flash has used its whole limit of 20 with 0 remaining, while pro keeps 5 of 5, so pro is
        // the only image model with quota left.
        val usage = MutableStateFlow<UsageResp?>(UsageResp(tierCode = "free", billingMode = null, walletBalance = null, tier = null, models = listOf(
            ModelUsage("honey-image-2.5-flash", "image", used = 20.0, limit = 20.0, remaining = 0.0),
            ModelUsage("honey-image-2.5-pro", "image", used = 0.0, limit = 5.0, remaining = 5.0))))
        // Built on the container's HoneyApi fetched under the name "api", with this flow in place
        // of the account usage; refresh loads the catalog before the checks.
        val byQuota = ModelRepository(container.part<HoneyApi>("api"), container.settings, usage).apply { refresh() }
        byQuota.selectModel(Capability.Image, "honey-image-2.5-flash")
        // Flash is selected but has 0 remaining, so resolution moves to pro with 5.
        assertEquals("honey-image-2.5-pro", byQuota.resolveModel(Capability.Image))
        // The notice names both models by their display names.
        assertEquals("Honey Image 2.5 Flash 免费额度已用完，本次自动使用 Honey Image 2.5 Pro", byQuota.freeQuotaNotice(Capability.Image))
        assertEquals("Honey Image 2.5 Flash 免费额度已用完，请等待刷新或升级套餐", byQuota.describeLockedModel(Capability.Image, "honey-image-2.5-flash"))
    }
}
