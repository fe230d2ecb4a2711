/*
 * Seeds the form's prompt from initialPrompt unless it is null or blank.
 */
package com.calterix.app.ui.create

class ImageScreenInitialPrompt(private val initialPrompt: String?, private val vm: ImageViewModel) {
    suspend fun run() {
        if (!initialPrompt.isNullOrBlank())
            vm.updateForm { it.copy(prompt = initialPrompt) }
    }
}
