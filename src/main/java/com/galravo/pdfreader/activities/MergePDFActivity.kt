/*
 * Builds one PDF from the page thumbnails the user selected, copying each selected page in
 * thumbnail order with iText, and returns the outcome to the caller. The base class supplies
 * pageThumbnails; onThumbnailsReady fixes the output path, and returnResult runs the merge off the
 * main thread while the view model's isMerging and mergeProgress drive a progress dialog. The
 * companion lets composables start the activity with a list of file paths and receive the merged
 * flag and output path, either through a custom callback or through a default that shows an ad and
 * then opens the new file.
 */
package com.galravo.pdfreader.activities

import android.content.Intent
import android.os.Environment
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar as JetTopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import com.itextpdf.text.Document
import com.itextpdf.text.pdf.PdfCopy
import com.itextpdf.text.pdf.PdfImportedPage
import com.itextpdf.text.pdf.PdfReader
import com.galravo.controller.AppState
import com.galravo.pdfreader.activities.ReorderPDFPagesActivity.SelectablePDFThumbnail
import com.galravo.pdfreader.ui.components.commons.DialogBox
import com.galravo.pdfreader.ui.components.commons.LocalAdController
import com.galravo.pdfreader.ui.components.commons.LocalAppState
import com.galravo.pdfreader.ui.components.merge.MergePDFViewModel
import com.galravo.pdfreader.utils.getContentUri
import com.galravo.pdfreader.utils.loadAdAndShow
import com.galravo.pdfreader.utils.logIt
import com.galravo.pdfreader.utils.toPDFModel
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class MergePDFActivity : Hilt_MergePDFActivity() {

    internal val model: MergePDFViewModel by viewModels()

    @Composable
    override fun Content(paddingValues: PaddingValues) {
        super.Content(paddingValues)
        // The dialog is shown only while returnResult's coroutine is between setting isMerging to
        // true and back to false.
        if (model.isMerging) {
            DialogBox(onDismissRequest = ContentNoOpAction) {
                // mergeProgress is a fraction from 0 to 1 that mergePdf's callback writes.
                CircularProgressIndicator(progress = model.mergeProgress)
            }
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun TopAppBar() {
        val colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.surfaceColorAtElevation(3.dp),
        )
        JetTopAppBar(
            title = { },
            actions = { TopBarActions() },
            colors = colors,
        )
    }

    /**
     * Both paths are assigned in onThumbnailsReady, so calling returnResult before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var outputDir: String
    private lateinit var outputPath: String

    override fun onThumbnailsReady() {
        super.onThumbnailsReady()
        val uuid = UUID.randomUUID().toString()
        outputDir = "${Environment.getExternalStorageDirectory().absolutePath}/PDFReader/Merge/"
        // The extra name matches OutputPathKey. mkdirs only creates outputDir, so a caller-given
        // path needs an existing parent folder.
        outputPath = intent.getStringExtra("output_path") ?: (outputDir + uuid + ".pdf")
        // The check is case-sensitive: "scan.PDF" becomes "scan.PDF.pdf", and "report" becomes
        // "report.pdf".
        if (!outputPath.endsWith(".pdf")) outputPath += ".pdf"
    }

    override val allowSelection: Boolean
        get() = true

    /**
     * The result is set whether or not the merge worked; callers must check IsMergedKey, because
     * OutputPathKey is always filled.
     */
    override fun returnResult() {
        lifecycleScope.launch {
            model.isMerging = true
            val isMerged = mergePdf(outputPath) {
                model.mergeProgress = it
            }
            model.isMerging = false

            setResult(RESULT_OK, Intent().apply {
                putExtra(IsMergedKey, isMerged)
                putExtra(OutputPathKey, outputPath)
            })
            recycleAndFinish()

        }
    }

    /**
     * Returns true only when at least one thumbnail is a SelectablePDFThumbnail and every step
     * finishes without an exception.
     */
    private suspend fun mergePdf(output: String, progress: (Float) -> Unit) = withContext(Dispatchers.IO) {
        var stream: FileOutputStream? = null
        try {
            // Later code casts every item, so a list mixing other thumbnail types throws
            // ClassCastException, which the catch turns into false.
            if (pageThumbnails.any { it is SelectablePDFThumbnail }) {
                val document = Document()

                File(outputDir).mkdirs()

                val copy = PdfCopy(document, FileOutputStream(output).also { stream = it })

                document.open()

                // One PdfReader per absolute path, so several pages from the same file reuse a
                // single open reader.
                val readers = HashMap<String, PdfReader>()

                var pageNumberOfInputFile: Int

                for (item in pageThumbnails.withIndex()) {

                    if ((item.value as SelectablePDFThumbnail).isSelected) {
                        pageNumberOfInputFile = item.value.pageNum

                        var fileReader = readers[item.value.file.absolutePath]
                        if (fileReader == null) {
                            fileReader = PdfReader(item.value.file.absolutePath)
                            readers[item.value.file.absolutePath] = fileReader
                        }

                        // iText page numbers start at 1
                        val page: PdfImportedPage = copy.getImportedPage(fileReader, pageNumberOfInputFile + 1)
                        copy.addPage(page)
                        // The index counts unselected thumbnails too, so with 10 thumbnails and
                        // only indices 0 and 4 selected the reported values are 0.0 and 0.4. The
                        // last possible value is 9/10, never 1.0.
                        progress(item.index.toFloat() / pageThumbnails.size)
                    }
                }
                // The readers are closed only after the document is closed, so PdfCopy can still
                // read from them while it finishes the output.
                document.close()
                readers.values.forEach { it.close() }
                true
            } else {
                false
            }
        } catch (e: Exception) {
            e.logIt()
            // PdfCopy created the file before any page was added; its stream is closed first.
            stream?.close()
            File(output).delete()
            false
        }
    }

    companion object {

        /**
         * A fun interface, so rememberLauncher can build it from a lambda.
         */
        fun interface MergePdfLauncher {
            fun launch(filePaths: ArrayList<String>)
        }

        const val IsMergedKey = "is_merged"

        const val OutputPathKey = "output_path"

        @Composable
        fun rememberLauncher(
            onResult: (result: ActivityResult, isMerged: Boolean, outputPath: String?) -> Unit,
            state: AppState = LocalAppState.current,
            launcher: ManagedActivityResultLauncher<Intent, ActivityResult> = rememberLauncherForActivityResult(
                contract = ActivityResultContracts.StartActivityForResult()
            ) {
                // A cancelled activity may return no data; both reads then fall back to false and
                // null.
                val merged = it.data?.getBooleanExtra(IsMergedKey, false) ?: false
                val outputPath = it.data?.getStringExtra(OutputPathKey)
                // Add the merged PDF to the top of the list directly
                if (merged && outputPath != null) {
                    // The path is present whenever returnResult ran, so the flag keeps a failed
                    // merge out of the list.
                    state.pdfModels.add(0, File(outputPath).toPDFModel())
                }
                onResult(it, merged, outputPath)
            }
        ): MergePdfLauncher {
            val context = LocalContext.current
            // Not keyed, so the first context and launcher are kept across recompositions.
            return remember {
                MergePdfLauncher { filePaths ->
                    val intent = Intent(context, MergePDFActivity::class.java)
                    intent.putStringArrayListExtra(FilePathsKey, filePaths)
                    launcher.launch(intent)
                }
            }
        }

        @Composable
        fun rememberLauncherWithDefaultResponse(
            onResult: (result: ActivityResult, isMerged: Boolean, outputPath: String?) -> Unit = { _, _, _ -> },
        ): MergePdfLauncher {
            val context = LocalContext.current
            val controller = LocalAdController.current
            val state = LocalAppState.current
            // On success the ad is shown first, and its callback records the file as recent and
            // opens it in a PDF viewer. onResult is called as soon as loadAdAndShow returns,
            // whether or not that callback has run yet.
            return rememberLauncher(onResult = { result, merged, output ->
                if (merged && output != null) {
                    controller.loadAdAndShow(context) {
                        state.scope.launch { state.quickRecent(output, true) }
                        val file = File(output)
                        context.startActivity(Intent().apply {
                            action = Intent.ACTION_VIEW
                            setDataAndType(file.getContentUri(context), "application/pdf")
                            // The content URI from getContentUri needs this grant so the receiving
                            // app can read the file.
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        })
                    }
                } else {
                    // Also shown when the user leaves the screen without merging, because merged
                    // is then false.
                    Toast.makeText(context, "Couldn't merge files", Toast.LENGTH_SHORT).show()
                }
                onResult(result, merged, output)
            })
        }
    }

}
