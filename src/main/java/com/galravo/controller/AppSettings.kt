/*
 * Keeps five settings in the private "app_settings" preferences file. Each property reads its key
 * on every get and writes it with apply on every set, so nothing is cached in memory and writes
 * finish in the background.
 */
package com.galravo.controller

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * What the app keeps across restarts, in SharedPreferences.
 */
@Singleton
class AppSettings @Inject constructor(@ApplicationContext context: Context) {

    enum class ThemeType { Light, Dark }

    /**
     * One preferences file holds all five settings, and the key strings are the only link between
     * a stored value and its property.
     */
    private val prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    /** Null follows the system theme. */
    var themeType: ThemeType?
        get() = prefs.getString("themeType", null)?.let { ThemeType.valueOf(it) }
        set(value) = prefs.edit().putString("themeType", value?.name).apply()

    /**
     * Stored by constant name and read back with valueOf, so a stored name that no longer matches
     * a constant throws on read. The value is null when never set.
     */
    var sort: AppState.PDFFilesSort?
        get() = prefs.getString("sort", null)?.let { AppState.PDFFilesSort.valueOf(it) }
        set(value) = prefs.edit().putString("sort", value?.name).apply()

    var isSortReversed: Boolean
        get() = prefs.getBoolean("isSortReversed", false)
        set(value) = prefs.edit().putBoolean("isSortReversed", value).apply()

    var isProMember: Boolean
        get() = prefs.getBoolean("isProMember", false)
        set(value) = prefs.edit().putBoolean("isProMember", value).apply()

    /** Epoch milliseconds of the last review request, 0 before the first. */
    var lastTimeRatedApp: Long
        get() = prefs.getLong("lastTimeRatedApp", 0L)
        set(value) = prefs.edit().putLong("lastTimeRatedApp", value).apply()
}
