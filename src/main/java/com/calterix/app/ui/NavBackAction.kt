package com.calterix.app.ui

import androidx.navigation.NavHostController

/** 无参导航 Action：0=Settings 1=LinkParse 2=Mine 5=Usage 6=Automation，3、4、7–11 返回上一页，其余弹栈回到 main。 */
class NavBackAction(val navController: NavHostController, val actionId: Int) : () -> Unit {
        override fun invoke() {
            when (actionId) {
                0 -> navController.navigate("settings")
                1 -> navController.navigate("tools/linkparse")
                2 -> navController.navigate("inspiration/mine")
                5 -> navController.navigate("settings/usage")
                6 -> navController.navigate("settings/automation")
                // These ids pop exactly one entry, whatever screen is on top.
                3, 4, 7, 8, 9, 10, 11 -> navController.popBackStack()
                else -> navController.popBackStack("main", false)
            }
        }
    }
