package com.calterix.app.ui

import C2.G_2
import C2.f_2
import C2.k_2

import G3.n_2

import android.util.Log

/** 无参导航 Action：0=Settings 1=LinkParse 2=Mine 5=Usage 6=Automation，3、4、7–11 返回上一页，其余弹栈回到 main。 */
class NavBackAction(val navController: G_2, val actionId: Int) : T3.a<n_2> {
        override fun c(): n_2 {
            when (actionId) {
                0 -> G_2.l(navController, "settings")
                1 -> G_2.l(navController, "tools/linkparse")
                2 -> G_2.l(navController, "inspiration/mine")
                5 -> G_2.l(navController, "settings/usage")
                6 -> G_2.l(navController, "settings/automation")
                // These ids pop exactly one entry, whatever screen is on top.
                3, 4, 7, 8, 9, 10, 11 -> navController.m()
                else -> {
                    val controller = navController
                    val backQueue = controller.g
                    val popped: Boolean
                    // With an empty back stack nothing is popped and b() is never called.
                    if (!backQueue.isEmpty()) {
                        val poppedNavigators = ArrayList<Any?>()
                        // The walk starts at position a() and moves toward the bottom with
                        // previous().
                        val iterator = backQueue.listIterator(backQueue.a())
                        var found: Any?
                        var matched: Boolean
                        // 从栈顶向下查找路由为 main 的条目，途经的条目都会被弹出
                        do {
                            // If the bottom is reached without a match, found stays null. Nothing
                            // is popped and only a log line is written.
                            if (!iterator.hasPrevious()) {
                                found = null
                                break
                            }
                            found = iterator.previous()
                            val entry = found as k_2
                            val destination = entry.j
                            val arguments = entry.g()
                            // A direct route match ends the search. Otherwise d("main") is tried,
                            // and it must resolve to this same destination.
                            matched = destination.o == "main"
                            if (!matched) {
                                val deepLinkMatch = destination.d("main")
                                if (deepLinkMatch != null && destination == deepLinkMatch.i) {
                                    val matchingArgs = deepLinkMatch.j
                                    // If either bundle is null, matched stays false and the entry
                                    // is popped.
                                    if (arguments != null && matchingArgs != null) {
                                        matched = true
                                        // Every key in the match arguments must exist in the entry
                                        // and compare equal through f. One missing or unequal key
                                        // rejects the entry.
                                        for (key in matchingArgs.keySet()) {
                                            if (!arguments.containsKey(key)) {
                                                matched = false
                                                break
                                            }
                                            val type = (deepLinkMatch.i.m.get(key) as f_2?)?.a
                                            val matchingValue = type?.a(key, matchingArgs)
                                            val entryValue = type?.a(key, arguments)
                                            if (type != null && !type.f(matchingValue, entryValue)) {
                                                matched = false
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                            if (!matched) {
                                // Only entries above the target are collected, because the loop
                                // ends on the matching entry and never adds it.
                                poppedNavigators.add(controller.v.b(entry.j.i))
                            }
                        } while (!matched)
                        val targetDestination = (found as k_2?)?.j
                        popped = if (targetDestination != null) {
                            controller.c(poppedNavigators, targetDestination, false, false)
                        } else {
                            Log.i("NavController",
                                "Ignoring popBackStack to route main as it was not found on the current back stack")
                            false
                        }
                    } else {
                        popped = false
                    }
                    // b() runs only after a successful pop.
                    if (popped) {
                        controller.b()
                    }
                }
            }
            return n_2.a
        }
    }
