package org.briraro.logger

import android.util.Log

object QLog {
    /**
     * Logs at info level through Log.i, with an optional throwable.
     */
    @JvmStatic
    fun info(tag: String, message: String, throwable: Throwable?) {
        Log.i(tag, message, throwable)
    }

    /**
     * Logs at error level through Log.e, with an optional throwable.
     */
    @JvmStatic
    fun error(tag: String, message: String, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }
}
