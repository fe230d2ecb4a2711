/*
 * Two-argument callback: routeKind 0 casts p to a NavHostController and opens the viewer; other
 * kinds do nothing.
 */
package com.calterix.app.ui

import androidx.navigation.NavHostController
/** 两参数回调：0 打开查看器。 */
class NavRouteLambda(val routeKind: Int, val p: Any?) : (Any?, Any?) -> Unit {
        constructor(ignored: Int, routeKind: Int, p: Any?) : this(routeKind, p)

        override fun invoke(first: Any?, second: Any?) {
            when (routeKind) {
                0 -> {
                    val navController = p as NavHostController
                    val id = first as String
                    val index = second as Int
                    // For example, id "a1" and index 3 give viewer/a1/3, which fills
                    // viewer/{id}/{index}.
                    navController.navigate("viewer/$id/$index")
                }
            }
        }
    }
