/*
 * Composable function object that builds the whole PDF editor screen for an EditPDFActivity,
 * reading and writing the activity's shared state as it goes. It sets the system UI colours,
 * assigns a remembered screen state to model.state, and then nests a modal drawer, a scaffold with
 * top bar, bottom bar and snackbar host, the reader view, the edit dialogs and a back handler.
 * activity.state.viewModeState.mode decides which bottom bar appears and how a back press is
 * handled. currentEditorTool and saveEditsDialog are written here for other code to read.
 */
package com.galravo.pdfreader.activities

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import com.artifex.mupdfdemo.MuPDFReaderView
import com.galravo.pdfreader.ui.components.commons.SetSystemUIColor
import com.galravo.pdfreader.ui.components.editpdf.EditPDFScreenState
import com.galravo.pdfreader.ui.components.editpdf.EditorBottomBar
import com.galravo.pdfreader.ui.components.editpdf.EditorTool
import com.galravo.pdfreader.ui.components.editpdf.ReaderBottomBar
import com.galravo.pdfreader.ui.components.editpdf.ViewModeState
import com.galravo.pdfreader.utils.CustomScaffold

class EditPdfContent(private val activity: EditPDFActivity) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        SetSystemUIColor()

        activity.apply {

            // Runs on every recomposition, so model.state always points at the instance that
            // remember returns for this lifecycleScope.
            model.state = EditPDFScreenState.remember(lifecycleScope)

            // The drawer sheet is empty until a file is open (after a storage grant, later than
            // this); a drawer state laid out without a sheet would open itself when it appears.
            val drawerState = key(activity.inputFile) { rememberDrawerState(initialValue = DrawerValue.Closed) }

            Providers {

                // Gestures are enabled only while the drawer is open, so a swipe can close it but
                // never open it; opening has to come from code holding drawerState, such as the
                // top bar it is passed to.
                ModalNavigationDrawer(
                    gesturesEnabled = drawerState.isOpen,
                    drawerState = drawerState,
                    drawerContent = { DrawerContentComposable(activity = activity)() }) {

                    CustomScaffold(

                        topBar = {
                            EditAppBarContent(drawerState = drawerState, activity = activity)()
                        },

                        bottomBar = {
                            when (activity.state.viewModeState.mode) {
                                ViewModeState.Mode.Reader -> {
                                    ReaderBottomBar(
                                        modifier = Modifier.fillMaxWidth(),
                                        file = activity.inputFile
                                    )
                                }

                                ViewModeState.Mode.Editor -> {
                                    // Navigation bar insets plus 16dp on the start, end and bottom
                                    // keep the editor bar clear of the screen edges and the system
                                    // navigation bar.
                                    EditorBottomBar(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .navigationBarsPadding()
                                            .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                                        onClearDrawing = CancelDrawAction(activity),
                                        onDeselectText = DeselectTextAction(activity),
                                        onDeleteSelectedAnnotation = DeleteAnnotationAction(activity),
                                        onToolSelected = { tool ->
                                            activity.apply {
                                                // The tool is stored before its handler runs. Tools
                                                // that reach the else branch are only recorded and
                                                // trigger no action.
                                                activity.state.currentEditorTool = tool
                                                when (tool) {
                                                    EditorTool.CopyText -> onCopyTextInPDF()
                                                    EditorTool.Underline -> onUnderlineTextInPDF()
                                                    EditorTool.Strikethrough -> onStrikeOutTextInPDF()
                                                    EditorTool.Highlight -> onHighlightTextInPDF()
                                                    EditorTool.Doodle -> onDoodleClick()
                                                    else -> {}
                                                }
                                            }
                                        },
                                    )
                                }

                                else -> {}
                            }
                        },

                        snackbarHost = {
                            SnackbarHost(
                                hostState = activity.state.snackbarHostState,
                                snackbar = {
                                    Snackbar(
                                        snackbarData = it,
                                    )
                                })
                        }

                    ) { paddingValues ->
                        Box(
                            modifier = Modifier.padding(paddingValues),
                            contentAlignment = Alignment.TopStart
                        ) {

                            // Fills the box, which is inset by the scaffold's padding so the page
                            // stays clear of the top and bottom bars.
                            ReaderViewContainer(
                                modifier = Modifier
                                    .fillMaxSize()
                            )
                        }

                        EditDialogs()

                        // To handle system back button
                        BackHandler {
                            // The safe call makes both a null core and a core without changes fall
                            // through to the mode check, so a save prompt appears only when a core
                            // exists and reports changes.
                            if (core?.hasChanges() == true) {
                                activity.state.saveEditsDialog = true
                            }else {
                                // Back steps out one level at a time. For example, in Editor mode
                                // with no changes, the first press switches to Reader and the
                                // second calls exitActivity().
                                if(activity.state.viewModeState.mode == ViewModeState.Mode.Editor){
                                    activity.state.viewModeState.mode = ViewModeState.Mode.Reader
                                    // The Compose mode, the native view mode and the selected tool
                                    // are reset together, so the UI and MuPDFReaderView agree and
                                    // no tool stays selected after leaving the editor.
                                    activity.mDocView.mode = MuPDFReaderView.Mode.Viewing
                                    activity.state.currentEditorTool = null
                                }else{
                                    // Exit the editor
                                    activity.exitActivity()
                                }
                            }
                        }
                    }
                }

            }
        }
    }

}
