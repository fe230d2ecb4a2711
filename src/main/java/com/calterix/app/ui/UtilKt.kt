/*
 * Exposes a StateFlow to Compose as State by delegating to collectAsState, so each emission
 * recomposes its readers.
 */
@file:JvmName("UtilKt")

package com.calterix.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import kotlinx.coroutines.flow.StateFlow

/** 在组合作用域内把 StateFlow 收集为 State 状态 */
@Composable
fun <T> StateFlow<T>.collectState(): State<T> {
    return collectAsState()
}
