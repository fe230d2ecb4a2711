package com.calterix.app

import android.app.Application
import androidx.room.Room
import com.calterix.app.automation.ToutiaoPublisher
import com.calterix.app.data.AccountRepository
import com.calterix.app.data.AppSettings
import com.calterix.app.data.ChatRepository
import com.calterix.app.data.GenerationRepository
import com.calterix.app.data.ModelRepository
import com.calterix.app.data.ShowcaseRepository
import com.calterix.app.data.StyleRepository
import com.calterix.app.data.ToolsRepository
import com.calterix.app.data.UpdateManager
import com.calterix.app.data.db.HoneyDatabase
import com.calterix.app.media.MediaSaver
import com.calterix.app.network.ApiClient
import com.calterix.app.network.ChatStream
import com.calterix.app.network.HoneyApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Later services take earlier ones as constructor arguments, so each dependency must be declared
 * above the line that uses it.
 */
class AppContainer(app: Application) {
    /**
     * SupervisorJob stops one failed child coroutine from cancelling this scope and every other
     * job launched on it.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    val settings = AppSettings(app)
    /**
     * The token is passed as a lambda, so it is read when the lambda is invoked rather than fixed
     * at construction.
     */
    val client = ApiClient(settings) { settings.getActiveToken() }
    private val api = HoneyApi(client)
    /**
     * Room fails to open an older database unless a migration exists for every step up to the
     * current version.
     */
    private val db: HoneyDatabase = Room.databaseBuilder(app, HoneyDatabase::class.java, "honey.db")
        .addMigrations(HoneyDatabase.migration1To2, HoneyDatabase.migration2To3, HoneyDatabase.migration3To4)
        .build()
    val accounts = AccountRepository(app, settings, api)
    val models = ModelRepository(api, settings, accounts.usage)
    private val chatStream = ChatStream(client)
    val saver = MediaSaver(app, client.longHttp)
    val generations = GenerationRepository(app, db, api, client, accounts, settings, saver, scope)
    val chat = ChatRepository(app, db, settings, chatStream, accounts, models, generations, api, scope)
    val showcase = ShowcaseRepository(client, generations)
    val styles = StyleRepository(client, scope)
    val tools = ToolsRepository(api, accounts, settings)
    val updates = UpdateManager(app, client, saver, settings, scope)
    val publisher = ToutiaoPublisher(app, scope)
}
