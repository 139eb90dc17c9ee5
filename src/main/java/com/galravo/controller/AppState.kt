/*
 * Holds app-wide state as a singleton: PDFs found by scanning external storage, stored favorite
 * and recent file rows, sort order, theme and pro membership, all as Compose snapshot state so the
 * UI recomposes when they change. initialize runs its setup once. It reads theme and sort from
 * settings, starts a storage scan and registers a database listener that reloads the stored rows.
 * Scans and sorting run on the IO scope, while the snapshot lists are rewritten on Main through
 * the caller's lifecycle scope. Favorite and recent toggles change the in-memory list first and
 * write to the database in the background.
 */
package com.galravo.controller

import android.content.Context
import android.os.Environment
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.galravo.pdfreader.data.AppDatabase
import com.galravo.pdfreader.data.getAllPDFFiles
import com.galravo.pdfreader.data.quickFavorite
import com.galravo.pdfreader.data.quickRecent
import com.galravo.pdfreader.data.models.PDFFile
import com.galravo.pdfreader.data.models.PDFModel
import com.galravo.pdfreader.utils.MuPDFThumbMaker
import com.galravo.pdfreader.utils.getPdfFiles
import com.galravo.pdfreader.utils.hasStoragePermission
import com.galravo.pdfreader.utils.logIt
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

@Singleton
class AppState @Inject constructor(
    @ApplicationContext private val context: Context,
    private val db: AppDatabase,
    val settings: AppSettings,
    val removeAdsProduct: RemoveAdsProduct
) {

    /**
     * Set by initialize so that later calls return at once.
     */
    private var isInitialized: Boolean = false

    var thumbnailMaker: MuPDFThumbMaker? = null
    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the other work launched
     * here.
     */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    val pdfModels = mutableStateListOf<PDFModel>()
    val pdfFiles = mutableStateListOf<PDFFile>()

    /**
     * Read once at construction; refreshPdfModels scans storage only while this is true.
     */
    var hasPermission by mutableStateOf(hasStoragePermission(context))
    /**
     * Stays null unless a stored Light or Dark theme is read, or updateTheme sets it.
     */
    var darkTheme by mutableStateOf<Boolean?>(null)
        private set

    /**
     * Starts from the stored value; verifyMembership then overwrites it with the purchase check
     * result.
     */
    var isProMember by mutableStateOf(settings.isProMember)

    init {
        verifyMembership()
        removeAdsProduct.run {
            // Membership is checked again after each purchase callback.
            setPurchaseListener { verifyMembership() }
        }
    }

    enum class PDFFilesSort {
        Name,
        ModifiedTime,
        FileSize
    }

    private fun getSortSettings() {
        // A null stored sort keeps the default ModifiedTime.
        settings.sort?.let { sort = it }
        sortReversed = settings.isSortReversed
    }

    private fun getTheme() {
        when (settings.themeType) {
            AppSettings.ThemeType.Light -> {
                darkTheme = false
            }
            AppSettings.ThemeType.Dark -> {
                darkTheme = true
            }
            else -> {}
        }
    }

    // Emits the list once when the first ten models are found, then the full list at the end
    private fun loadPdfFiles(): Flow<List<PDFModel>> {
        return flow {
            val files = mutableListOf<PDFModel>()
            getPdfFiles(
                context,
                Environment.getExternalStorageDirectory()!!
            ) { model ->
                files.add(model)
                // Emits exactly once, when the tenth model arrives. The same list keeps growing
                // afterwards, so collectors must copy it.
                if (files.size == 10) {
                    emit(files)
                }
            }
            // Final emission of the full list; with fewer than ten files this is the only
            // emission.
            emit(files)
        }
    }

    var sortReversed: Boolean = false
        private set
    var sort: PDFFilesSort = PDFFilesSort.ModifiedTime
        private set

    /**
     * Sorts the given list in place and returns that same list. The default direction is newest
     * first for ModifiedTime, largest first for FileSize and A to Z for Name; sortReversed flips
     * each one. For example, sizes 5, 20 and 1 become 20, 5, 1, or 1, 5, 20 when reversed.
     */
    private suspend fun sortPdfFiles(
        list: MutableList<PDFModel> = pdfModels.toMutableList(),
        sort: PDFFilesSort = this.sort,
        sortReversed: Boolean = this.sortReversed
    ) = list.apply {
        when (sort) {
            PDFFilesSort.ModifiedTime -> {
                if (sortReversed) {
                    sortBy { it.lastModified }
                } else {
                    sortByDescending { it.lastModified }
                }
            }
            PDFFilesSort.Name -> {
                if (sortReversed) {
                    sortByDescending { it.fileName }
                } else {
                    sortBy { it.fileName }
                }
            }
            PDFFilesSort.FileSize -> {
                if (sortReversed) {
                    sortBy { it.size }
                } else {
                    sortByDescending { it.size }
                }
            }
        }
    }

    private fun verifyMembership() {
        try {
            scope.launch {
                val isPurchased = removeAdsProduct.isPurchased()
                // Stored so that the next start's initial isProMember matches the last check.
                settings.isProMember = isPurchased
                isProMember = isPurchased
            }
        } catch (ex: Exception) {
            ex.logIt()
        }
    }

    suspend fun initialize(lifecycleScope: CoroutineScope) {
        if (isInitialized) return
        isInitialized = true
        getTheme()
        getSortSettings()
        // The scan runs in its own coroutine, so initialize returns without waiting for it.
        scope.launch { refreshPdfModels(lifecycleScope) }
        // Stored rows are loaded only once the database signals that it is initialized, and again
        // on each later signal.
        db.setInitializationListener { scope.launch { refreshPdfFiles(lifecycleScope) } }
    }

    suspend fun quickFavorite(path: String, favorite: Boolean): PDFFile {
        val now = System.currentTimeMillis()
        val index = pdfFiles.indexOfFirst { it.path == path }
        // A known path is replaced by a copy so the snapshot list notifies observers. An unknown
        // path is added at the front with a null id and the current time. Either way the flag is
        // written through db.scope, so the caller does not wait for the write.
        if (index > -1) {
            pdfFiles[index] = pdfFiles[index].copy(isFavorite = favorite)
            db.scope.launch { db.quickFavorite(path, favorite, now) }
            return pdfFiles[index]
        } else {
            return PDFFile(null, path, favorite, false, now).also { file ->
                pdfFiles.add(0, file)
                db.scope.launch { db.quickFavorite(file.path, favorite, now) }
            }
        }
    }

    /**
     * Mirrors quickFavorite. A new entry created here is not a favorite.
     */
    suspend fun quickRecent(path: String, recent: Boolean): PDFFile {
        val now = System.currentTimeMillis()
        val index = pdfFiles.indexOfFirst { it.path == path }
        if (index > -1) {
            pdfFiles[index] = pdfFiles[index].copy(isRecent = recent)
            db.scope.launch { db.quickRecent(path, recent, now) }
            return pdfFiles[index]
        } else {
            return PDFFile(null, path, false, recent, now).also { file ->
                pdfFiles.add(0, file)
                db.scope.launch { db.quickRecent(file.path, recent, now) }
            }
        }
    }

    suspend fun refreshPdfFiles(lifecycleScope: CoroutineScope) {
        val files = db.getAllPDFFiles()
        // The database is read on the caller's dispatcher; the snapshot list is changed only on
        // Main, where the stored rows replace the whole list.
        lifecycleScope.launch(Dispatchers.Main) {
            pdfFiles.clear()
            for (file in files) pdfFiles.add(file)
        }
    }

    suspend fun refreshPdfModels(lifecycleScope: CoroutineScope) {
        if (hasPermission) {
            // Each emission is copied before sorting, because the flow keeps appending to the list
            // it emitted. Each emission replaces the whole visible list rather than adding to it:
            // sorted in emission order and swapped in one step on Main, so no file is listed twice.
            loadPdfFiles().collect { models ->
                val modelsList = models.toMutableList()
                sortPdfFiles(modelsList)
                lifecycleScope.launch(Dispatchers.Main) {
                    pdfModels.clear()
                    pdfModels.addAll(modelsList)
                }
            }
        }
    }

    suspend fun updateSorting(
        lifecycleScope: CoroutineScope,
        sort: PDFFilesSort,
        reversed: Boolean
    ) {
        // Returns without work when neither the order nor the direction changes.
        if (this@AppState.sort == sort && sortReversed == reversed) return
        settings.sort = sort
        settings.isSortReversed = reversed
        val modelsList = pdfModels.toMutableList()
        sortPdfFiles(modelsList, sort, reversed).run {
            // The list is cleared on the calling thread and refilled later on Main, so observers
            // can briefly see it empty.
            pdfModels.clear()
            lifecycleScope.launch(Dispatchers.Main) {
                for (model in this@run) pdfModels.add(model)
                // The sort fields change only after the refill, while settings were written at
                // once above.
                this@AppState.sort = sort
                this@AppState.sortReversed = reversed
            }
        }
    }

    /**
     * A null type clears the stored choice. Light, or any non-null type other than Dark, sets
     * darkTheme to false.
     */
    fun updateTheme(themeType: AppSettings.ThemeType?) {
        settings.themeType = themeType
        when (themeType) {
            null -> {
                darkTheme = null
            }
            AppSettings.ThemeType.Dark -> {
                darkTheme = true
            }
            else -> {
                darkTheme = false
            }
        }
    }

}
