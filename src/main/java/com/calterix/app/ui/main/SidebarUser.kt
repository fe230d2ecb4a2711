/*
 * Value holder for a sidebar user, compared by its fields.
 */
package com.calterix.app.ui.main

data class SidebarUser(
    val name: String,
    val plan: String,
    val activated: Boolean,
)
