package com.calterix.app.ui

import C2.G_2

import G3.n_2

import K3.g_2

import O.d_2
import O.p_2

import c4.a0_2
import c4.h0_2
import c4.k_2
import c4.t_2

import com.calterix.app.ui.create.ImageScreen
import com.calterix.app.ui.inspiration.InspirationScreen
import com.calterix.app.ui.viewer.MediaViewerScreen

import g4.y_2

import java.io.File

/** 两参数回调：0 打开查看器，1–3 重组对应页面，其余为 Flow 收集上下文的校验计数。 */
class NavRouteLambda(val routeKind: Int, val p: Any?) : T3.e_2<Any?, Any?, Any?> {
        /**
         * The first parameter is discarded. Only routeKind and p are kept.
         */
        constructor(ignored: Int, routeKind: Int, p: Any?) : this(routeKind, p)

        override fun j(first: Any?, second: Any?): Any? {
            when (routeKind) {
                0 -> {
                    val navController = p as G_2
                    val id = first as String
                    val index = second as Int
                    // This must fit the "viewer/{id}/{index}" route. For example, id "a1" with
                    // index 3 gives "viewer/a1/3".
                    G_2.l(navController, "viewer/$id/$index")
                }
                // Kinds 1 to 3 ignore second and return n_2.a after composing.
                1 -> ImageScreen(p as W.a, first as p_2, d_2.W(7))
                2 -> InspirationScreen(p as String, first as p_2, d_2.W(1))
                3 -> MediaViewerScreen(p as File, first as p_2, d_2.W(1))
                else -> {
                    val collector = p as y_2
                    var count = first as Int
                    val element = second as g_2
                    val key = element.key
                    val collectElement = collector.j.j(key)
                    if (key === t_2.j) {
                        val collectJob = collectElement as a0_2?
                        var emissionParent = element as a0_2?
                        // 沿作用域协程向上找到与收集方相同的 Job
                        while (true) {
                            if (emissionParent == null) {
                                break
                            }
                            if (emissionParent === collectJob || emissionParent !is h4.p_2) {
                                break
                            }
                            // A missing handle makes the parent null, which ends the walk.
                            val parentHandle = h0_2.j.get(emissionParent) as k_2?
                            emissionParent = parentHandle?.parent
                        }
                        // If the parent chain never reaches the collecting job, this throws
                        // instead of counting.
                        if (emissionParent !== collectJob) {
                            throw IllegalStateException("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of "
                                + emissionParent + ", expected child of " + collectJob
                                + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
                        }
                        // When the walk ended at a null job, the check passes but nothing is
                        // counted.
                        if (collectJob != null) {
                            count++
                        }
                    } else if (element !== collectElement) {
                        // One mismatch makes the count negative, and it stays negative for any
                        // realistic number of later increments. For example, MIN_VALUE plus 5 is
                        // still negative.
                        count = Int.MIN_VALUE
                    } else {
                        count++
                    }
                    return count
                }
            }
            return n_2.a
        }
    }
