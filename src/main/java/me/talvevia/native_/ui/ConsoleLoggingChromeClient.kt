/*
 * Sends each WebView JavaScript console message to logcat at info level, with its level and source
 * line; a null message is skipped, and every call still returns true.
 */
package me.talvevia.native_.ui

import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient

class ConsoleLoggingChromeClient : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        if (consoleMessage != null) Log.i("TalveViaPack", "[JS:${consoleMessage.messageLevel()}] ${consoleMessage.message()} @${consoleMessage.lineNumber()}")
        // Returning true tells WebView the message was handled here.
        return true
    }
}
