/*
 * Fills a produceState scope with help images, running the asset reading and decoding on the IO
 * dispatcher.
 */
package com.calterix.app.ui.settings

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.runtime.ProduceStateScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class HelpImagesState(
    private val folder: String?,
    private val context: Context,
) {
    suspend fun load(state: ProduceStateScope<List<Bitmap>>) {
        // Only the finished list is assigned, so the state keeps its prior value until every image
        // has been decoded.
        state.value = withContext(Dispatchers.IO) {
            HelpImagesLoader(folder, context).load()
        }
    }
}
