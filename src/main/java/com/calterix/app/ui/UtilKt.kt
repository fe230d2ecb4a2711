@file:JvmName("UtilKt")

package com.calterix.app.ui

import O.d0_2
import O.p_2

import f4.S_2

/** 在组合作用域内把 S_2 收集为 d0_2 状态 */
fun S_2.rememberScreenTheme(composer: p_2): d0_2 {
    // W and q bracket the h call. Keep them paired and in this order.
    composer.W(103571248)
    val state = b4.a.h(this, composer)
    composer.q(false)
    return state
}
