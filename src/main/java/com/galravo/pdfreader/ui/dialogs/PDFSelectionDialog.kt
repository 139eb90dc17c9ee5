/*
 * Shows a dialog that lets the user pick PDF files from the app's loaded list, keeping the picks
 * in a snapshot list and handing a copy to onSelected. Files come from LocalAppState and pass
 * through filter before they are listed. Tapping a file adds it or removes it. When min and max
 * differ, a Continue button confirms the choice. When they are equal, the result is sent as soon
 * as enough files are picked.
 */
package com.galravo.pdfreader.ui.dialogs

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galravo.pdfreader.data.models.PDFModel
import com.galravo.pdfreader.ui.components.commons.LocalAppState
import com.galravo.pdfreader.ui.components.main.PDFFile
import com.galravo.pdfreader.ui.components.main.multipleSelection

/**
 * The list passed in by the caller is changed in place. Without one, a remembered list is created
 * and lasts as long as this composable.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PDFSelectionDialog(
    title: String,
    onDismissRequest: () -> Unit,
    list: SnapshotStateList<PDFModel> = remember { mutableStateListOf() },
    filter: (PDFModel) -> Boolean = { true },
    onSelected: (List<PDFModel>) -> Unit,
    min: Int,
    max: Int
) {
    // appState.pdfModels is the full set of choices, and the order of the rows follows it.
    val appState = LocalAppState.current
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            if (min != max) {
                // Enabled only while the count is inside the range. With min 1 and max 3, zero
                // picks disables it, two enables it and four disables it.
                Button(
                    onClick = remember(onSelected, list) {
                        { onSelected(list.toList()) }
                    },
                    enabled = list.size >= min && list.size <= max
                ) { Text("Continue") }
            }
        },
        modifier = Modifier.padding(vertical = 24.dp),
        dismissButton = { Button(onClick = onDismissRequest) { Text("Cancel") } },
        title = { Text(text = title, modifier = Modifier.padding(16.dp), style = MaterialTheme.typography.headlineSmall) },
        text = {
            // When exactly one count is allowed, selection completes automatically
            LaunchedEffect(list.size) {
                // Runs again each time list.size changes. With min and max both 2, picking the
                // second file calls onSelected at once with a copy of the list.
                if (min == max) if (list.size == min) onSelected(list.toList())
            }
            LazyColumn(content = {
                for (file in appState.pdfModels) {
                    // Files the filter rejects get no row, so they cannot be picked.
                    if (filter(file)) {
                        item {
                            PDFFile(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(4.dp)
                                    .multipleSelection(
                                        model = file,
                                        selectedPDFFiles = list,
                                        onClick = {
                                            val index = list.indexOfFirst { it.path == file.path }
                                            if (index > -1) {
                                                // Files are matched by path, so a file already in
                                                // the list is removed instead of being added a
                                                // second time.
                                                list.removeAt(index)
                                            } else list.add(file)
                                        }
                                    )
                                    .animateItemPlacement(),
                                pdfFile = file,
                                pdfFilesList = list,
                                showIndexes = true
                            ) { }
                        }
                    }
                }
            }, modifier = Modifier.fillMaxSize())
        }
    )
}
