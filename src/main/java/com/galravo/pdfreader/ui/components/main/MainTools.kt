/*
 * Shows a three-column grid of PDF tool buttons and routes each tap through a file-selection step
 * to the matching activity launcher. Tapping a tool stores a SelectFor mode. While a mode is set
 * and no files are held, a PDFSelectionDialog opens with that mode's title, file-count bounds and
 * filter. Edit, merge, split and print launch straight from the selection, while lock and unlock
 * keep the chosen files so a PasswordDialog can follow. Browse skips the dialog and opens the
 * system content picker for a PDF, sending its result to the edit launcher.
 */
package com.galravo.pdfreader.ui.components.main

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.painter.Painter
import com.galravo.pdfreader.R
import com.galravo.pdfreader.activities.EditPDFActivity
import com.galravo.pdfreader.activities.MergePDFActivity
import com.galravo.pdfreader.activities.PrintActivity
import com.galravo.pdfreader.activities.SplitPDFActivity
import com.galravo.pdfreader.data.models.PDFModel
import com.galravo.pdfreader.ui.components.commons.LocalMainScreenState
import com.galravo.pdfreader.ui.dialogs.PDFSelectionDialog
import com.galravo.pdfreader.ui.dialogs.PasswordDialog

@Composable
fun MainTools(
    modifier: Modifier = Modifier,
    editLauncher: EditPDFActivity.Companion.EditActivityLauncher
) {

    // Captured here because the selection filter below calls the mode's filterDisplayed with a
    // context, and that lambda runs outside composition.
    val context = LocalContext.current
    val state = LocalMainScreenState.current

    val printLauncher = PrintActivity.rememberLauncher()

    val mergeLauncher = MergePDFActivity.rememberLauncherWithDefaultResponse()

    val splitLauncher = SplitPDFActivity.rememberLauncherWithDefaultResponse()

    // GetContent hands back null when the user backs out of the picker, so only a real Uri reaches
    // editLauncher.
    val pickFileLauncher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.GetContent()) { uri: Uri? ->
            uri?.let {
                editLauncher.launch(it)
            }
        }

    // Drives which dialog shows. Null means no tool is pending and no dialog is composed.
    var selectFor by remember { mutableStateOf<SelectFor?>(null) }
    // Only the lock and unlock path ever sets this. Together with selectFor it gives three states:
    // both null means idle, a mode with no files means the selection dialog, and both set means
    // the password step.
    var selectedFiles by remember { mutableStateOf<List<PDFModel>?>(null) }

    // Seven items in three fixed columns lay out as rows of 3, 3 and 1.
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        item {
            ToolAction(
                painter = painterResource(id = R.drawable.table_merge_cells),
                text = stringResource(id = R.string.merge_pdf),
                onClick = {
                    selectFor = SelectFor.Merge
                }
            )
        }
        item {
            ToolAction(
                painter = painterResource(id = R.drawable.call_split),
                text = stringResource(id = R.string.split_pdf),
                onClick = {
                    selectFor = SelectFor.Split
                }
            )
        }
        item {
            ToolAction(
                painter = painterResource(id = R.drawable.file_document_edit_outline),
                text = stringResource(id = R.string.edit_pdf),
                onClick = {
                    selectFor = SelectFor.Edit
                }
            )
        }
        item {
            ToolAction(
                painter = painterResource(id = R.drawable.lock),
                text = stringResource(id = R.string.lock_pdf),
                onClick = {
                    selectFor = SelectFor.Lock
                }
            )
        }
        item {
            ToolAction(
                painter = painterResource(id = R.drawable.lock_open_variant),
                text = stringResource(id = R.string.unlock_pdf),
                onClick = {
                    selectFor = SelectFor.Unlock
                }
            )
        }
        // Unlike the other tools, this one leaves selectFor untouched, so no selection dialog
        // opens.
        item {
            ToolAction(
                painter = painterResource(id = R.drawable.folder_arrow_right),
                text = stringResource(id = R.string.browse_pdf),
                onClick = {
                    pickFileLauncher.launch("application/pdf")
                }
            )
        }
        item {
            ToolAction(
                painter = painterResource(id = R.drawable.printer),
                text = stringResource(id = R.string.print),
                onClick = {
                    selectFor = SelectFor.Print
                }
            )
        }
    }
    // Checked before the plain selectFor case, so once files are held the selection dialog is no
    // longer composed and the password dialog takes its place.
    if (selectedFiles != null && selectFor != null) {
        // Files already chosen: locking and unlocking still need a password
        when (selectFor) {
            SelectFor.Lock, SelectFor.Unlock -> {
                // Only the first selected file is passed on. Dismissing clears both states and
                // returns the screen to idle.
                PasswordDialog(
                    pdfModel = selectedFiles!![0],
                    isLock = selectFor == SelectFor.Lock,
                    onDismiss = {
                        selectFor = null
                        selectedFiles = null
                    }
                )
            }
            else -> {
                // Any other mode that reaches this branch with files held is reset, so the next
                // composition shows no dialog.
                selectedFiles = null
                selectFor = null
            }
        }
    } else if (selectFor != null) {
        // The title falls back to the generic string when the mode has none. Likewise min and max
        // fall back to 0 and the filter to true, so a mode without filterDisplayed lists every
        // file.
        PDFSelectionDialog(
            title = selectFor?.title ?: stringResource(id = R.string.select_file),
            onDismissRequest = {
                selectFor = null
            },
            onSelected = { files ->
                when (selectFor) {
                    // Reads files[0], so it expects a non-empty list from the dialog.
                    SelectFor.Edit -> {
                        // Every launching branch clears selectFor, which closes the selection
                        // dialog.
                        editLauncher.launch(files[0].file)
                        selectFor = null
                    }
                    // Leaves selectFor set on purpose. With selectedFiles now non-null, the next
                    // composition takes the branch above and swaps in the password dialog.
                    SelectFor.Lock, SelectFor.Unlock -> {
                        selectedFiles = files
                    }
                    SelectFor.Merge -> {
                        // Every selected path is sent, in the order the dialog returned them,
                        // wrapped in an ArrayList for the launcher.
                        mergeLauncher.launch(ArrayList(files.map { it.path }))
                        selectFor = null
                    }
                    SelectFor.Split -> {
                        // Split takes the model's path field, while print below uses the absolute
                        // path of its file object.
                        splitLauncher.launch(files[0].path)
                        selectFor = null
                    }
                    SelectFor.Print -> {
                        printLauncher.launch(files[0].file.absolutePath)
                        selectFor = null
                    }
                    else -> {}
                }
            },
            min = selectFor?.minFiles ?: 0,
            max = selectFor?.maxFiles ?: 0,
            filter = {
                selectFor?.filterDisplayed?.let { filter ->
                    filter(context, it)
                } ?: true
            }
        )
    }
}

/**
 * One grid cell: a 36dp tinted icon button over a 4dp gap and a label. Only the icon receives
 * onClick, and its contentDescription is null, so the visible label is the only text naming the
 * tool.
 */
@Composable
private fun ToolAction(
    modifier: Modifier = Modifier,
    painter: Painter,
    text: String,
    onClick: () -> Unit
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        IconButton(onClick = onClick, modifier = Modifier.size(36.dp)) {
            Icon(
                painter = painter,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary
            )
        }
        Spacer(modifier = Modifier.height(4.dp))
        Text(text = text)
    }
}
