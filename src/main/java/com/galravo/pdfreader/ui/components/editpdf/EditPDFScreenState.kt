/*
 * Holds the edit-PDF screen's UI state as Compose snapshot state, so a composable that reads a
 * field recomposes when that field changes. The companion remember builds an instance from a
 * coroutine scope, a snackbar host and a view-mode state, the last two remembered by default. The
 * Boolean flags mark dialogs, selections and saving, the search fields track text, progress and
 * result, and the final three hold the user's doodle color, highlight color and ink thickness.
 */
package com.galravo.pdfreader.ui.components.editpdf

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

import com.artifex.mupdfdemo.SearchTaskResult

import kotlinx.coroutines.CoroutineScope

/**
 * Holds no logic of its own; callers read and write the fields directly, and the scope and
 * snackbar host are kept to be handed on to whoever holds this state.
 */
class EditPDFScreenState(
    val scope: CoroutineScope,
    val viewModeState: ViewModeState,
    val snackbarHostState: SnackbarHostState,
) {

    /**
     * Each call builds a new EditPDFScreenState around the remembered parts, so its own fields
     * start again from their defaults.
     */
    companion object {
        /**
         * Only the two defaults are remembered; by default the view starts in Reader mode,
         * horizontal, page by page.
         */
        @Composable
        fun remember(
            lifecycleScope: CoroutineScope,
            snackbarHostState: SnackbarHostState = remember { SnackbarHostState() },
            viewModeState: ViewModeState = ViewModeState.remember(
                mode = ViewModeState.Mode.Reader,
                horizontalScrolling = true,
                pageByPage = true,
                nightMode = false,
            )
        ): EditPDFScreenState =
            EditPDFScreenState(
                scope = lifecycleScope,
                snackbarHostState = snackbarHostState,
                viewModeState = viewModeState,
            )
    }

    var saveEditsDialog by mutableStateOf(false)

    /**
     * Starts at 0, before any page change is stored.
     */
    var currentPage by mutableStateOf(0)

    var noFurtherOccurrencesDialog by mutableStateOf(false)

    var searchText by mutableStateOf("")

    /**
     * Starts null, before any search has produced a result.
     */
    var searchTaskResult by mutableStateOf<SearchTaskResult?>(null)

    var searchProgress by mutableStateOf(0)

    var searchProgressDialog by mutableStateOf(false)

    var goToPageDialog by mutableStateOf(false)

    var viewModeDialog by mutableStateOf(false)

    var wrongPassword by mutableStateOf(false)

    var menuDialogOptions by mutableStateOf(false)

    var annotationSelected by mutableStateOf(false)

    var currentEditorTool: EditorTool? by mutableStateOf(null)

    var textSelected by mutableStateOf(false)

    var isSaving by mutableStateOf(false)

    /**
     * The user doodle color
     */
    var doodleColor by mutableStateOf(0xFFFF0000)

    /**
     * The user highlight color
     */
    var highlightColor by mutableStateOf(0x802572AC)

    /**
     * The user doodle thickness
     * default value is 10f
     */
    var inkThickness by mutableStateOf(10f)

}
