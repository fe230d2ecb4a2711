package com.calterix.app.ui

import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.calterix.app.ui.chat.ChatViewModel
import com.calterix.app.ui.create.ImageViewModel
import com.calterix.app.ui.create.VideoViewModel

/** NavHost 的路由图：注册各页面及其参数 */
class AppNavHostBuilder(
    val chatViewModel: ChatViewModel,
    val imageViewModel: ImageViewModel,
    val videoViewModel: VideoViewModel,
    val navController: NavHostController
) : (NavGraphBuilder) -> Unit {
    /**
     * These route strings must match those passed to navigate elsewhere. For example,
     * "viewer/$id/$index" fills "viewer/{id}/{index}".
     */
    override fun invoke(navGraphBuilder: NavGraphBuilder) {
        navGraphBuilder.composable(Routes.MAIN,
            content = mainRoute(chatViewModel, imageViewModel, videoViewModel, navController))
        navGraphBuilder.composable(Routes.SETTINGS,
            content = settingsRoute(navController))
        navGraphBuilder.composable(Routes.USAGE,
            content = usageRoute(navController))
        navGraphBuilder.composable(Routes.AUTOMATION,
            content = automationRoute(navController))
        navGraphBuilder.composable(Routes.LINK_PARSE,
            content = linkParseRoute(navController))
        navGraphBuilder.composable(Routes.MY_SHARES,
            content = mineRoute(navController))

        // tools/writer/{id}：id 为字符串参数
        val writerArgs = listOf(navArgument("id") { type = NavType.StringType })
        navGraphBuilder.composable(Routes.WRITER, writerArgs,
            content = writerRoute(chatViewModel, navController))

        // viewer/{id}/{index}：id 为字符串，index 为整数
        val viewerIdArg = navArgument("id") { type = NavType.StringType }
        // The index argument is an Int. NavRouteLambda fills this segment from an Int.
        val viewerArgs = listOf(viewerIdArg, navArgument("index") { type = NavType.IntType })
        // The viewer only fades in and out, unlike the slide of the other pages.
        navGraphBuilder.composable(Routes.VIEWER, viewerArgs,
            enterTransition = { fadeIn(tween(220)) }, exitTransition = { fadeOut(tween(180)) },
            popEnterTransition = { fadeIn(tween(220)) }, popExitTransition = { fadeOut(tween(180)) },
            content = viewerRoute(navController))
    }
}
