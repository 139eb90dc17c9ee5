package com.galravo.qawazlogger

import android.util.Log

/**
 * Sends error messages, with an optional throwable, to Android's Log.e.
 */
object QLogger {
    @JvmStatic
    fun logError(tag: String, message: String, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }
}
