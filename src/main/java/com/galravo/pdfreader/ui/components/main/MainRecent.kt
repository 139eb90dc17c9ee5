/*
 * Shows the recent PDF files on the main screen, as a list or a staggered grid depending on the
 * screen state's grid flag, wrapped in a pull-to-refresh container. Both layout builders walk the
 * app state's PDF files in order. They keep recent files that have a model with the same path,
 * apply the search filter while searching, and rebuild the screen state's listed files to match
 * the items they emit. Each item opens its file through the launcher, takes part in multiple
 * selection and can open the options dialog.
 */
package com.galravo.pdfreader.ui.components.main

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.galravo.controller.AppState
import com.galravo.pdfreader.activities.EditPDFActivity.Companion.EditActivityLauncher
import com.galravo.pdfreader.ui.components.commons.LocalAppState
import com.galravo.pdfreader.ui.components.commons.LocalMainScreenState
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MainRecent(modifier: Modifier = Modifier, launcher: EditActivityLauncher) {

    val mainScreenState = LocalMainScreenState.current
    val appState = LocalAppState.current

    // Runs in the app state's scope, so the refresh is not tied to this composable. The indicator
    // flag is set before refreshPdfFiles and cleared right after that call returns, so it covers
    // only that call.
    fun refresh() = appState.scope.launch {
        mainScreenState.swipeRefreshState.isRefreshing = true
        appState.refreshPdfFiles(mainScreenState.lifecycleScope)
        mainScreenState.swipeRefreshState.isRefreshing = false
    }

    SwipeRefresh(
        state = mainScreenState.swipeRefreshState,
        onRefresh = { refresh() },
        modifier = modifier,
    ) {
        // Both branches clear and refill the same listedPdfFiles, so that list always reflects
        // whichever layout was built last.
        if (mainScreenState.displayInGrid) {
            // Adaptive cells fit as many columns as allow at least 140dp each. For example, a
            // 360dp wide screen gives 2 columns, since 360 / 140 is about 2.57.
            LazyVerticalStaggeredGrid(
                columns = StaggeredGridCells.Adaptive(140.dp),
            ) {
                recentItems(
                    appState,
                    mainScreenState,
                    launcher,
                )
            }
        } else {
            // The row builder adds animateItemPlacement to each row, which relies on the path keys
            // given to its items.
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                recentRows(
                    appState,
                    mainScreenState,
                    launcher,
                )
            }
        }
    }


}

@OptIn(ExperimentalFoundationApi::class)
private fun LazyStaggeredGridScope.recentItems(
    appState: AppState,
    mainScreenState: MainScreenState,
    launcher: EditActivityLauncher,
) {
    // Set for every recent file, even one with no matching model or one hidden by the search, so
    // the placeholder appears only when no file is recent at all. A search that matches nothing
    // shows an empty grid instead.
    var hasRecent = false
    // Cleared before the items are added, so listedPdfFiles ends up holding the models in the same
    // order they are emitted here.
    mainScreenState.listedPdfFiles.clear()
    appState.pdfFiles
        .forEach { file ->
            if (file.isRecent) {
                // Linear lookup by absolute path for each recent file. A recent file with no model
                // is skipped silently.
                val pdfModel = appState.pdfModels.find { model ->
                    model.file.absolutePath == file.path
                }
                pdfModel?.let { pdf ->
                    if (mainScreenState.inSearch) {
                        // Blank or whitespace-only search text keeps every file. Otherwise the
                        // trimmed text is matched case-insensitively as a substring of the file
                        // name, so " rep " matches "Report.pdf".
                        if (mainScreenState.searchText.trim().isEmpty() || pdf.fileName.contains(
                                mainScreenState.searchText.trim(),
                                ignoreCase = true
                            )
                        ) {
                            mainScreenState.listedPdfFiles += pdf
                            // Keying by path keeps each item's state with its file when the order
                            // changes between refreshes.
                            item(key = pdf.path) {
                                PDFFileGridItem(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(4.dp)
                                        .multipleSelection(
                                        pdf,
                                        mainScreenState.selectedPdfFiles
                                    ) { launcher.launch(pdf.file) },
                                    model = pdf,
                                    onShowOptions = { mainScreenState.pdfOptionsDialogFor = pdf },
                                    selectedPdfFiles = mainScreenState.selectedPdfFiles
                                )
                            }
                        }
                    } else {
                        // Outside search mode, every recent file that has a model is listed.
                        mainScreenState.listedPdfFiles += pdf
                        item(key = pdf.path) {
                            PDFFileGridItem(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(4.dp)
                                    .multipleSelection(
                                    pdf,
                                    mainScreenState.selectedPdfFiles
                                ) { launcher.launch(pdf.file) },
                                model = pdf,
                                onShowOptions = { mainScreenState.pdfOptionsDialogFor = pdf },
                                selectedPdfFiles = mainScreenState.selectedPdfFiles
                            )
                        }
                    }
                }
                hasRecent = true
            }
        }
    // Emitted as a normal grid item, so it takes one cell rather than the full width.
    if (!hasRecent) {
        item {
            Text(text = "No Recent Files")
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
private fun LazyListScope.recentRows(
    appState: AppState,
    mainScreenState: MainScreenState,
    launcher: EditActivityLauncher,
) {
    // Same rule as in the grid builder: this tracks any recent file, not whether a row was
    // actually emitted.
    var hasRecent = false
    mainScreenState.listedPdfFiles.clear()
    appState.pdfFiles
        .forEach { file ->
            if (file.isRecent) {
                // Same path lookup as the grid, so recent files without a model are dropped here
                // too.
                val pdfModel = appState.pdfModels.find { model ->
                    model.file.absolutePath == file.path
                }
                pdfModel?.let { pdf ->
                    if (mainScreenState.inSearch) {
                        // Same trimmed, case-insensitive file-name filter as the grid, so both
                        // layouts show the same files for a given search.
                        if (mainScreenState.searchText.trim().isEmpty() || pdf.fileName.contains(
                                mainScreenState.searchText.trim(),
                                ignoreCase = true
                            )
                        ) {
                            mainScreenState.listedPdfFiles += pdf
                            item(key = pdf.path) {
                                // PDFFile rows stand in for the grid cards. The chained
                                // animateItemPlacement animates rows when refreshes or search
                                // changes reorder them.
                                PDFFile(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(4.dp)
                                        .multipleSelection(
                                        pdf,
                                        mainScreenState.selectedPdfFiles
                                    ) { launcher.launch(pdf.file) }.animateItemPlacement(),
                                    model = pdf,
                                    onShowOptions = { mainScreenState.pdfOptionsDialogFor = pdf },
                                    selectedPdfFiles = mainScreenState.selectedPdfFiles
                                )
                            }
                        }
                    } else {
                        // Adds the file in the same order as the emitted rows, so selection code
                        // that reads listedPdfFiles sees what is on screen.
                        mainScreenState.listedPdfFiles += pdf
                        item(key = pdf.path) {
                            PDFFile(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(4.dp)
                                    .multipleSelection(
                                    pdf,
                                    mainScreenState.selectedPdfFiles
                                ) { launcher.launch(pdf.file) }.animateItemPlacement(),
                                model = pdf,
                                onShowOptions = { mainScreenState.pdfOptionsDialogFor = pdf },
                                selectedPdfFiles = mainScreenState.selectedPdfFiles
                            )
                        }
                    }
                }
                hasRecent = true
            }
        }
    // Shown only when no file is marked recent, independent of the search text.
    if (!hasRecent) {
        item {
            Text(text = "No Recent Files")
        }
    }
}
