/*
 * Holds PDF helpers and fixed folder paths under the external storage root. On first access the
 * object's initializer creates the PDFReader and AddPassword folders, logging any failure through
 * logIt. isPDFEncrypted opens a file with iText to test for encryption, and scanFile hands paths
 * to the media scanner.
 */
package com.galravo.pdfreader.utils

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import com.itextpdf.text.pdf.PdfReader
import com.galravo.pdfreader.R
import java.io.File
import java.io.IOException

object Utility {
    const val pdfExtension = ".pdf"

    private val externalStorageDir: File = Environment.getExternalStorageDirectory()
    /**
     * Publicly reassignable, but init reads it only once, so a later value is not created as a
     * folder.
     */
    var addPasswordStorageDir = "${externalStorageDir}/PDFReader/AddPassword/"
    private var mediaStorageDir = "${externalStorageDir}/PDFReader/"

    init {
        try {
            val fileMediaStorage = File(mediaStorageDir)
            val fileAddPasswordStorage = File(addPasswordStorageDir)

            if (!fileMediaStorage.exists()) {
                fileMediaStorage.mkdirs()
            }

            if (!fileAddPasswordStorage.exists()) {
                fileAddPasswordStorage.mkdirs()
            }
        } catch (e: Exception) {
            e.logIt()
        }
    }

    /**
     * Opens the file with the app name as password and reports the reader's encrypted flag; any
     * IOException, including a failed open, yields true.
     */
    fun isPDFEncrypted(context: Context, path: String): Boolean {
        var reader: PdfReader? = null
        var isEncrypted = false

        try {
            reader = PdfReader(path, context.getString(R.string.app_name).toByteArray())
            isEncrypted = reader.isEncrypted
            reader.close()
        } catch (ex: IOException) {
            ex.printStackTrace()
            isEncrypted = true // make it true if file can't be read, user will be asked for password thus error can be avoided.
        }
        return isEncrypted
    }

    // scan file to show pdf in gallery
    fun scanFile(
        context: Context,
        path: Array<String>?,
        onScanCompletedListener: MediaScannerConnection.OnScanCompletedListener?
    ) {
        // Passing null MIME types lets the scanner infer each type from the file extension.
        MediaScannerConnection.scanFile(context.applicationContext, path, null, onScanCompletedListener)
    }
}
