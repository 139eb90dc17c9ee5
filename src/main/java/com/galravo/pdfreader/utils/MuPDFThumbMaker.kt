package com.galravo.pdfreader.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import com.artifex.mupdfdemo.MuPDFCore
import com.artifex.mupdfdemo.PageView

/**
 * Draws page thumbnails through a MuPDFCore that can be re-pointed at another file. One maker is
 * shared (AppState.thumbnailMaker) by many coroutines, so opening a file and drawing run one at a
 * time. A file that needs a password has no pages here; one it cannot open throws to the caller.
 * Each thumbnail is backed by its own android Bitmap, which the caller may recycle.
 */
class MuPDFThumbMaker(context: Context, filePath: String) {

    private val context: Context = context.applicationContext ?: context

    private var core: MuPDFCore? = null

    init {
        reInitialize(filePath)
    }

    /**
     * Points the maker at filePath. It stays on the open core when that is the same file.
     */
    @Synchronized
    fun reInitialize(filePath: String) {
        if (core?.mFileName == filePath) return
        core?.onDestroy()
        core = null
        core = MuPDFCore(context, filePath)
    }

    /** Pages of the current file; 0 when it could not be opened or needs a password. */
    @Synchronized
    fun countPages(): Int {
        val core = core ?: return 0
        return if (core.needsPassword()) 0 else core.countPages()
    }

    /**
     * The 0-based page `at` of filePath drawn by the core's page view into a width by height
     * bitmap. Throws when the file has no such page.
     */
    @Synchronized
    fun thumbnailOfPage(filePath: String, at: Int, width: Int, height: Int): ImageBitmap {
        reInitialize(filePath)
        if (at !in 0 until countPages()) throw IndexOutOfBoundsException("No page $at in $filePath")
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        PageView(context, core, at).apply {
            layout(0, 0, width, height)
            draw(Canvas(bitmap))
        }
        return bitmap.asImageBitmap()
    }

    /**
     * Draws one thumbnail on the calling thread, one at a time with every other use of this maker,
     * and hands it to onResult.
     */
    fun getThumbnailOnSingleThread(path: String, page: Int, width: Int, height: Int, onResult: (ImageBitmap) -> Unit) {
        onResult(thumbnailOfPage(path, page, width, height))
    }
}
