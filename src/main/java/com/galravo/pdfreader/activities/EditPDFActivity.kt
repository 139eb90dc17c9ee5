/*
 * Opens a PDF from the launching intent with MuPDF, shows it in a MuPDFReaderView inside a Compose
 * screen, and supports annotating, searching, printing and saving it. onCreate resolves the
 * intent's URI to a file path, or copies the content into a cache file and remembers the URI for
 * write-back. It then opens a MuPDFCore kept in the view model, builds the Compose UI, and shows a
 * password, permission or error dialog, or builds the reader view. Each editing tool sets an
 * AcceptMode and switches the reader view into selecting or drawing mode. Accept applies that mode
 * and cancel discards it, and both return the view to viewing. The last page is stored per file
 * name in the activity's preferences and restored when the reader view is built.
 */
package com.galravo.pdfreader.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.artifex.mupdfdemo.Annotation
import com.artifex.mupdfdemo.FilePicker
import com.artifex.mupdfdemo.Hit
import com.artifex.mupdfdemo.MuPDFCore
import com.artifex.mupdfdemo.MuPDFPageAdapter
import com.artifex.mupdfdemo.MuPDFReaderView
import com.artifex.mupdfdemo.MuPDFView
import com.artifex.mupdfdemo.PageView
import com.artifex.mupdfdemo.SearchTask
import com.artifex.mupdfdemo.SearchTaskResult
import com.galravo.controller.AppState
import com.galravo.pdfreader.R
import com.galravo.pdfreader.data.AppDatabase
import com.galravo.pdfreader.ui.components.commons.DialogBox
import com.galravo.pdfreader.ui.components.commons.LocalAppState
import com.galravo.pdfreader.ui.components.commons.LocalEditPDFScreenState
import com.galravo.pdfreader.ui.components.editpdf.EditPDFViewModel
import com.galravo.pdfreader.ui.components.editpdf.GoToPage
import com.galravo.pdfreader.ui.components.editpdf.PDFThumbnailList
import com.galravo.pdfreader.ui.components.editpdf.SavePDFDialog
import com.galravo.pdfreader.ui.components.editpdf.ViewModeDialog
import com.galravo.pdfreader.ui.components.editpdf.ViewModeState
import com.galravo.pdfreader.ui.components.editpdf.ViewPDFOptionsDialog
import com.galravo.pdfreader.ui.components.main.AskStoragePermission
import com.galravo.pdfreader.ui.dialogs.MessageDialog
import com.galravo.pdfreader.ui.dialogs.PasswordDialog
import com.galravo.pdfreader.ui.theme.PDFReaderTheme
import com.galravo.pdfreader.utils.RealUriPath
import com.galravo.pdfreader.utils.hasStoragePermission
import com.galravo.pdfreader.utils.logIt
import com.galravo.pdfreader.utils.toPDFModel
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.briraro.ads.InterstitialDisplayer

/**
 * Hilt injects appState and database during super.onCreate, so they can only be used after that
 * call.
 */
@AndroidEntryPoint
class EditPDFActivity : FilePicker.FilePickerSupport, Hilt_EditPDFActivity() {

    @Inject
    lateinit var appState: AppState

    /**
     * Created on first use, which happens in setupDocView when the user is not a pro member.
     */
    internal val adController by lazy { InterstitialDisplayer(this) }

    @Inject
    lateinit var database: AppDatabase

    /**
     * The core and the screen state live in this view model, so they outlive the activity across
     * configuration changes; openUriFromIntent skips reopening when a core already exists.
     */
    internal val model: EditPDFViewModel by ViewModelLazy(
        EditPDFViewModel::class,
        ViewModelStoreProvider(this),
        DefaultViewModelFactoryProvider(this),
        CreationExtrasProvider(null, this)
    )
    /**
     * Read through the view model on every access, so it always matches the model's current state
     * object.
     */
    val state get() = model.state

    /**
     * Only this activity assigns it, through openFile and tryOpenFile; null until a document has
     * opened.
     */
    var core: MuPDFCore?
        get() = model.core
        private set(value) {
            model.core = value
        }

    /**
     * The actual given input file
     * may be copied or not copied
     * depending on the circumstances
     */
    var inputFile: File? by mutableStateOf(null)

    /**
     * The mode of accepting text editing
     */
    private var mAcceptMode: AcceptMode? = null

    /**
     * Holds 0 until counted, so a document with zero pages is counted again on every call.
     */
    private var mPageCount = 0

    /**
     * Assigned only in setupDocView. onPause, onSaveInstanceState and onDestroy check
     * isInitialized, and the Compose container waits for isDocViewReady.
     */
    lateinit var mDocView: MuPDFReaderView
    /**
     * File name without its directory, used as the suffix of the preference key for the last page.
     * For example "/sdcard/docs/a.pdf" gives "a.pdf" and the key "pagea.pdf", so files with the
     * same name in different folders share one saved page.
     */
    private var mFileName: String = ""
    /**
     * Set in performPickFor.
     */
    private var mFilePicker: FilePicker? = null

    /**
     * The search task
     */
    private var mSearchTask: SearchTask? = null

    /**
     * Dialog for password
     */
    private var passwordDialog by mutableStateOf(false)

    /**
     * Dialog when pdf cannot be opened
     */
    private var cannotOpenDialog by mutableStateOf(false)

    /**
     * When the permission is not granted
     * ask to grant the permission
     */
    private var permissionDialog by mutableStateOf(false)

    /**
     * For counting pages in pdf
     */
    fun getPageCount(): Int {
        // Counted lazily, the first time a non-zero count is available.
        if (mPageCount == 0) {
            mPageCount = core?.countPages() ?: 0
        }
        return mPageCount
    }

    /**
     * Runs on the view model scope. onSaved runs only if save and copy-back both succeed; a failed
     * copy-back is shown as a failed save.
     */
    internal fun savePdf(onSaved: () -> Unit) {
        model.viewModelScope.launch {
            // EditDialogs reads isSaving to ignore further save clicks until this job ends.
            state.isSaving = true
            try {
                // If there is no core this throws, and the catch below reports it as a failed
                // save.
                core!!.save()
                if (inputFile != null) {
                    // writeBackToUri is set only when the document was opened through a cache
                    // copy. The save then writes the copy, and these bytes are pushed back to the
                    // original URI.
                    if (model.writeBackToUri != null) {
                        // check throws IllegalStateException with the message "to <uri>", so the
                        // toast reads "Couldn't Save to <uri>".
                        check(copyFileToUri(
                            file = inputFile!!,
                            uri = model.writeBackToUri!!
                        )) { "to ${model.writeBackToUri}" }
                    }
                }
                onSaved()
            } catch (e: Exception) {
                showInfo("Couldn't Save " + e.message)
            } finally {
                // Reset in finally so a failed save does not leave the save button blocked.
                state.isSaving = false
            }
        }
    }

    /**
     * Delegates to the callback overload, passing a SaveEditsAction built from the flag and this
     * activity.
     */
    private fun savePdf(exitAfterSave: Boolean) {
        savePdf(SaveEditsAction(exitAfterSave, this))
    }

    /**
     * Copies the saved file back to the uri
     * it has been opened from
     */
    private fun copyFileToUri(file: File, uri: Uri): Boolean {
        try {
            // openOutputStream can return null, in which case nothing is written and false is
            // returned.
            // Both streams are closed whether or not the copy throws.
            contentResolver.openOutputStream(uri)?.use {
                FileInputStream(file).use { input -> input.copyTo(it) }
                return true
            }
        } catch (e: Exception) {
            // Any exception, such as a refused permission or an I/O error, is logged and the
            // method falls through to false.
            e.logIt("error writing file to uri")
        }
        return false
    }

    /**
     * Stores the current page, returns the input file
     * as the result to the caller and finishes the activity
     */
    fun exitActivity(hasSaved : Boolean = false, couldOpen: Boolean = true) {
        // getPreferences returns preferences private to this activity, the same store that
        // setupDocView reads the page from.
        val historyHelper = getPreferences(Context.MODE_PRIVATE)
        val editor = historyHelper.edit()
        // state.currentPage is kept up to date by the page change listener set in
        // ReaderViewContainer.
        editor.putInt("page$mFileName", state.currentPage)
        // commit writes synchronously, so the page is stored before finish runs.
        editor.commit()
        val data = Intent()
        // This may be the cache copy rather than the caller's file; it is null when nothing
        // opened.
        data.putExtra(FilePathKey, inputFile?.absolutePath)
        data.putExtra(HasSavedKey, hasSaved)
        // couldOpen false reports RESULT_CANCELED to the caller, and otherwise RESULT_OK, whether
        // or not anything was saved.
        setResult(if (couldOpen) RESULT_OK else RESULT_CANCELED, data)
        finish()
    }

    /**
     * Logs every available detail of the intent URI when the document could not be opened even
     * though storage permission is granted.
     */
    private fun logFailure() {
        val uri = intent.data
        var errorMessage: String? = null
        var errorStackTrace: String? = null
        var uriPath: Any? = null
        if (uri != null) {
            // A failed lookup stores the value of the catch block, which is Unit rather than a
            // path, so uriPath is typed Any?.
            uriPath = try {
                RealUriPath.getRealPath(this@EditPDFActivity, uri)
            } catch (e: Exception) {
                errorMessage = e.message
                errorStackTrace = e.stackTraceToString()
            }
        }
        Throwable(
            message = "Couldn't Open URI",
        ).logIt(
            listOf(
                "SentUriObject : $uri",
                "UriPath : ${uri?.path}",
                "UriToString : $uri",
                "UriEncodedPath : ${uri?.encodedPath}",
                "lastPathSegment : ${uri?.lastPathSegment}",
                "Authority : ${uri?.authority}",
                "RealPathUtil : $uriPath",
                "ExceptionMessage : $errorMessage",
                "ExceptionStackTrace : $errorStackTrace"
            )
        )
    }

    fun onAcceptButtonClick() {
        // When the displayed child is not a MuPDFView, selView is null and every mode below
        // reports that nothing was selected or saved.
        val selView = when (val view = mDocView.displayedView) {
            is MuPDFView -> view
            else -> null
        }
        when (mAcceptMode) {
            AcceptMode.Highlight -> {
                // Comparing with != true treats a null view and a false result the same way.
                if (selView?.markupSelection(Annotation.Type.HIGHLIGHT) != true) {
                    showInfo(getString(R.string.mupdflib_no_text_selected))
                }
            }

            AcceptMode.Underline -> {
                if (selView?.markupSelection(Annotation.Type.UNDERLINE) != true) {
                    showInfo(getString(R.string.mupdflib_no_text_selected))
                }
            }

            AcceptMode.StrikeOut -> {
                if (selView?.markupSelection(Annotation.Type.STRIKEOUT) != true) {
                    showInfo(getString(R.string.mupdflib_no_text_selected))
                }
            }

            AcceptMode.Ink -> {
                if (selView?.saveDraw() != true) {
                    showInfo(getString(R.string.mupdflib_nothing_to_save))
                }
            }

            AcceptMode.CopyText -> {
                // CopyText always shows a toast, with either the success message or the
                // no-selection message.
                showInfo(
                    getString(
                        if (selView?.copySelection() == true)
                            R.string.mupdflib_copied_to_clipboard
                        else
                            R.string.mupdflib_no_text_selected
                    )
                )
            }

            // With no mode chosen, the return leaves the view mode and tool untouched.
            null -> {
                return
            }
        }
        // Reached after any mode, even when nothing was applied, so a failed attempt also leaves
        // the tool and returns to reader mode.
        state.viewModeState.mode = ViewModeState.Mode.Reader
        state.currentEditorTool = null
        mDocView.setMode(MuPDFReaderView.Mode.Viewing)
        // Redraws the view so the new markup or ink becomes visible.
        mDocView.refresh(true)
    }

    fun onCancelAcceptButton() {
        // mAcceptMode is not cleared here, so it keeps the last tool's mode until another tool is
        // chosen.
        state.currentEditorTool = null
        val selView = when (val view = mDocView.displayedView) {
            is MuPDFView -> view
            else -> null
        }
        // Both are called whatever the current mode is, clearing a text selection and unsaved ink
        // alike.
        selView?.deselectText()
        selView?.cancelDraw()
        mDocView.setMode(MuPDFReaderView.Mode.Viewing)
    }

    fun onCopyTextInPDF() {
        // Every tool entry point sets the mode that onAcceptButtonClick will apply. Ink uses
        // Drawing mode and the four text tools use Selecting mode.
        mAcceptMode = AcceptMode.CopyText
        mDocView.setMode(MuPDFReaderView.Mode.Selecting)
    }

    fun onDoodleClick() {
        mAcceptMode = AcceptMode.Ink
        mDocView.setMode(MuPDFReaderView.Mode.Drawing)
    }

    fun onHighlightTextInPDF() {
        mAcceptMode = AcceptMode.Highlight
        mDocView.setMode(MuPDFReaderView.Mode.Selecting)
    }

    fun onStrikeOutTextInPDF() {
        mAcceptMode = AcceptMode.StrikeOut
        mDocView.setMode(MuPDFReaderView.Mode.Selecting)
    }

    fun onUnderlineTextInPDF() {
        mAcceptMode = AcceptMode.Underline
        mDocView.setMode(MuPDFReaderView.Mode.Selecting)
    }

    /**
     * Only OutOfMemoryError is caught here. Other exceptions from MuPDFCore reach
     * openUriFromIntent, which then falls back to copying the URI.
     */
    private fun openFile(path: String): MuPDFCore? {
        val lastSlashPos = path.lastIndexOf('/')
        // For example "dir/doc.pdf" gives "doc.pdf", and a path with no slash is used whole.
        mFileName = if (lastSlashPos == -1) path else path.substring(lastSlashPos + 1)
        try {
            core = MuPDFCore(this, path)
        } catch (e: OutOfMemoryError) {
            e.logIt("out of memory error")
            core = null
        }
        return core
    }

    fun openUriFromIntent() {

        // Without permission core stays null, so setupDocViewWithCore shows the permission dialog.
        if (!hasStoragePermission(this)) {
            return
        }

        val intent = this.intent

        // A core that already exists, such as one kept by the view model across recreation, is
        // reused as it is.
        if (core == null) {

            val action = intent.action
            val type = intent.type

            var data: Uri? = intent.data

            try {
                if (data == null) {
                    // For ACTION_SEND with a PDF type, the document comes from EXTRA_STREAM. A
                    // missing type makes type!! throw, which is logged, and data stays null.
                    if (Intent.ACTION_SEND == action) {
                        if (type!!.endsWith("pdf")) {
                            data = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                        }
                    }
                }
            } catch (e: Exception) {
                e.logIt()
            }

            if (data != null) {
                try {
                    // If resolving the path or opening the file throws, the catch below copies the
                    // content through the content resolver instead.
                    val realPath: String = RealUriPath.getRealPath(this@EditPDFActivity, data)
                    val file = File(realPath)
                    tryOpenFile(file)
                } catch (e: Exception) {
                    e.logIt("error in real path util")
                    // Set before copying, so a later save writes back to the URI the document came
                    // from.
                    model.writeBackToUri = data
                    tryOpenCopiedUri(data)
                }
            }
        }
    }

    /**
     * Does nothing without a core, so isDocViewReady stays false and no reader view is shown.
     */
    private fun setupDocView() {
        core?.let { core ->
            mDocView = object : MuPDFReaderView(this) {
                override fun onMoveToChild(i: Int) {
                    if (this@EditPDFActivity.core == null) return
                    String.format(
                        "%d / %d",
                        i + 1,
                        this@EditPDFActivity.core!!.countPages()
                    )
                    super.onMoveToChild(i)
                }

                override fun onTapMainDocArea() {}
                override fun onDocMotion() {}
                override fun onHit(hit: Hit) {
                    when (hit) {
                        Hit.Annotation -> state.annotationSelected = true
                        // Other hit kinds leave annotationSelected as it was.
                        Hit.Widget, Hit.Nothing -> state.annotationSelected = false
                        else -> {}
                    }
                }
            }
            // The adapter creates the page views from the core.
            mDocView.adapter = MuPDFPageAdapter(this, this, core)
            // SearchTaskResult is a global, so it is cleared here to keep a result from another
            // document out of the next search's start page.
            SearchTaskResult.set(null)
            mSearchTask = object : SearchTask(this, core) {
                override fun onTextFound(result: SearchTaskResult) {
                    // Stored in the global, which search reads as the next start page, and in the
                    // screen state.
                    SearchTaskResult.set(result)
                    state.searchTaskResult = result
                    // Ask the ReaderView to move to the resulting page
                    mDocView.displayedViewIndex = result.pageNumber
                    // Make the ReaderView act on the changed search result
                    mDocView.resetupChildren()
                }

                override fun onNoFurtherOccurrences() {
                    // Shows the "No further occurrences" dialog in EditDialogs.
                    state.noFurtherOccurrencesDialog = true
                }

                // These callbacks drive the progress dialog in EditDialogs, which divides
                // searchProgress by the page count.
                override fun getProgressListener(): SearchTask.ProgressListener =
                    object : SearchTask.ProgressListener {
                        override fun onStart() {
                            state.searchProgress = 0
                            state.searchProgressDialog = true
                        }

                        override fun onProgress(progress: Int) {
                            state.searchProgress = progress
                        }

                        override fun onEnd() {
                            state.searchProgressDialog = false
                        }
                    }
            }
            val historyHelper = getPreferences(Context.MODE_PRIVATE)
            // Restores the saved page for this file name, or page 0 when none is stored.
            mDocView.displayedViewIndex = historyHelper.getInt("page$mFileName", 0)
            // This is Compose state, so setting it recomposes ReaderViewContainer, which then
            // attaches mDocView.
            isDocViewReady = true
            if (!appState.isProMember) {
                adController.loadAndShowInterstitialAd(getString(R.string.interstitial_id))
            }
        }
    }

    /**
     * Decides what the screen shows once opening is done. It asks for a password when one is
     * needed and reports an error for zero pages. With no core, it asks for permission if that is
     * missing and otherwise logs the failure and reports an error.
     */
    fun setupDocViewWithCore() {
        if (core != null) {
            if (core!!.needsPassword()) {
                passwordDialog = true
                return
            } else {
                if (core!!.countPages() == 0) {
                    cannotOpenDialog = true
                    return
                } else {
                    setupDocView()
                }
            }
        } else {
            if (!hasStoragePermission(this)) { // If the permission isn't granted
                permissionDialog = true
            } else {
                logFailure()
                cannotOpenDialog = true
            }
        }
    }

    /**
     * Shows the message as a long toast.
     */
    private fun showInfo(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    //region: Handling File opening mechanism

    private fun tryOpenCopiedUri(uri: Uri) {
        try {
            contentResolver.openInputStream(uri)?.let { file ->
                val copyFile = File.createTempFile(
                    /* prefix = */ UUID.randomUUID().toString(),
                    /* suffix = */ ".pdf",
                    /* directory = */ cacheDir
                )
                // Both streams are closed whether or not the copy throws.
                file.use { FileOutputStream(copyFile).use { os -> file.copyTo(os) } }
                tryOpenFile(copyFile)
            }
        } catch (e: Exception) {
            e.logIt("couldn't copy the file")
        }
    }

    /**
     * Reopening the path the core already holds only updates inputFile. A core holding a different
     * file makes this return false without changes.
     */
    private fun tryOpenFile(file: File): Boolean {
        if (core?.mFileName == file.absolutePath) {
            inputFile = file
            return true
        }
        // Returns true after an attempt even when openFile yields null; callers check core, not
        // this result.
        if (core == null) {
            core = openFile(file.absolutePath)
            if (core != null) {
                inputFile = file
            }
            return true
        }
        return false
    }

    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run first so Hilt has injected appState before it is used.
        super.onCreate(savedInstanceState)
        // draw edge to edge
        WindowCompat.setDecorFitsSystemWindows(
            /* window = */ window,
            /* decorFitsSystemWindows = */ false
        )
        // Opening has to finish before setupDocViewWithCore, which chooses the dialogs and the
        // reader view from core.
        openUriFromIntent()
        createComposableUI()
        setupDocViewWithCore()
    }

    @Composable
    fun Providers(content: @Composable () -> Unit) {
        CompositionLocalProvider(
            LocalAppState provides appState,
            LocalEditPDFScreenState provides model.state
        ) {
            ProvidersContent(this@EditPDFActivity, content)()
        }
    }

    override fun onDestroy() {
        try {
            if (::mDocView.isInitialized)
                // Releases each page view. Exceptions are logged so that super.onDestroy still
                // runs.
                mDocView.applyToChildren(MuPdfViewReleaser())
        } catch (e: Exception) {
            e.logIt()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()

        if (::mDocView.isInitialized) {
            val editor = getPreferences(
                MODE_PRIVATE
            ).edit()
            // Saves the reader view's index under the same key as exitActivity, so the page is
            // kept if the process ends in the background.
            editor.putInt("page$mFileName", mDocView.displayedViewIndex)
            editor.apply()
        }
        // Stops any running search while the activity is paused.
        if (mSearchTask != null) mSearchTask!!.stop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        if (mFileName != null) {
            // Stores the file name under the "FileName" key in the saved instance state.
            outState.putString("FileName", mFileName)

            if (::mDocView.isInitialized) {
                val editor = getPreferences(
                    MODE_PRIVATE
                ).edit()
                editor.putInt("page$mFileName", mDocView.displayedViewIndex)
                editor.apply()
            }
        }
    }

    override fun performPickFor(filePicker: FilePicker) {
        // Keeps the picker passed in and shows a short toast.
        mFilePicker = filePicker
        Toast.makeText(this, "pick file", Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * The edit that onAcceptButtonClick applies; the tool entry points set it.
     */
    enum class AcceptMode {
        Highlight, Underline, StrikeOut, Ink, CopyText
    }

    @Composable
    fun ReaderViewContainer(modifier: Modifier = Modifier) {
        if (isDocViewReady) { // Prevent from drawing when doc view is being built
            // The update block runs again whenever the state it reads changes, so any view mode
            // change also resets the view to Viewing mode. Colours and thickness are set in the
            // effect below, so choosing them keeps the current tool's mode.
            AndroidView(
                factory = {
                    mDocView
                },
                modifier = modifier,
                update = { docView ->
                    docView.setMode(MuPDFReaderView.Mode.Viewing)
                    docView.HORIZONTAL_SCROLLING = state.viewModeState.horizontalScrolling
                    docView.SNAPPING_BEHAVIOUR = state.viewModeState.pageByPage
                    docView.PAGE_MARGINS = state.viewModeState.pageByPage
                    docView.setPageChangeListener { page -> state.currentPage = page }
                    docView.setTextSelectionListener(ReaderTextSelectionListener(this@EditPDFActivity))
                    docView.updateInversion(state.viewModeState.nightMode)
                })
            // Runs again whenever any of the three values changes. The PageView setters are called
            // on the class, so the colours and thickness apply to all pages.
            LaunchedEffect(state.doodleColor, state.inkThickness, state.highlightColor) {
                PageView.setInkColor(state.doodleColor.toInt())
                PageView.setInkThickness(state.inkThickness.toInt())
                PageView.setHighlightColor(state.highlightColor.toInt())
            }
        }
    }

    /**
     * Compose state, so the reader container recomposes when setupDocView sets it.
     */
    private var isDocViewReady by mutableStateOf(false)

    fun createComposableUI() {
        setContent {
            // A null darkTheme setting follows the system theme.
            PDFReaderTheme(
                darkTheme = appState.darkTheme ?: isSystemInDarkTheme()
            ) {
                EditPdfContent(activity = this)()
            }
        }
    }

    @Composable
    fun EditDialogs() {
        if (state.goToPageDialog) {
            GoToPage(
                pageCount = getPageCount(),
                onGoTo = { page ->
                    if (isDocViewReady) {
                        // Page numbers in the dialog start at 1 and view indexes at 0, so page 3
                        // gives index 2. Before the reader view is ready, the jump is skipped but
                        // the dialog still closes.
                        mDocView.displayedViewIndex = page - 1
                    }
                    state.goToPageDialog = false
                },
                onDismissRequest = {
                    state.goToPageDialog = false
                }
            )
        }

        if (state.viewModeDialog) {
            ViewModeDialog(
                state = state.viewModeState,
                onDismissRequest = { state.viewModeDialog = false }
            )
        }

        if (state.menuDialogOptions) {
            inputFile?.let { file ->
                val pdfModel = remember { file.toPDFModel() }
                val printer = PrintActivity.rememberLauncher()
                ViewPDFOptionsDialog(model = pdfModel,
                    onPrint = {
                        if (core?.hasChanges() == true) {
                            lifecycleScope.launch {
                                showSaveChangesPrompt(printer)
                            }
                        } else onPrint(printer)
                    },
                    onDismissRequest = {
                        state.menuDialogOptions = false
                    })
            }
        }

        if (state.saveEditsDialog) {
            SavePDFDialog(onDismissRequest = {
                state.saveEditsDialog = false
            }, onDontSave = {
                exitActivity()
            }, onSavePDF = {
                if (!state.isSaving) {
                    savePdf(exitAfterSave = true)
                }
            })
        }
        if (passwordDialog) {
            PasswordDialog(
                wrongPassword = state.wrongPassword,
                onSubmit = { password ->
                    if (core!!.authenticatePassword(password)) {
                        setupDocView()
                        passwordDialog = false
                    } else {
                        // The dialog stays open with its wrong-password state set.
                        state.wrongPassword = true
                    }
                },
                onCancel = {
                    exitActivity(couldOpen = false)
                })
        }
        if (cannotOpenDialog) {
            MessageDialog(
                "Cannot Open", null, "Ok",
                "Cannot open this document", EditDialogsEmptyAction, {
                    // Leaves with RESULT_CANCELED, telling the caller the document did not open.
                    exitActivity(false, false)
                },
            )
        }
        if (permissionDialog) {
            MessageDialog(
                "Permissions Required",
                null,
                "Cancel",
                {
                    AskStoragePermission { granted ->
                        // Refused, the dialog asks again. After the permission is granted, the
                        // open sequence from onCreate runs again.
                        permissionDialog = !granted
                        EditDialogsOnToggle(this@EditPDFActivity)(granted)
                    }
                },
                EditDialogsEmptyAction,
                {
                    // Cancelling leaves with the default arguments, which report RESULT_OK.
                    exitActivity()
                },
            )
        }
        if (state.noFurtherOccurrencesDialog) {
            MessageDialog(
                null, null, "Ok", "No further occurrences",
                { state.noFurtherOccurrencesDialog = false }
            )
        } else if (state.searchProgressDialog) {
            val pageCount = getPageCount()
            // The check avoids dividing by zero. For example, progress 5 of 20 pages shows a
            // quarter-full indicator.
            if (pageCount > 0) {
                DialogBox(
                    onDismissRequest = {
                        state.searchProgressDialog = false
                    }) {
                    CircularProgressIndicator(
                        progress = state.searchProgress.toFloat() / pageCount
                    )
                }
            }
        }
    }

    fun onPrint(printer: PrintActivity.Companion.PrintActivityLauncher) {
        // Does nothing when no file is open; otherwise the printer gets the file's absolute path.
        inputFile?.let { printFile ->
            printer.launch(printFile.absolutePath)
        }
    }

    //region: Search in pdf mechanism

    /**
     * Starts searching for the search text in the document
     */
    fun search(direction: Int) {
        // The search starts from the displayed page, and from the last result's page when there is
        // one (-1 when there is none).
        val displayPage = mDocView.displayedViewIndex
        val r = SearchTaskResult.get()
        val searchPage = r?.pageNumber ?: -1

        // mSearchTask exists only after setupDocView, so this may be called only once the reader
        // view is built.
        mSearchTask!!.go(state.searchText, direction, displayPage, searchPage)
    }

    //endregion

    //region: Drawer Content

    @Composable
    fun DrawerContent() {
        // The thumbnail drawer is shown only once a file is open.
        if (inputFile != null) {
            ModalDrawerSheet(modifier = Modifier.widthIn(max = 240.dp)) {
                PDFThumbnailList(
                    modifier = Modifier
                        .padding(16.dp)
                        .align(Alignment.CenterHorizontally),
                    filePath = inputFile!!.absolutePath,
                    currentPage = state.currentPage,
                    onUpdatePage = DrawerContentPageSelector(this@EditPDFActivity)
                )
            }
        }
    }

    //endregion

    companion object {
        /**
         * Keys of the extras in the result Intent built by exitActivity.
         */
        const val FilePathKey = "file_path"
        const val HasSavedKey = "has_saved"

        @Composable
        fun rememberLauncher(launcher: ActivityResultLauncher<Intent>) : EditActivityLauncher {
            val context = LocalContext.current
            // remember has no keys, so the launcher created on first composition is kept even if
            // context or launcher changes.
            return remember { RememberedEditLauncher(context, launcher) }
        }

        interface EditActivityLauncher {
            fun launch(uri: Uri)

            fun launch(file: File) {
                // Builds the Uri straight from the absolute path, with no scheme.
                launch(Uri.parse(file.absolutePath))
            }
        }
    }

}
