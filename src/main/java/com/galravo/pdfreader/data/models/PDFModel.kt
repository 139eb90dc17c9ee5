/*
 * Wraps a File for display, reading its name, path, size and modification time from disk on each
 * access. It formats the date and size as text for the UI. bitmap is Compose state, so assigning
 * it triggers recomposition wherever it is read, and it is not part of equality.
 */
package com.galravo.pdfreader.data.models

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.Formatter
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap
import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

data class PDFModel(val id: Int = 0, val file: File) : Serializable {

    val fileName: String get() = file.name
    /**
     * Built from lastModified, so a missing file gives 0 and shows the date of the epoch start.
     */
    val formattedDate: String
        get() {
            val date = java.util.Date()
            date.time = lastModified
            return pdfDateFormatter.format(date)
        }
    val path: String get() = file.absolutePath
    fun getFormattedSize(context: Context): String = Formatter.formatShortFileSize(context, size)
    val lastModified: Long get() = file.lastModified()
    val size: Long get() = file.length()

    var bitmap: ImageBitmap? by mutableStateOf(null)

    companion object {
        // One SimpleDateFormat, which is not thread-safe, is shared by every PDFModel, and its
        // locale is fixed when the class loads.
        @SuppressLint("SimpleDateFormat")
        private val pdfDateFormatter = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
    }

    /**
     * Equal when both id and absolute path match; otherwise it falls back to identity through
     * super.equals.
     */
    override fun equals(other: Any?): Boolean {
        if (other is PDFModel) {
            if (other.id == id && other.path == path) {
                return true
            }
        }
        return super.equals(other)
    }

    /**
     * Combines id with the File's hash, so id 0 gives 31 * file.hashCode().
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + file.hashCode()
        return result
    }
}
