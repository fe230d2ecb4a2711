/*
 * Accepts files named with the task id plus an underscore, such as 42_x.
 */
package com.calterix.app.ui.tools

import com.calterix.app.network.LinkParseTask

class TaskFileFilter(val task: LinkParseTask) : java.io.FileFilter {
    override fun accept(file: java.io.File): Boolean {
        return file.name.startsWith("${task.id}_")
    }
}
