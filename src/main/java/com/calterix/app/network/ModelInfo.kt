/*
 * Names a model by id, with a list of capability strings that is empty by default.
 */
package com.calterix.app.network

data class ModelInfo(
    val id: String,
    val capabilities: List<String> = emptyList(),
)
