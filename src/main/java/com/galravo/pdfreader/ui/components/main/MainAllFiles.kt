/*
 * Shows the app's PDF models in a swipe-to-refresh grid or list, narrowed by the search text while
 * a search is active. Each time the lazy content is built, the main screen's listed files are
 * rebuilt to match the items shown. Every item shares the screen's selection list. The
 * multipleSelection modifier turns a click into either opening the file through the edit launcher
 * or toggling its selection. The options button stores the model for the options dialog.
 */
package com.galravo.pdfreader.ui.components.main

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.google.accompanist.swiperefresh.SwipeRefresh
import com.galravo.pdfreader.activities.EditPDFActivity
import com.galravo.pdfreader.data.models.PDFModel
import com.galravo.pdfreader.ui.components.commons.LocalAppState
import com.galravo.pdfreader.ui.components.commons.LocalMainScreenState

import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MainAllFiles(
    modifier : Modifier = Modifier,
    editActivityLauncher : EditPDFActivity.Companion.EditActivityLauncher
) {

    val mainScreenState = LocalMainScreenState.current
    val appState = LocalAppState.current

    SwipeRefresh(
        state = mainScreenState.swipeRefreshState,
        onRefresh = {
            appState.scope.launch {
                // The indicator is turned on inside the coroutine and stays on while
                // refreshPdfModels runs there, then is turned off after it returns.
                mainScreenState.swipeRefreshState.isRefreshing = true
                appState.refreshPdfModels(lifecycleScope = mainScreenState.lifecycleScope)
                mainScreenState.swipeRefreshState.isRefreshing = false
            }
        },
        modifier = modifier
    ) {
        // displayInGrid picks the layout. Both branches filter and select in the same way; only
        // the list animates item placement.
        if (mainScreenState.displayInGrid) {
            // Adaptive(140.dp) fits as many columns at least 140dp wide as the width allows. For
            // example, a 360dp width gives two columns of 180dp.
            LazyVerticalStaggeredGrid(columns = StaggeredGridCells.Adaptive(140.dp)) {
                // listedPdfFiles is cleared and refilled every time this content lambda runs, so
                // it holds exactly the files that passed the search filter.
                mainScreenState.listedPdfFiles.clear()
                for (model in appState.pdfModels) {
                    if (mainScreenState.inSearch) {
                        // The text is trimmed, and an empty result shows every file. For example,
                        // " Tax " becomes "Tax", which matches "2020_tax.pdf" because the
                        // comparison ignores case.
                        val searchText = mainScreenState.searchText.trim()
                        if (searchText.isNotEmpty()) {
                            if (!model.fileName.contains(searchText, ignoreCase = true)) {
                                continue
                            }
                        }
                    }
                    mainScreenState.listedPdfFiles += model
                    // Keying by path ties item state and scroll position to the file. Lazy keys
                    // must be unique, so two models with the same path would fail here.
                    item(key = model.path) {
                        PDFFileGridItem(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(4.dp)
                                .multipleSelection(
                                    model = model,
                                    mainScreenState.selectedPdfFiles,
                                    onClick = {
                                        editActivityLauncher.launch(model.file)
                                    },
                                ),
                            model = model,
                            onShowOptions = {
                                mainScreenState.pdfOptionsDialogFor = model
                            },
                            selectedPdfFiles = mainScreenState.selectedPdfFiles,
                        )
                    }
                }
            }
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // This rebuild and filter repeats the grid branch, so listedPdfFiles stays the
                // same whichever layout is shown.
                mainScreenState.listedPdfFiles.clear()
                for (model in appState.pdfModels) {
                    if (mainScreenState.inSearch) {
                        val searchText = mainScreenState.searchText.trim()
                        if (searchText.isNotEmpty()) {
                            if (!model.fileName.contains(searchText, ignoreCase = true)) {
                                continue
                            }
                        }
                    }
                    mainScreenState.listedPdfFiles += model
                    item(key = model.path) {
                        PDFFile(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(4.dp)
                                .multipleSelection(
                                    model = model,
                                    mainScreenState.selectedPdfFiles,
                                    onClick = {
                                        editActivityLauncher.launch(model.file)
                                    },
                                )
                                .animateItemPlacement(),
                            model = model,
                            onShowOptions = {
                                mainScreenState.pdfOptionsDialogFor = model
                            },
                            selectedPdfFiles = mainScreenState.selectedPdfFiles
                        )
                    }
                }
            }
        }
    }
}


// Long click toggles the model's selection; a click runs onClick while nothing is selected, otherwise toggles selection
@OptIn(ExperimentalFoundationApi::class)
fun Modifier.multipleSelection(
    model: PDFModel,
    selectedPDFFiles: SnapshotStateList<PDFModel>,
    onClick: () -> Unit = {},
): Modifier {

    // Entries are matched by path, not by object equality. A fresh model instance for an already
    // selected file is removed instead of being added twice.
    fun toggleSelect(list: SnapshotStateList<PDFModel>, model: PDFModel) {
        val containedInListAt = list.indexOfFirst {
            it.path == model.path
        }
        if (containedInListAt > -1) {
            list.removeAt(containedInListAt)
        } else {
            list.add(model)
        }
    }

    // Selection mode lasts while the list is non-empty. Deselecting the last file by click makes
    // the next click open a file again.
    return this.combinedClickable(onLongClick = {
        toggleSelect(selectedPDFFiles, model)
    }, onClick = {
        if (selectedPDFFiles.size < 1) {
            // With no selection, a click runs the caller's action, which here launches the editor
            // for the file.
            onClick()
        } else {
            toggleSelect(selectedPDFFiles, model)
        }
    })
}
