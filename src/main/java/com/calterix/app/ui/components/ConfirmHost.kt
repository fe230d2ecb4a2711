@file:JvmName("ConfirmerKt")

package com.calterix.app.ui.components

import B.e_2
import L.P_2
import L.q1_2
import L.w1_2
import M0.k_2
import a0.b_2
import a0.l_2
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.c_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.calterix.app.ui.rememberScreenTheme
import com.calterix.app.ui.theme.HoneyTheme
import t.i_2

@Composable
fun ConfirmHost() {
    // Returns before drawing anything while no request is pending, so the dialog disappears as
    // soon as the request becomes null.
    val req = rememberScreenTheme(state = Confirmer.request).value ?: return
    val colors = HoneyTheme.currentColors()

    P_2.a(
        onDismissRequest = { Confirmer.dismiss() },
        buttons = {
            Column(
                modifier = c_2.b(l_2.a, 1f),
                verticalArrangement = i_2.c,
                horizontalAlignment = b_2.u
            ) {
                // The alternative action sits above confirm and appears only when altText is set.
                if (req.altText != null) {
                    P_2.d(
                        onClick = remember(req) { ConfirmAction(req, 0) },
                        modifier = c_2.b(l_2.a, 1f)
                    ) {
                        q1_2.b(
                            text = req.altText,
                            color = colors.accent,
                            fontWeight = k_2.m
                        )
                    }
                }
                // Keyed on the request, so the click action is rebuilt for each new request and
                // never holds an earlier one.
                P_2.d(
                    onClick = remember(req) { ConfirmAction(req, 1) },
                    modifier = c_2.b(l_2.a, 1f)
                ) {
                    // With an alternative action present, the confirm button is de-emphasised
                    q1_2.b(
                        text = req.confirmText,
                        color = if (req.altText != null) colors.textPrimary else colors.accent,
                        fontWeight = if (req.altText != null) k_2.k else k_2.m
                    )
                }
                // Cancel and outside dismissal both go through Confirmer.dismiss, which runs none
                // of the request's callbacks.
                P_2.d(
                    onClick = { Confirmer.dismiss() },
                    modifier = c_2.b(l_2.a, 1f)
                ) {
                    q1_2.b(
                        text = req.cancelText,
                        color = colors.textSecondary
                    )
                }
            }
        },
        title = {
            q1_2.b(
                text = req.title,
                style = w1_2.a.current.h,
                color = colors.textPrimary
            )
        },
        text = {
            q1_2.b(
                text = req.message,
                style = w1_2.a.current.k,
                color = colors.textSecondary
            )
        },
        shape = e_2.b(20),
        backgroundColor = colors.surfaceElevated
    )
}
