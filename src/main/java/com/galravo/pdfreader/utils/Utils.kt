/*
 * Shared helpers for logging, PDF discovery, permission checks, ads and list updates. getPdfFiles
 * walks a directory tree depth first, looks up each PDF's MediaStore id and hands a PDFModel to a
 * suspending callback, skipping app-data paths and dot-named parent folders. The logIt overloads
 * send throwables to QLogger under the "PDFReader" tag.
 */
package com.galravo.pdfreader.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.core.content.ContextCompat
import com.galravo.pdfreader.R
import com.galravo.pdfreader.data.models.PDFModel
import com.galravo.qawazlogger.QLogger
import java.io.File
import org.briraro.ads.InterstitialDisplayer
import org.briraro.logger.QLog

const val TAG = "UtilsKt"

fun Throwable.logIt(message: String = "Exception") {
    QLogger.logError("PDFReader", message, this)
}

/**
 * The message lines are joined with newlines into a single log entry.
 */
fun Throwable.logIt(message: List<String>) {
    QLogger.logError("PDFReader", message.joinToString(separator = "\n"), this)
}

/**
 * The callback runs once per accepted file, in listFiles order within each folder; a null listing,
 * such as for an unreadable folder, is logged and that branch is skipped.
 */
suspend fun getPdfFiles(context: Context, file: File, onModel: suspend (PDFModel) -> Unit) {
    val files = file.listFiles()
    if (files == null) {
        Throwable(message = "list files returned null")
            .logIt("getFilesList in main returns null")
    } else {
        QLog.info("PDFReader", "SIZEEEE " + files.size, null)
        for (i in files.indices) {
            if (files[i].isDirectory) {
                getPdfFiles(context, files[i], onModel)
            } else {
                // The suffix check is case-sensitive, so "report.PDF" is not listed.
                if (files[i].name.endsWith(".pdf")) {
                    var pdfId = -1
                    // get media id
                    try {
                        val cursor = context.contentResolver.query(
                            MediaStore.Files.getContentUri("external"),
                            arrayOf(MediaStore.Files.FileColumns._ID),
                            MediaStore.Files.FileColumns.DATA + " LIKE ?", arrayOf(files[i].absolutePath),
                            null
                        )

                        if (cursor != null) {
                            // An empty cursor leaves pdfId at -1, and the cursor is closed either
                            // way.
                            if (cursor.moveToFirst()) {
                                val id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID))
                                pdfId = id.toInt()
                                QLogger.logError(TAG, "PDF Id: $id", null)
                            }
                            cursor.close()
                        }
                    } catch (e: Exception) {
                        QLogger.logError(TAG, "getPdfFiles asd: ", e)
                    }

                    // pdfId stays -1 when no MediaStore row matched or the query threw.
                    val model = PDFModel(pdfId, files[i])
                    // Paths such as /storage/emulated/0/Android/data/... are skipped. Only the
                    // direct parent's name is tested, so a file in "x.y/" is skipped but one in
                    // ".hidden/sub/" passes, and continue moves on to the next sibling.
                    if (!model.file.absolutePath.contains("0/Android/data")) {
                        val parentFile = model.file.parentFile
                        if (parentFile != null) {
                            if (parentFile.name != null && parentFile.name.contains(".")) {
                                continue
                            }
                        }
                        onModel(model)
                    }
                }
            }
        }
    }
}

/**
 * On Android 11 and later only all-files access counts; on 6 to 10 the runtime read permission is
 * checked; below 6 the result is false.
 */
fun hasStoragePermission(context: Context): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        Environment.isExternalStorageManager()
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    } else {
        false
    }
}

/**
 * onFinished runs on failure or when the ad is shown, not after it is dismissed.
 */
fun InterstitialDisplayer.loadAdAndShow(context: Context, onFinished: (() -> Unit)? = null) {
    loadAndShowInterstitialAd(
        context.getString(R.string.interstitial_id),
        onFailure = { onFinished?.invoke() },
        onShown = { onFinished?.invoke() }
    )
}

/**
 * Only the first match is replaced and nothing is inserted when none matches; the Boolean tells
 * the caller which case happened.
 */
fun <T> SnapshotStateList<T>.replaceFirst(predicate: (T) -> Boolean, newItem: T): Boolean {
    val index = indexOfFirst { predicate(it) }
    if (index > -1) {
        set(index, newItem)
        return true
    }
    return false
}

fun File.toPDFModel(): PDFModel {
    // An id of -1 marks a model with no MediaStore id, as getPdfFiles does when lookup fails.
    return PDFModel(id = -1, file = this)
}
