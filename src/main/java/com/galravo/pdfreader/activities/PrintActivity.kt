/*
 * Hands a PDF file at a given path to the Android print framework. A composable launcher starts
 * this activity with the path as an intent extra, and onCreate reads the path back under the same
 * key. If the path is absent, onCreate finishes at once; otherwise it gives a PdfDocumentAdapter
 * to PrintManager.print. The print system then calls the adapter's onLayout and onWrite, and
 * onWrite streams the file's bytes unchanged into the print destination.
 */
package com.galravo.pdfreader.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.galravo.pdfreader.R
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class PrintActivity : Activity() {

    companion object {

        /**
         * The launcher's putExtra and getFilePathFromIntent both use this key, so changing it on
         * one side only makes onCreate finish without printing.
         */
        const val FilePathKey = "file_path"

        interface PrintActivityLauncher {
            fun launch(path: String)
        }

        @Composable
        fun rememberLauncher(): PrintActivityLauncher {
            val context = LocalContext.current
            // remember keeps one launcher object across recompositions, and that object holds the
            // context read on the first composition.
            return remember {
                object : PrintActivityLauncher {
                    override fun launch(path: String) {
                        val intent = Intent(context, PrintActivity::class.java).apply {
                            putExtra(FilePathKey, path)
                        }
                        context.startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Passes the file through as it is, leaving the page count unknown to the print system.
     */
    class PdfDocumentAdapter(private val pathName: String) : PrintDocumentAdapter() {

        override fun onLayout(
            oldAttributes: PrintAttributes?,
            newAttributes: PrintAttributes,
            cancellationSignal: CancellationSignal?,
            callback: LayoutResultCallback,
            bundle: Bundle
        ) {
            if (cancellationSignal?.isCanceled == true) {
                callback.onLayoutCancelled();
                return
            }
            val pdi = PrintDocumentInfo.Builder(" file name")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                .build()
            // The second argument tells the framework whether the layout changed; when
            // oldAttributes is null, any new attributes compare as a change.
            callback.onLayoutFinished(pdi, newAttributes != oldAttributes)
        }

        override fun onWrite(
            pageRanges: Array<out PageRange>,
            destination: ParcelFileDescriptor,
            cancellationSignal: CancellationSignal?,
            callback: WriteResultCallback
        ) {
            val input: FileInputStream
            // Opening the file is tried on its own, so a missing or unreadable file is reported
            // through onWriteFailed before any output stream exists.
            try {
                input = FileInputStream(File(pathName))
            } catch (ex: Exception) {
                callback.onWriteFailed(ex.message)
                return
            }
            try {
                // use closes both streams even when copying throws; pageRanges is not consulted
                // and the whole file is copied, which is why ALL_PAGES is reported as written.
                input.use { inputStream ->
                    FileOutputStream(destination.fileDescriptor).use { output ->
                        inputStream.copyTo(output)
                    }
                }
                // Cancellation is checked only once the full copy is done, so a cancel that
                // arrives during copying still ends in onWriteCancelled.
                if (cancellationSignal?.isCanceled == true)
                    callback.onWriteCancelled()
                else
                    callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            } catch (ex: Exception) {
                callback.onWriteFailed(ex.message)
            }
        }
    }

    private fun getFilePathFromIntent(): String? {
        return intent.getStringExtra(FilePathKey)
    }

    private fun getFileFromIntent(): File? {
        val path = getFilePathFromIntent() ?: return null
        val file = try {
            File(path)
        } catch (ex: Exception) {
            return null
        }
        return if (file.exists()) {
            file
        } else null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val filePath = getFilePathFromIntent()
        // Without a path there is nothing to print, so the activity closes without calling the
        // print service.
        if (filePath == null) {
            finish()
            return
        }

        try {

            val printManager = getSystemService(Context.PRINT_SERVICE) as PrintManager

            val printAdapter = PdfDocumentAdapter(filePath)

            // Start the print process
            printManager.print(
                getString(R.string.document),
                printAdapter,
                PrintAttributes.Builder().build()
            )

        } catch (ex: Exception) {
            // Any failure while getting the print service or starting the print job closes the
            // activity without telling the user.
            finish()
        }
    }

}
