/*
 * Shows an options sheet for one PDF in the main list. It offers actions such as edit, rename,
 * merge, split, password, share, favorite and delete, plus a details dialog. MainPDFOptions keeps
 * one saveable flag per dialog. Tapping a row sets its flag, and the matching dialog is drawn
 * after the column until its callback clears the flag. The favorite, delete and merge paths change
 * shared state: appState lists, database rows through the database scope, and the caller's
 * selectedPdfFiles list. MainPDFOptionsDialog wraps the sheet in a scrollable DialogBox and passes
 * the same dismiss callback down.
 */
package com.galravo.pdfreader.ui.components.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.galravo.controller.AppState
import com.galravo.pdfreader.R
import com.galravo.pdfreader.activities.EditPDFActivity
import com.galravo.pdfreader.activities.MergePDFActivity
import com.galravo.pdfreader.activities.SplitPDFActivity
import com.galravo.pdfreader.data.AppDatabase
import com.galravo.pdfreader.data.models.PDFFile
import com.galravo.pdfreader.data.models.PDFModel
import com.galravo.pdfreader.data.deleteFile
import com.galravo.pdfreader.data.insertPDFFile
import com.galravo.pdfreader.data.updatePDFFileFavorite
import com.galravo.pdfreader.ui.components.commons.DialogBox
import com.galravo.pdfreader.ui.components.commons.LocalAppDatabase
import com.galravo.pdfreader.ui.components.commons.LocalAppState
import com.galravo.pdfreader.ui.dialogs.ConfirmDeleteDialog
import com.galravo.pdfreader.ui.dialogs.PDFSelectionDialog
import com.galravo.pdfreader.ui.dialogs.PasswordDialog
import com.galravo.pdfreader.ui.dialogs.RenameFileDialog
import com.galravo.pdfreader.utils.Utility
import com.galravo.pdfreader.utils.rememberShareFileLauncher
import androidx.compose.ui.platform.LocalContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Read-only dialog listing the file's name, path, last-modified time and size; the heading and
 * value pairs share one layout: headline label, small value, then a 16dp gap.
 */
@Composable
fun DetailsDialog(model: PDFModel, onDismissRequest: () -> Unit) {
    // Remembered so one formatter serves every recomposition; the pattern gives the day, the full
    // month name, the year and 24-hour time in the device locale.
    val dateFormat = remember { SimpleDateFormat("dd MMMM yyyy HH:mm", Locale.getDefault()) }
    val context = LocalContext.current
    DialogBox(
        modifier = Modifier.padding(24.dp),
        onDismissRequest = onDismissRequest,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.details),
                style = MaterialTheme.typography.headlineLarge
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.file_name),
                style = MaterialTheme.typography.headlineSmall
            )
            Text(
                text = model.fileName,
                style = MaterialTheme.typography.labelMedium
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.path),
                style = MaterialTheme.typography.headlineSmall
            )
            Text(
                text = model.file.path,
                style = MaterialTheme.typography.labelMedium
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.last_modified),
                style = MaterialTheme.typography.headlineSmall
            )
            Text(
                text = remember(model) {
                    Date().apply {
                        time = model.lastModified
                    }.let { date -> dateFormat.format(date) }
                },
                style = MaterialTheme.typography.labelMedium
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.size),
                style = MaterialTheme.typography.headlineSmall
            )
            Text(
                text = model.getFormattedSize(context),
                style = MaterialTheme.typography.labelMedium
            )
        }
    }
}

/**
 * Column of action rows for one file; each row either launches an activity directly or raises a
 * flag whose dialog is rendered below the column.
 */
@Composable
fun MainPDFOptions(
    modifier: Modifier = Modifier,
    model: PDFModel,
    selectedPdfFiles: SnapshotStateList<PDFModel>,
    editLauncher: EditPDFActivity.Companion.EditActivityLauncher,
    onDismissRequest: () -> Unit
) {

    val appState = LocalAppState.current
    val context = LocalContext.current
    val database = LocalAppDatabase.current

    val mergeLauncher = MergePDFActivity.rememberLauncherWithDefaultResponse()

    val splitLauncher = SplitPDFActivity.rememberLauncherWithDefaultResponse()

    // rememberSaveable keeps these flags across configuration changes, so an open sub-dialog
    // reappears after recreation.
    var detailsDialog by rememberSaveable { mutableStateOf(false) }
    var renameDialog by rememberSaveable { mutableStateOf(false) }
    var confirmDelete by rememberSaveable { mutableStateOf(false) }
    var setPasswordDialog by rememberSaveable { mutableStateOf(false) }
    var removePasswordDialog by rememberSaveable { mutableStateOf(false) }
    var selectMoreForMergeDialog by rememberSaveable { mutableStateOf(false) }

    val shareLauncher = rememberShareFileLauncher()

    // caching whether the pdf is encrypted or not
    val isEncrypted = remember { mutableStateOf(false) }
    // Keyed on model, so the check runs again for a new file; it runs on the IO dispatcher because
    // it reads the file. Until it finishes, isEncrypted is false and the set-password row is
    // shown.
    LaunchedEffect(key1 = model, block = {
        withContext(Dispatchers.IO) {
            isEncrypted.value = Utility.isPDFEncrypted(context, model.file.absolutePath)
        }
    })

    // Computed once from appState.pdfFiles by path; an index of -1 means no entry, giving false.
    // After that, only updateFavorite changes it.
    val isFavorite = remember {
        mutableStateOf(appState.pdfFiles.indexOfFirst { it.path == model.path }.let {
            if (it > -1) appState.pdfFiles[it].isFavorite else false
        })
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        PDFFile(
            modifier = Modifier.clickable {
                // Tapping the file header toggles the details dialog.
                detailsDialog = !detailsDialog
            },
            model = model,
            actions = {},
        )

        Spacer(modifier = Modifier.height(8.dp))

        SingleOption(
            painter = rememberVectorPainter(image = Icons.Default.Edit),
            text = stringResource(R.string.edit),
            onClick = { editLauncher.launch(model.file) }
        )

        SingleOption(
            painter = painterResource(id = R.drawable.form_textbox),
            text = stringResource(R.string.rename),
            onClick = { renameDialog = true }
        )

        // The current file is added to the shared selection before the picker opens, so it starts
        // out selected.
        SingleOption(
            painter = painterResource(id = R.drawable.call_merge),
            text = stringResource(R.string.merge_pdf),
            onClick = {
                selectedPdfFiles.add(model)
                selectMoreForMergeDialog = true
            }
        )

        SingleOption(
            painter = painterResource(id = R.drawable.call_split),
            text = stringResource(R.string.split_pdf),
            onClick = { splitLauncher.launch(model.path) }
        )

        // The encryption check picks which password row is shown. Both rows set a flag that opens
        // the same PasswordDialog.
        if (!isEncrypted.value) {
            SingleOption(
                painter = painterResource(id = R.drawable.lock),
                text = stringResource(R.string.set_password),
                onClick = { setPasswordDialog = true }
            )
        } else {
            SingleOption(
                painter = painterResource(id = R.drawable.lock_open_variant),
                text = stringResource(R.string.remove_password),
                onClick = { removePasswordDialog = true }
            )
        }

        Divider()

        Spacer(Modifier.height(4.dp))

        // Read here because stringResource is composable and cannot be called inside the onClick
        // lambda.
        val sharedViaPDFReaderText = stringResource(id = R.string.shared_via_pdfreader)

        SingleOption(
            painter = rememberVectorPainter(image = Icons.Default.Share),
            text = stringResource(R.string.share),
            onClick = {
                shareLauncher.share(
                    model.file,
                    subjectTitle = sharedViaPDFReaderText,
                    text = sharedViaPDFReaderText,
                    type = "application/pdf"
                )
            }
        )

        // Both branches start the asynchronous update and dismiss at once, so the sheet closes
        // before the update's coroutine finishes.
        if (isFavorite.value) {
            SingleOption(
                painter = painterResource(id = R.drawable.heart_off),
                text = stringResource(R.string.unfavorite),
                onClick = {
                    updateFavorite(
                        database = database,
                        appState = appState,
                        model = model,
                        isFavorite = isFavorite,
                        value = false
                    )
                    onDismissRequest()
                }
            )
        } else {
            SingleOption(
                painter = painterResource(id = R.drawable.heart),
                text = stringResource(R.string.favorite),
                onClick = {
                    updateFavorite(
                        database = database,
                        appState = appState,
                        model = model,
                        isFavorite = isFavorite,
                        value = true
                    )
                    onDismissRequest()
                }
            )
        }

        SingleOption(
            painter = rememberVectorPainter(image = Icons.Default.Delete),
            text = stringResource(R.string.delete),
            onClick = { confirmDelete = true }
        )

    }

    // Dismissing details closes only that dialog; the options sheet stays open.
    if (detailsDialog) {
        DetailsDialog(model = model) {
            detailsDialog = false
        }
    }

    if (renameDialog) {
        RenameFileDialog(model) {
            renameDialog = false
        }
    }

    // One dialog serves both modes. The second argument is true when setting a password, for
    // example when removePasswordDialog is false. Closing clears both flags.
    if (setPasswordDialog || removePasswordDialog) {
        PasswordDialog(model, removePasswordDialog.not()) {
            setPasswordDialog = false
            removePasswordDialog = false
        }
    }

    if (confirmDelete) {
        ConfirmDeleteDialog(
            onDelete = {
                database.scope.launch {
                    // A file still on storage after a failed delete is scheduled for removal at
                    // exit and keeps its database row and list entry.
                    if (model.file.delete().not() && model.file.exists()) {
                        model.file.deleteOnExit()
                        confirmDelete = false
                        onDismissRequest()
                        return@launch
                    }
                    // Reached when delete succeeded, or when it failed but the file no longer
                    // exists. Example: an already missing file gives delete() false and exists()
                    // false, so its row and list entry are still removed. An index of -1 skips
                    // removal from pdfModels.
                    database.deleteFile(model.path)
                    appState.pdfModels.indexOfFirst { it.path == model.path }.takeIf { it > -1 }
                        ?.let {
                            appState.pdfModels.removeAt(it)
                        }
                    // The flag is cleared and the sheet dismissed from inside the coroutine, after
                    // the cleanup.
                    confirmDelete = false
                    onDismissRequest()
                }
            },
            onDismissRequest = {
                confirmDelete = false
            }
        )
    }

    // The chosen files are passed to the merge activity as an ArrayList of paths. min = 2 means at
    // least the current file plus one more must be picked.
    if (selectMoreForMergeDialog) {
        // Dismissing the picker or merging clears the whole shared selection, including the model
        // added above, and closes the picker. Int.MAX_VALUE leaves no practical upper limit.
        PDFSelectionDialog(
            title = stringResource(id = R.string.select_to_merge),
            onDismissRequest = { selectedPdfFiles.clear(); selectMoreForMergeDialog = false },
            list = selectedPdfFiles,
            onSelected = { files ->
                mergeLauncher.launch(ArrayList(files.map { it.path }))
                selectedPdfFiles.clear(); selectMoreForMergeDialog = false
            },
            min = 2,
            max = Int.MAX_VALUE
        )
    }

}

/**
 * Wraps the options in a DialogBox and makes them vertically scrollable so every row stays
 * reachable. The same onDismissRequest closes both the box and the sheet after favorite or delete.
 */
@Composable
fun MainPDFOptionsDialog(
    model: PDFModel,
    selectedPdfFiles: SnapshotStateList<PDFModel>,
    editLauncher: EditPDFActivity.Companion.EditActivityLauncher,
    onDismissRequest: () -> Unit
) {
    DialogBox(onDismissRequest = onDismissRequest) {
        MainPDFOptions(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            model = model,
            editLauncher = editLauncher,
            onDismissRequest = onDismissRequest,
            selectedPdfFiles = selectedPdfFiles
        )
    }
}

/**
 * One full-width clickable row with a decorative icon (no content description) and a label. The
 * 4dp spacer after each row sets the gap between options.
 */
@Composable
private fun SingleOption(
    modifier: Modifier = Modifier,
    painter: Painter,
    text: String,
    onClick: () -> Unit
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Spacer(modifier = Modifier.width(12.dp))
        Icon(painter = painter, contentDescription = null)
        Spacer(modifier = Modifier.width(16.dp))
        Text(text = text)
    }
    Spacer(modifier = Modifier.height(4.dp))
}

/**
 * Callers pass the same isFavorite state the sheet reads, so the favorite row's label follows the
 * stored value once the coroutine sets it.
 */
private fun updateFavorite(
    database: AppDatabase,
    appState: AppState,
    model: PDFModel,
    isFavorite: MutableState<Boolean>,
    value: Boolean
) {
    // Runs on the database scope. A known path has its entry replaced with a copy, not changed in
    // place, and its favorite flag updated in the database. An unknown path gets a new row with a
    // null id and createdDate set to now.
    database.scope.launch {
        val index = appState.pdfFiles.indexOfFirst { it.path == model.path }
        // The path decides the branch: a match updates the existing record, and -1 creates a new
        // one.
        if (index > -1) {
            appState.pdfFiles[index] = appState.pdfFiles[index].copy(isFavorite = value)
            database.updatePDFFileFavorite(model.path, value)
        } else {
            val newFile = PDFFile(
                id = null,
                path = model.path,
                isFavorite = value,
                isRecent = false,
                createdDate = System.currentTimeMillis()
            )
            // Inserted at index 0, so the new record comes first in appState.pdfFiles.
            appState.pdfFiles.add(0, newFile)
            database.insertPDFFile(newFile)
        }
        // Set last, after the list and database are updated, so the UI flag changes only once both
        // writes have been issued.
        isFavorite.value = value
    }
}
