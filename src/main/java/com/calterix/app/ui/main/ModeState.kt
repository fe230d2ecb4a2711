@file:JvmName("MainScreenKt")
@file:JvmMultifileClass

package com.calterix.app.ui.main

import androidx.compose.runtime.MutableState

// The state helpers of MainScreen that compiled callers reach through MainScreenKt.

/** Sets the prompt first, then the mode (the compiled form of switchMode). */
fun setModeAndSession(modeState: MutableState<MainMode>, promptState: MutableState<in String?>, mode: MainMode, prompt: String?) {
    promptState.value = prompt
    modeState.value = mode
}

fun writeFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun readFlag(state: MutableState<Boolean>): Boolean = state.value
