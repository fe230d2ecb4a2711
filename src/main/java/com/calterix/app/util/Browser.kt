package com.calterix.app.util

import android.content.Context
import android.content.Intent
import androidx.core.net.toUri

/** Opens [url] in Chrome when it is installed, else in whichever app handles web links. */
fun openInChrome(context: Context, url: String) {
    val intent = Intent(Intent.ACTION_VIEW, url.toUri()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    val chrome = Intent(intent).setPackage("com.android.chrome")
    context.startActivity(if (chrome.resolveActivity(context.packageManager) != null) chrome else intent)
}
