/*
 * Builds the app's root screen: a full-screen box holding a navigation host, with the app-wide
 * toast, confirm and update overlays above it. Three view models are created once at the root and
 * handed to the graph builder along with the controller, so destinations get the same instances.
 * Two effects watch container state, an expired-login notice and the publisher's state, and turn
 * each into a toast before resetting it. The path helpers build argument-carrying routes, which
 * the viewer and writer destinations read back from their back-stack entry.
 */
package com.calterix.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.calterix.app.automation.ToutiaoPublisher
import com.calterix.app.ui.chat.ChatViewModel
import com.calterix.app.ui.components.ConfirmHost
import com.calterix.app.ui.components.ToastHost
import com.calterix.app.ui.components.Toaster
import com.calterix.app.ui.components.UpdateHost
import com.calterix.app.ui.create.ImageViewModel
import com.calterix.app.ui.create.VideoViewModel
import com.calterix.app.ui.inspiration.MySharesScreen
import com.calterix.app.ui.main.MainScreen
import com.calterix.app.ui.settings.AutomationScreen
import com.calterix.app.ui.settings.SettingsScreen
import com.calterix.app.ui.settings.UsageScreen
import com.calterix.app.ui.theme.HoneyTheme
import com.calterix.app.ui.tools.LinkParseScreen
import com.calterix.app.ui.tools.WriterScreen
import com.calterix.app.ui.viewer.MediaViewerScreen

@Composable
fun AppRoot() {
    val nav = rememberNavController()
    // These viewModel() calls sit outside NavHost, so they resolve against the owner the root is
    // composed in rather than a back-stack entry, and keep their instances across navigation.
    val chatVm: ChatViewModel = viewModel()
    val imageVm: ImageViewModel = viewModel()
    val videoVm: VideoViewModel = viewModel()

    // The container comes from a global on HoneyApp, and each collectState result is a delegated
    // value, so a change in either flow recomposes this function and re-keys its effect.
    val container = com.calterix.app.HoneyApp.container
    val expired by container.accounts.tokenExpired.collectState()
    val publishState by container.publisher.state.collectState()

    Box(
        Modifier
            .fillMaxSize()
            .background(HoneyTheme.colors.background)
    ) {
        // A forward push fades in over 220 ms while sliding in from the right over 260 ms; a pop
        // reverses this, sliding the outgoing page off to the right. The builder is remembered
        // with nav as its key, so it captures these view model instances when first built and is
        // rebuilt only for a new controller.
        NavHost(
            nav,
            startDestination = Home,
            enterTransition = { fadeIn(tween(220)) + slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(260)) },
            exitTransition = { fadeOut(tween(180)) },
            popEnterTransition = { fadeIn(tween(220)) },
            popExitTransition = { fadeOut(tween(180)) + slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(260)) },
            builder = remember(nav) { AppNavHostBuilder(chatVm, imageVm, videoVm, nav) },
        )

        // 应用级浮层：轻提示 / 确认弹窗 / 更新浮层（全局浮于页面之上）
        ToastHost()
        // Box draws later children on top, so ConfirmHost covers toasts and UpdateHost covers
        // both.
        ConfirmHost()
        UpdateHost()

        // Posted after ToastHost has started collecting, so a notice pending at the first frame is shown.
        // 账号登录态失效：全局轻提示，随后清除该提示
        // The effect is keyed on the message, so it runs again whenever the message changes. Clearing
        // it right after showing keeps each message to a single toast.
        LaunchedEffect(expired) {
            // A null value means nothing is pending; the effect still runs for it but does
            // nothing.
            expired?.let {
                Toaster.show(it)
                container.accounts.clearTokenExpired()
            }
        }

        // 头条发布结束：轻提示结果并重置发布状态
        // Only the Finished state produces a toast. Every other publisher state passes through
        // untouched.
        LaunchedEffect(publishState) {
            (publishState as? ToutiaoPublisher.State.Finished)?.let {
                // Once the state leaves Finished, a later Finished changes the key again, so each
                // finished publish gets its own toast.
                Toaster.show(it.message)
                container.publisher.resetIfFinished()
            }
        }
    }
}

// Route names of the graph (Routes holds them); the writer and the viewer fill in their arguments.
val Home = Routes.MAIN
/**
 * These routes carry no arguments and are passed to navigate unchanged.
 */
val Settings = Routes.SETTINGS
val Usage = Routes.USAGE
val Automation = Routes.AUTOMATION
val LinkParse = Routes.LINK_PARSE
val MyShares = Routes.MY_SHARES

/**
 * For example, writerPath("d1") gives "tools/writer/d1"; mainRoute turns a null id into "", which
 * gives "tools/writer/".
 */
fun writerPath(id: String) = "tools/writer/$id"

/**
 * For example, viewerPath("abc", 2) gives "viewer/abc/2"; viewerRoute reads the parts back as the
 * arguments "id" and "index", the latter with getInt.
 */
fun viewerPath(id: String, index: Int) = "viewer/$id/$index"

/** A back action remembered for the composition, so the page gets the same instance each time. */
@Composable
fun rememberBackAction(block: () -> Unit): () -> Unit = remember { block }

// The destinations of AppNavHostBuilder.
fun mainRoute(chatVm: ChatViewModel, imageVm: ImageViewModel, videoVm: VideoViewModel, nav: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
                MainScreen(
                    chatVm,
                    imageVm,
                    videoVm,
                    onOpenSettings = { nav.navigate(Settings) },
                    onOpenLinkParse = { nav.navigate(LinkParse) },
                    onOpenWriter = { id -> nav.navigate(writerPath(id ?: "")) },
                    onOpenViewer = { id, index -> nav.navigate(viewerPath(id, index)) },
                    onOpenMyShares = { nav.navigate(MyShares) },
                )
}

/**
 * Only onBack is remembered; the two forward lambdas are created anew on each composition.
 */
fun settingsRoute(nav: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
                SettingsScreen(
                    onBack = rememberBackAction { nav.popBackStack() },
                    onOpenAutomation = { nav.navigate(Automation) },
                    onOpenUsage = { nav.navigate(Usage) },
                )
}

/**
 * If arguments are absent, the id falls back to "" and the index to 0, so the viewer still opens.
 */
fun viewerRoute(nav: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
                val id = entry.arguments?.getString("id") ?: ""
                val index = entry.arguments?.getInt("index") ?: 0
                MediaViewerScreen(
                    id = id,
                    index = index,
                    onBack = rememberBackAction { nav.popBackStack() }
                )
}

/**
 * This destination and the three after it are leaf pages whose only action pops back to the page
 * beneath them.
 */
fun usageRoute(nav: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
                UsageScreen(onBack = rememberBackAction { nav.popBackStack() })
}

fun automationRoute(nav: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
                AutomationScreen(onBack = rememberBackAction { nav.popBackStack() })
}

fun linkParseRoute(nav: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
                LinkParseScreen(onBack = rememberBackAction { nav.popBackStack() })
}

/**
 * Despite its name, this factory serves the MyShares page.
 */
fun mineRoute(nav: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
                MySharesScreen(onBack = rememberBackAction { nav.popBackStack() })
}

// The writer shares chatVm with Home. Once a tool chat has started, the stack pops back to main,
// where the chat shows.
fun writerRoute(chatVm: ChatViewModel, nav: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
                val draftId = entry.arguments?.getString("id") ?: ""
                WriterScreen(
                    draftId,
                    chatVm,
                    onBack = rememberBackAction { nav.popBackStack() },
                    onStarted = remember(nav) { NavBackAction(nav, 12) },
                )
}
