/*
 * Shows the favorite PDF files as a pull-to-refresh staggered grid or list, depending on a flag in
 * the main screen state, filtered by the current search text. Both layouts walk appState.pdfFiles,
 * pair each favorite with its loaded model by path, and rebuild mainScreenState.listedPdfFiles as
 * they emit items, so that list holds exactly the models on screen. The multipleSelection
 * modifier's callback opens a file through the supplied launcher. Only the list layout has an
 * inline unfavorite button, which writes to the database and then updates the in-memory file
 * entry.
 */
package com.galravo.pdfreader.ui.components.main

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.google.accompanist.swiperefresh.SwipeRefresh
import com.galravo.pdfreader.R
import com.galravo.pdfreader.activities.EditPDFActivity
import com.galravo.pdfreader.data.updatePDFFileFavorite
import com.galravo.pdfreader.ui.components.commons.LocalAppDatabase
import com.galravo.pdfreader.ui.components.commons.LocalAppState
import com.galravo.pdfreader.ui.components.commons.LocalMainScreenState

import kotlinx.coroutines.launch

/**
 * The foundation opt-in covers the staggered grid and animateItemPlacement used below.
 */
@OptIn(
    ExperimentalFoundationApi::class,
    ExperimentalMaterial3Api::class
)
/**
 * All state comes from composition locals rather than parameters; the caller supplies only the
 * outer modifier, applied to the refresh container, and the launcher used to open files.
 */
@Composable
fun MainFavorites(
    modifier: Modifier = Modifier,
    launcher: EditPDFActivity.Companion.EditActivityLauncher
) {
    val mainScreenState = LocalMainScreenState.current

    val appState = LocalAppState.current
    val appDatabase = LocalAppDatabase.current

    // The refresh indicator is driven by the shared swipeRefreshState, so other code that changes
    // isRefreshing also moves this indicator.
    SwipeRefresh(
        modifier = modifier,
        state = mainScreenState.swipeRefreshState,
        onRefresh = {
            appState.scope.launch {
                // The flag is raised before the refresh and lowered after it returns, inside one
                // coroutine, so the indicator stays visible for the whole call.
                mainScreenState.swipeRefreshState.isRefreshing = true
                appState.refreshPdfFiles(mainScreenState.lifecycleScope)
                mainScreenState.swipeRefreshState.isRefreshing = false
            }
        },
    ) {
        // Both branches repeat the same matching, filtering and counting logic, so a change to one
        // should be mirrored in the other.
        if (mainScreenState.displayInGrid) {
            // Adaptive fits as many columns as allow at least 140dp each; a 360dp wide grid gets 2
            // columns (360 / 140 = 2.57, rounded down).
            LazyVerticalStaggeredGrid(
                columns = StaggeredGridCells.Adaptive(140.dp),
            ) {
                // Drives the placeholder below; it is reset each time this content block runs.
                var favoriteCount = 0
                // Cleared before refilling so the list holds only models emitted in this pass,
                // with no leftovers from an earlier search or layout.
                mainScreenState.listedPdfFiles.clear()
                for (pdfFile in appState.pdfFiles) {
                    if (
                        pdfFile.isFavorite
                    ) {
                        // Favorites are matched to loaded models by absolute path. A favorite with
                        // no matching model is skipped, but still counted below.
                        val modelIndex =
                            appState.pdfModels.indexOfFirst { it.file.absolutePath == pdfFile.path }
                        // indexOfFirst returns -1 when no model has this path, which yields null
                        // here.
                        val model = if (modelIndex > -1) appState.pdfModels[modelIndex] else null
                        if (model != null) {
                            // An item passes when no search is active, when the trimmed text is
                            // empty, or when the file name contains it ignoring case; for example
                            // "  rep " trims to "rep" and matches "Report.pdf".
                            if (!mainScreenState.inSearch || mainScreenState.searchText.trim().let { searchText ->
                                    searchText.isEmpty() || model.fileName.indexOf(
                                        searchText,
                                        ignoreCase = true
                                    ) > -1
                                }
                            ) {
                                mainScreenState.listedPdfFiles += model
                                // Keying by path keeps an item's identity across recompositions;
                                // lazy layout keys must be unique, so two listed models with the
                                // same path would not be accepted.
                                item(key = model.path) {
                                    // Unlike the list layout, the grid item has no inline
                                    // unfavorite button and exposes actions only by setting
                                    // pdfOptionsDialogFor.
                                    PDFFileGridItem(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(4.dp)
                                            .multipleSelection(
                                                model = model,
                                                selectedPDFFiles = mainScreenState.selectedPdfFiles,
                                            ) {
                                                // Passed to multipleSelection, which decides when
                                                // opening the file applies instead of toggling
                                                // selection.
                                                launcher.launch(model.file)
                                            },
                                        model = model,
                                        onShowOptions = {
                                            mainScreenState.pdfOptionsDialogFor = model
                                        },
                                        selectedPdfFiles = mainScreenState.selectedPdfFiles
                                    )
                                }
                            }
                        }
                        // Counted whether or not it has a loaded model or matches the search, so a
                        // search that matches nothing leaves the grid empty rather than showing the
                        // placeholder.
                        favoriteCount++
                    }
                }
                // No file is marked as favorite
                if (favoriteCount == 0) {
                    // Added only when no file in pdfFiles is a favorite, not when a search filters
                    // every favorite out.
                    item {
                        EmptyPlaceHolder(
                            contentDescription = "Select Documents"
                        )
                    }
                }
            }
        } else {
            // List layout, filling the available space, unlike the grid, which gets no size
            // modifier.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
            ) {
                var favoriteCount = 0
                // Same reset as in the grid branch; the listed files follow whichever layout is
                // showing.
                mainScreenState.listedPdfFiles.clear()
                for (pdfFile in appState.pdfFiles) {
                    if (
                        pdfFile.isFavorite
                    ) {
                        // Matched by absolute path. Favorites with no loaded model are not shown,
                        // but still counted below.
                        val modelIndex =
                            appState.pdfModels.indexOfFirst { it.file.absolutePath == pdfFile.path }
                        // A missing model gives null, and the favorite is then only counted.
                        val model = if (modelIndex > -1) appState.pdfModels[modelIndex] else null
                        if (model != null) {
                            // Same search rule as the grid: inactive search, blank trimmed text,
                            // or a case-insensitive name match.
                            if (!mainScreenState.inSearch || mainScreenState.searchText.trim().let { searchText ->
                                    searchText.isEmpty() || model.fileName.indexOf(
                                        searchText,
                                        ignoreCase = true
                                    ) > -1
                                }
                            ) {
                                mainScreenState.listedPdfFiles += model
                                item(key = model.path) {
                                    // The trailing lambda supplies the unfavorite button;
                                    // animateItemPlacement animates neighbors moving when an
                                    // unfavorited row leaves the list.
                                    PDFFile(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(4.dp)
                                            .multipleSelection(
                                                model = model,
                                                selectedPDFFiles = mainScreenState.selectedPdfFiles,
                                            ) {
                                                launcher.launch(model.file)
                                            }
                                            .animateItemPlacement(),
                                        model = model,
                                        selectedPdfFiles = mainScreenState.selectedPdfFiles,
                                    ) {
                                        IconButton(
                                            onClick = {
                                                appDatabase.scope.launch {
                                                    // The database is updated first; the in-memory list
                                                    // is only changed after this call returns within the
                                                    // coroutine.
                                                    appDatabase.updatePDFFileFavorite(
                                                        path = pdfFile.path,
                                                        favorite = false
                                                    )
                                                    // The index is looked up again at click time instead
                                                    // of reusing a captured position, since pdfFiles may
                                                    // have changed since this item was composed; if the
                                                    // path is gone, nothing is replaced.
                                                    val index =
                                                        appState.pdfFiles.indexOfFirst { it.path == pdfFile.path }
                                                    if (index > -1) {
                                                        // Replacing the entry with a non-favorite copy means
                                                        // the loop above skips it on the next pass, removing
                                                        // the row from this tab.
                                                        appState.pdfFiles[index] =
                                                            pdfFile.copy(isFavorite = false)
                                                    }
                                                }
                                            }
                                        ) {
                                            // Icon and label come from app resources, so the label
                                            // follows the device language.
                                            Icon(
                                                painter = painterResource(id = R.drawable.heart_off),
                                                contentDescription = stringResource(id = R.string.unfavorite)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        // Same counting rule as in the grid branch.
                        favoriteCount++
                    }
                }
                // No file is marked as favorite
                if (favoriteCount == 0) {
                    // Same placeholder as the grid, shown only when no file at all is a favorite.
                    item {
                        EmptyPlaceHolder(
                            contentDescription = "Select Documents"
                        )
                    }
                }
            }
        }
    }
}
