package com.calterix.app

import android.app.Application
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.VideoFrameDecoder
import coil.memory.MemoryCache
import kotlinx.coroutines.launch

class HoneyApp : Application(), ImageLoaderFactory {
    lateinit var container: AppContainer
        private set

    override fun onCreate() {
        super.onCreate()
        // container throws until this runs; Android calls Application.onCreate before any
        // activity starts.
        instance = this
        container = AppContainer(this)
        // Runs in order on a background thread; an exception from markInterruptedAsError or refresh skips
        // the later steps.
        container.scope.launch {
            container.chat.markInterruptedAsError()
            container.models.refresh()
            // 失敗しても続行する
            runCatching { container.accounts.ensureToken() }
            container.accounts.refreshUsage()
        }
        // These start right away on the main thread and do not wait for the launched block.
        container.generations.resumePending()
        container.updates.checkOnLaunch()
    }

    override fun newImageLoader(): ImageLoader {
        return ImageLoader.Builder(this)
            .memoryCache { MemoryCache.Builder(this).maxSizePercent(0.25).build() }
            .components { add(VideoFrameDecoder.Factory()) }
            .crossfade(100)
            .build()
    }

    companion object {
        lateinit var instance: HoneyApp
            private set
        val container: AppContainer get() = instance.container
    }
}
