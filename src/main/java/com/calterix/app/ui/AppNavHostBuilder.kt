package com.calterix.app.ui

import B2.g_2

import C2.D_2
import C2.G_2
import C2.N_2
import C2.e_2
import C2.f_2

import G3.n_2

import a4.j_2

import com.calterix.app.ui.chat.ChatViewModel
import com.calterix.app.ui.create.ImageViewModel
import com.calterix.app.ui.create.VideoViewModel

/** NavHost 的路由图：注册各页面及其参数 */
class AppNavHostBuilder(
    val chatViewModel: ChatViewModel,
    val imageViewModel: ImageViewModel,
    val videoViewModel: VideoViewModel,
    val navController: G_2
) : T3.c_2<D_2, n_2> {
    /**
     * These route strings must match those passed to G_2.l elsewhere. For example,
     * "viewer/$id/$index" fills "viewer/{id}/{index}".
     */
    override fun b(navGraphBuilder: D_2): n_2 {
        j_2.c(navGraphBuilder, "main", null, null, null, null, null,
            W.a(1355255822, true, mainRoute(chatViewModel, imageViewModel, videoViewModel, navController)), 254)
        j_2.c(navGraphBuilder, "settings", null, null, null, null, null,
            W.a(-1519063817, true, settingsRoute(navController)), 254)
        j_2.c(navGraphBuilder, "settings/usage", null, null, null, null, null,
            W.a(-1264674410, true, usageRoute(navController)), 254)
        j_2.c(navGraphBuilder, "settings/automation", null, null, null, null, null,
            W.a(-1010285003, true, automationRoute(navController)), 254)
        j_2.c(navGraphBuilder, "tools/linkparse", null, null, null, null, null,
            W.a(-755895596, true, linkParseRoute(navController)), 254)
        j_2.c(navGraphBuilder, "inspiration/mine", null, null, null, null, null,
            W.a(-501506189, true, mineRoute(navController)), 254)

        // tools/writer/{id}：id 为字符串参数
        val writerIdBuilder = g_2(3).i as g_2
        // The null fallback below is also N_2.d, so the id type resolves to N_2.d either way.
        writerIdBuilder.i = N_2.d
        val writerIdType = writerIdBuilder.i as N_2?
        val writerArgs = listOf(e_2("id", f_2(writerIdType ?: N_2.d)))
        j_2.c(navGraphBuilder, "tools/writer/{id}", writerArgs, null, null, null, null,
            W.a(-247116782, true, writerRoute(chatViewModel, navController)), 252)

        // viewer/{id}/{index}：id 为字符串，index 为整数
        val viewerIdBuilder = g_2(3).i as g_2
        viewerIdBuilder.i = N_2.d
        val viewerIdType = viewerIdBuilder.i as N_2?
        val viewerIdArg = e_2("id", f_2(viewerIdType ?: N_2.d))
        val indexBuilder = g_2(3).i as g_2
        // The index argument uses N_2.a_2 instead of N_2.d. NavRouteLambda fills this segment from
        // an Int.
        indexBuilder.i = N_2.a_2
        val indexType = indexBuilder.i as N_2?
        val viewerArgs = listOf(viewerIdArg, e_2("index", f_2(indexType ?: N_2.d)))
        // The final integer changes with which optional slots are filled: 254 with none, 252 with
        // only arguments, 132 with all of them.
        j_2.c(navGraphBuilder, "viewer/{id}/{index}", viewerArgs,
            S2.c_2(21), S2.c_2(11), S2.c_2(12), S2.c_2(13),
            W.a(7272625, true, viewerRoute(navController)), 132)
        return n_2.a
    }
}
