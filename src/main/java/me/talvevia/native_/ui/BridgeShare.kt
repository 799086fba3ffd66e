package me.talvevia.native_.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens the system share chooser for a content [uri] of type [mime], readable by the chosen app. */
fun bridgeShare(context: Context, chooserTitle: String, uri: Uri, mime: String) {
    val send = Intent(Intent.ACTION_SEND).apply {
        type = mime
        putExtra(Intent.EXTRA_STREAM, uri)
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    val chooser = Intent.createChooser(send, chooserTitle)
    // Outside an activity the chooser needs a task of its own.
    if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(chooser)
}
