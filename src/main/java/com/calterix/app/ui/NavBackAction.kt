/*
 * Maps an integer action id to a navigation step on the given NavHostController. Ids 0, 1, 2, 5
 * and 6 navigate to fixed routes, and ids 3, 4 and 7 through 11 pop one entry. Every other id
 * returns to main: the back stack is scanned from the top down for the nearest entry that counts
 * as main, and the stack is then popped down to that destination, which stays in place. When no
 * such entry exists, nothing is popped and a message is logged.
 */
package com.calterix.app.ui

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.Navigator

import android.util.Log

/** 无参导航 Action：0=Settings 1=LinkParse 2=Mine 5=Usage 6=Automation，3、4、7–11 返回上一页，其余弹栈回到 main。 */
class NavBackAction(val navController: NavHostController, val actionId: Int) : () -> Unit {
        override fun invoke() {
            when (actionId) {
                0 -> navController.navigate("settings")
                1 -> navController.navigate("tools/linkparse")
                2 -> navController.navigate("inspiration/mine")
                5 -> navController.navigate("settings/usage")
                6 -> navController.navigate("settings/automation")
                3, 4, 7, 8, 9, 10, 11 -> navController.popBackStack()
                else -> {
                    val controller = navController
                    // currentBackStack lists entries from bottom to top, so the iterator starts
                    // past the last element and walks backwards from the top.
                    val backQueue = controller.currentBackStack.value
                    val popped: Boolean
                    if (!backQueue.isEmpty()) {
                        val poppedNavigators = ArrayList<Any?>()
                        val iterator = backQueue.listIterator(backQueue.size)
                        var found: Any?
                        var matched: Boolean
                        // 从栈顶向下查找路由为 main 的条目，途经的条目都会被弹出
                        do {
                            // Running off the bottom of the stack leaves found null, which later
                            // selects the not-found branch.
                            if (!iterator.hasPrevious()) {
                                found = null
                                break
                            }
                            found = iterator.previous()
                            val entry = found as NavBackStackEntry
                            val destination = entry.destination
                            val arguments = entry.arguments
                            matched = destination.route == "main"
                            if (!matched) {
                                // When the route string differs, matchRoute checks whether main
                                // resolves to this same destination. Each argument it extracts
                                // must then be present in the entry and compare equal under its
                                // NavType. For example, an entry missing one of those keys does
                                // not count as main.
                                val deepLinkMatch = destination.matchRoute("main")
                                if (deepLinkMatch != null && destination == deepLinkMatch.destination) {
                                    val matchingArgs = deepLinkMatch.matchingArgs
                                    if (arguments != null && matchingArgs != null) {
                                        matched = true
                                        for (key in matchingArgs.keySet()) {
                                            if (!arguments.containsKey(key)) {
                                                matched = false
                                                break
                                            }
                                            val type = deepLinkMatch.destination.arguments[key]?.type
                                            val matchingValue = type?.get(matchingArgs, key)
                                            val entryValue = type?.get(arguments, key)
                                            if (type != null && !type.valueEquals(matchingValue, entryValue)) {
                                                matched = false
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                            if (!matched) {
                                poppedNavigators.add(controller.navigatorProvider.getNavigator<Navigator<*>>(entry.destination.navigatorName))
                            }
                        } while (!matched)
                        val targetDestination = (found as NavBackStackEntry?)?.destination
                        popped = if (targetDestination != null) {
                            // With inclusive set to false, the entries above the found destination
                            // are removed while that destination itself is kept.
                            controller.popBackStack(targetDestination.id, false)
                        } else {
                            Log.i("NavController",
                                "Ignoring popBackStack to route main as it was not found on the current back stack")
                            false
                        }
                    } else {
                        popped = false
                    }
                }
            }
        }
    }
