/*
 * Works from a list of named parts, each a set of pages from one source PDF, and writes each part
 * out as its own PDF file, then returns the outcome to the caller as an activity result. The
 * parts, the written paths, the progress value and the splitMode and isSplitting flags all live in
 * SplitPDFViewModel. The composables read them to switch between the thumbnail view, the list of
 * parts and a progress dialog. returnResult drives the work: it raises isSplitting, runs split on
 * the IO dispatcher, then puts the source path, a success flag and the written paths into the
 * result intent. onThumbnailsReady must set outputDir before split runs.
 */
package com.galravo.pdfreader.activities

import android.app.Activity
import android.content.Intent
import android.os.Environment
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import com.itextpdf.text.Document
import com.itextpdf.text.pdf.PdfCopy
import com.itextpdf.text.pdf.PdfReader
import com.galravo.controller.AppState
import com.galravo.pdfreader.data.models.PDFModel
import com.galravo.pdfreader.ui.components.commons.DialogBox
import com.galravo.pdfreader.ui.components.commons.LocalAppState
import com.galravo.pdfreader.ui.components.commons.LocalAdController
import com.galravo.pdfreader.ui.components.main.PDFFilePreview
import com.galravo.pdfreader.ui.components.split.SplitPDFViewModel
import com.galravo.pdfreader.ui.dialogs.MessageDialog
import com.galravo.pdfreader.utils.logIt
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

/**
 * Keeps no split state of its own except outputDir, so parts, progress and mode follow the view
 * model's lifetime rather than the activity's.
 */
@AndroidEntryPoint
class SplitPDFActivity : Hilt_SplitPDFActivity() {

    internal val model by viewModels<SplitPDFViewModel>()

    /**
     * Both getters read from model on every access, so the composables and split always work on
     * the same lists.
     */
    internal val splitParts get() = model.splitParts
    /**
     * Gets the full path of each part that was written completely, and is returned under
     * OutputPathsKey.
     */
    private val splitPaths get() = model.splitPaths

    /**
     * pages holds zero-based page indexes into the file at filePath; they become one-based for
     * iText and for display, so [0, 2] is shown as "1,3" and copies pages 1 and 3. name is Compose
     * state, so a rename redraws the row.
     */
    class SplitPart(name: String, val filePath: String, val pages: List<Int>) {
        var name by mutableStateOf(name)
    }

    /**
     * Each output path is this string plus the part name plus ".pdf", with no separator added, so
     * the value must end in a slash, as the default does.
     */
    private lateinit var outputDir: String

    override val allowSelection: Boolean
        get() = true

    /**
     * This is where we will be splitting the pdf
     */
    suspend fun split(onProgress: (Float) -> Unit = { model.splitProgress = it }): Boolean = withContext(Dispatchers.IO) {
        // Returns false when no thumbnail is selectable or something throws outside a single part.
        // A failing part is logged and skipped, so true means the loop finished; splitPaths shows
        // which files exist.
        try {
            val thumbnails = thumbnails()
            if (thumbnails.none { it is SelectablePDFThumbnail }) return@withContext false
            // There is one PdfReader per source path, shared across parts, so a file used by
            // several parts is opened only once.
            val readers = HashMap<String, PdfReader>()
            // progressMax is the page count summed over all parts.
            var progressMax = 0F
            splitParts.forEach {
                progressMax += it.pages.size.toFloat()
            }
            // Starting at 1 makes each report count the page just copied. With parts of 3 and 2
            // pages, progressMax is 5 and onProgress receives 0.2, 0.4, 0.6, 0.8 and 1.0.
            var progress = 1F
            splitParts.forEachIndexed { index, part ->
                var stream: FileOutputStream? = null
                try {
                    val document = Document()
                    val outputFile = File(outputDir)
                    if (!outputFile.exists()) {
                        outputFile.mkdirs()
                    }
                    val outputName = outputDir + part.name + ".pdf"
                    // The stream is saved in stream so that the catch below can close it and
                    // delete the partial file.
                    val copy = PdfCopy(document, FileOutputStream(outputName).also { stream = it })
                    document.open()
                    part.pages.forEach { pageNum ->
                        val reader = readers[part.filePath] ?: PdfReader(part.filePath).also {
                            readers[part.filePath] = it
                        }
                        // iText numbers pages from one, hence pageNum + 1.
                        val importedPage = copy.getImportedPage(reader, pageNum + 1)
                        copy.addPage(importedPage)
                        onProgress(progress / progressMax)
                        progress += 1
                    }
                    // Closing the document finishes the file. The path is added only after that,
                    // so splitPaths never lists a half-written output.
                    document.close()
                    splitPaths.add(outputName)
                } catch (e: Exception) {
                    e.logIt()
                    // A part that failed part-way leaves its stream closed and no file behind.
                    stream?.run { close(); File(outputDir + part.name + ".pdf").delete() }
                }
            }
            // Readers are closed only after every part is done, because any later part may reuse
            // one.
            readers.values.forEach { it.close() }
            return@withContext true
        } catch (e: Exception) {
            e.logIt()
        }
        false
    }

    /**
     * This is where the result is returned
     */
    public override fun returnResult() {

        // Runs on lifecycleScope, so the flags and the result are set on the main thread while
        // split moves itself to IO. The coroutine is cancelled if the activity is destroyed.
        lifecycleScope.launch {

            // While this flag is true, Content shows the progress dialog.
            model.isSplitting = true

            val success = split()

            model.isSplitting = false

            val result = Intent()

            // Only the first entry of the FilePathsKey list is sent back; the extra is null if
            // that list is missing or empty.
            result.putExtra(FilePathKey, intent.getStringArrayListExtra(FilePathsKey)?.firstOrNull())

            result.putExtra(IsSplitKey, success)
            result.putExtra(OutputPathsKey, splitPaths)

            // RESULT_OK is set even when split returns false; the outcome travels in IsSplitKey.
            setResult(Activity.RESULT_OK, result)

            recycleAndFinish()

        }

    }

    companion object {

        /**
         * Extra for single pdf file path
         */
        const val FilePathKey = "file_path"

        /**
         * if pdf file was split into multiple files
         */
        const val IsSplitKey = "is_split"

        /**
         * Output paths are returned where the file is saved
         */
        const val OutputPathsKey = "output_paths"

        /**
         * Returned by both remember functions; launch takes the path of the PDF to split.
         */
        interface SplitPDFLauncher {
            fun launch(filePath: String)
        }

        /**
         * Launcher to start the activity for result
         */
        @Composable
        fun rememberLauncher(
            /**
             * Listener to get notified when the activity gives an activity result
             */
            onResult: (ActivityResult, Boolean, List<String>) -> Unit,
            state: AppState = LocalAppState.current,
            launcher: ManagedActivityResultLauncher<Intent, ActivityResult> = rememberLauncherForActivityResult(
                contract = ActivityResultContracts.StartActivityForResult(),
                onResult = SplitLauncherResultCallback(onResult, state)
            )
        ): SplitPDFLauncher {
            // remember has no keys, so the SplitPDFLauncherImpl built on first composition keeps
            // that launcher and context for as long as this call stays composed.
            val context = LocalContext.current
            return remember {
                SplitPDFLauncherImpl(launcher, context)
            }
        }

        /**
         * Launcher to start the activity for result with default implementation to handle the result
         */
        @Composable
        fun rememberLauncherWithDefaultResponse(
            onResult: (ActivityResult, Boolean, List<String>) -> Unit = DefaultSplitResponse,
        ): SplitPDFLauncher {
            // The ad controller, context and app state come from composition locals and are handed
            // to SplitDefaultResponseHandler together with onResult.
            val context = LocalContext.current
            val controller = LocalAdController.current
            val state = LocalAppState.current
            return rememberLauncher(
                onResult = SplitDefaultResponseHandler(controller, context, onResult, state),
            )
        }

    }

    override fun onThumbnailsReady() {
        super.onThumbnailsReady()
        // An "output_path" extra replaces the default folder under the external storage root.
        outputDir = intent.getStringExtra("output_path")
            ?: Environment.getExternalStorageDirectory().absolutePath + "/PDFReader/Split/"
    }

    @Composable
    override fun TopBarActions() {
        super.TopBarActions()
        // Shown only in split mode. It casts every thumbnail to SelectablePDFThumbnail, clears its
        // selection and leaves split mode, so every thumbnail is expected to be of that type.
        if (model.splitMode) {
            IconButton(
                onClick = {
                    thumbnails().forEach {
                        (it as SelectablePDFThumbnail).isSelected = false
                    }
                    model.splitMode = false
                },
            ) {
                Text(text = "Cancel")
            }
        }
    }

    @Composable
    fun DisplaySplitPart(modifier: Modifier = Modifier, part: SplitPart, onEdit: () -> Unit) {
        // Finds the thumbnail for the same file and the part's first page so its bitmap can be
        // reused, which requires part.pages to be non-empty. Keyed on part, so the search reruns
        // only when another part object is shown.
        val thumbnail = remember(part) {
            thumbnails().indexOfFirst { it.file.absolutePath == part.filePath && it.pageNum == part.pages[0] }
                .takeIf { it > -1 }?.let { thumbnails()[it] }
        }
        val pdfModel = remember(part) {
            // Falls back to a File built from filePath when no thumbnail matched.
            PDFModel(file = thumbnail?.file ?: File(part.filePath))
        }
        Row(
            modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            PDFFilePreview(
                model = pdfModel,
                width = 80.dp,
                height = 90.dp,
                path = part.filePath,
                bitmap = thumbnail?.bitmap,
            )
            Spacer(Modifier.width(8.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = part.name,
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodyLarge,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                )
                Text(
                    text = "Pages: " + part.pages.joinToString(",") { "${it + 1}" },
                    style = MaterialTheme.typography.labelMedium,
                )
                Row {
                    IconButton(onClick = onEdit) {
                        Text(text = "Edit")
                    }
                    // Removes the part directly from splitParts; the list and the Split button's
                    // enabled state recompose from it.
                    IconButton(onClick = { splitParts.remove(part) }) {
                        Text(text = "Delete")
                    }
                }
            }
        }
    }

    @Composable
    fun SplitPartsList(modifier: Modifier = Modifier) {
        // Holds the part whose rename dialog is open; null means no dialog.
        val currentPart = remember {
            mutableStateOf<SplitPart?>(null)
        }
        LazyColumn(modifier = modifier) {
            items(splitParts.size, contentType = ItemContentTypeAt(DefaultItemContentType, splitParts)) { index ->
                SplitPartItem(index, splitParts, this@SplitPDFActivity, currentPart)
            }
        }
        // The text state below is keyed on the chosen part, so opening a different part starts
        // from that part's own name.
        if (currentPart.value != null) {
            // What is typed is kept here and goes into part.name only on Ok.
            val name = remember(currentPart.value) { mutableStateOf(currentPart.value!!.name) }
            MessageDialog(
                "Rename",
                "Cancel",
                "Ok",
                {
                    OutlinedTextField(
                        value = name.value,
                        onValueChange = { name.value = it }
                    )
                },
                {
                    // Cancel closes the dialog and drops whatever was typed.
                    currentPart.value = null
                },
                onPrimaryButtonClicked = {
                    SplitPartRenameAction(currentPart)(name.value)
                    currentPart.value = null
                }
            )
        }
    }

    @Composable
    override fun BottomBar() {
        BottomAppBar {
            // In split mode, Split is enabled once at least one part exists. Otherwise the button
            // is enabled as soon as any thumbnail is selected.
            if (model.splitMode) {
                Button(
                    onClick = BottomBarReturnAction(this@SplitPDFActivity),
                    modifier = Modifier.fillMaxWidth(),
                    enabled = splitParts.size > 0
                ) {
                    Text(text = "Split")
                }
            } else {
                Button(
                    onClick = BottomBarSplitAction(this@SplitPDFActivity),
                    modifier = Modifier.fillMaxWidth(),
                    enabled = thumbnails().any { (it as SelectablePDFThumbnail).isSelected }
                ) {
                    BottomBarSplitLabel(this@SplitPDFActivity)
                }
            }
        }
    }

    @Composable
    override fun Content(paddingValues: PaddingValues) {
        if (model.splitMode) {
            // Applies the scaffold padding first, then an extra 16dp on each side.
            SplitPartsList(Modifier.fillMaxWidth().padding(paddingValues).padding(16.dp, 16.dp))
        } else {
            super.Content(paddingValues)
        }
        // Drawn over either view while isSplitting is true. The indicator is determinate and is
        // fed by splitProgress, which split's default onProgress updates.
        if (model.isSplitting) {
            DialogBox(onDismissRequest = ContentNoOpAction) {
                CircularProgressIndicator(progress = model.splitProgress)
            }
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun TopAppBar() {
        TopAppBar(
            title = {
                Text(text = "Split PDF")
            },
            actions = {
                TopBarActions()
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = MaterialTheme.colorScheme.surfaceColorAtElevation(
                    3.dp
                )
            )
        )
    }

}
