package com.galravo.pdfreader.data

import android.content.Context
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import database.Database
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The app's stored files: one SQLDelight database in the app's database folder, opened on [scope].
 */
@Singleton
class AppDatabase @Inject constructor(@ApplicationContext context: Context) {

    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    lateinit var db: Database
        private set

    private var isInitialized = false
    private val listeners = mutableListOf<() -> Unit>()

    init {
        scope.launch {
            db = Database(AndroidSqliteDriver(Database.Schema, context, "pdfreader.db"))
            // Opening happens here rather than on the first query, so that the listeners may read.
            db.pDFFileQueries.getAll().executeAsList()
            val waiting = synchronized(listeners) {
                isInitialized = true
                listeners.toList().also { listeners.clear() }
            }
            waiting.forEach { it() }
        }
    }

    /**
     * Calls listener once the database is open: at once if it already is.
     */
    fun setInitializationListener(listener: () -> Unit) {
        val ready = synchronized(listeners) {
            if (!isInitialized) listeners.add(listener)
            isInitialized
        }
        if (ready) listener()
    }
}
