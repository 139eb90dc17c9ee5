/*
 * Reacts to a finished split. On failure or an empty path list it shows a toast. When exactly one
 * file was produced, it passes displayer.loadAdAndShow a block that records the file in recents
 * and opens the output in a PDF viewer. onResult runs in every branch with the same arguments.
 */
package com.galravo.pdfreader.activities

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.activity.result.ActivityResult
import com.galravo.controller.AppState
import com.galravo.pdfreader.utils.getContentUri
import com.galravo.pdfreader.utils.loadAdAndShow
import kotlinx.coroutines.launch
import org.briraro.ads.InterstitialDisplayer
import java.io.File

class SplitDefaultResponseHandler(
    private val displayer: InterstitialDisplayer,
    private val context: Context,
    private val onResult: (ActivityResult, Boolean, List<String>) -> Unit,
    private val state: AppState,
) : (ActivityResult, Boolean, List<String>) -> Unit {
    override fun invoke(result: ActivityResult, success: Boolean, paths: List<String>) {
        if (!success || paths.isEmpty()) {
            Toast.makeText(context, "Couldn't split files", Toast.LENGTH_SHORT).show()
        } else {
            // Nothing is opened when there are several outputs. Only a single path, such as ["/x/a
            // - 1.pdf"], is viewed.
            val outputFile = if (paths.size == 1) File(paths.first()) else null
            if (outputFile != null) {
                displayer.loadAdAndShow(context) {
                    // The recents entry uses the FilePathKey extra of the returned intent, not
                    // outputFile, and is skipped when that extra is absent.
                    val filePath = result.data?.getStringExtra(SplitPDFActivity.FilePathKey)
                    if (filePath != null) {
                        state.scope.launch {
                            state.quickRecent(filePath, true)
                        }
                    }
                    context.startActivity(Intent().apply {
                        action = Intent.ACTION_VIEW
                        setDataAndType(outputFile.getContentUri(context), "application/pdf")
                        // Grants read access to the content URI so the viewing app can open the
                        // file.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    })
                }
            }
        }
        onResult(result, success, paths)
    }
}
