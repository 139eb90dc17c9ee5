/*
 * Shows an options menu for one PDF and carries out the chosen action: merge, split, favorite or
 * unfavorite, print, or show details. ViewPDFOptionsDialog puts ViewPDFOptions inside a scrollable
 * DialogBox. ViewPDFOptions reads the app state, database and lifecycle scope from composition
 * locals. Merge first adds this file to a shared list and opens a selection dialog, and the paths
 * picked there go to the merge activity launcher. Split passes the file's absolute path straight
 * to the split launcher. A favorite change goes through updateFavorite, which updates the
 * in-memory list, then the database, then the local flag that picks which menu row is shown.
 */
package com.galravo.pdfreader.ui.components.editpdf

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
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.galravo.controller.AppState
import com.galravo.pdfreader.R
import com.galravo.pdfreader.activities.MergePDFActivity
import com.galravo.pdfreader.activities.SplitPDFActivity
import com.galravo.pdfreader.data.AppDatabase
import com.galravo.pdfreader.data.insertPDFFile
import com.galravo.pdfreader.data.models.PDFFile
import com.galravo.pdfreader.data.models.PDFModel
import com.galravo.pdfreader.data.updatePDFFileFavorite
import com.galravo.pdfreader.ui.components.commons.DialogBox
import com.galravo.pdfreader.ui.components.commons.LocalAppDatabase
import com.galravo.pdfreader.ui.components.commons.LocalAppState
import com.galravo.pdfreader.ui.components.main.DetailsDialog
import com.galravo.pdfreader.ui.components.main.PDFFile
import com.galravo.pdfreader.ui.dialogs.PDFSelectionDialog
import kotlinx.coroutines.launch

/**
 * One full-width tappable row with an icon and a label. The caller's modifier comes first in the
 * chain, so it wraps the clickable, padded area.
 */
@Composable
private fun SingleOption(
    modifier: Modifier = Modifier,
    painter: Painter,
    text: String,
    onClick: () -> Unit,
) {
    Row(
        modifier = modifier then Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Spacer(modifier = Modifier.width(12.dp))
        // The icon has no content description because the label beside it already names the
        // action.
        Icon(painter = painter, contentDescription = null)
        Spacer(modifier = Modifier.width(16.dp))
        Text(text = text)
    }
    // This spacer sits outside the clickable Row, so the 4dp gap below each option does not
    // respond to taps.
    Spacer(modifier = Modifier.height(4.dp))
}

@Composable
fun ViewPDFOptions(
    modifier: Modifier = Modifier,
    model: PDFModel,
    onPrint: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    val context = LocalContext.current
    val state = LocalAppState.current
    val database = LocalAppDatabase.current
    val lifecycleScope = LocalLifecycleOwner.current.lifecycleScope
    val mergePdfLauncher = MergePDFActivity.rememberLauncherWithDefaultResponse()
    val splitPdfLauncher = SplitPDFActivity.rememberLauncherWithDefaultResponse()
    // The merge selection is shared with PDFSelectionDialog, which reads and changes it through
    // the list parameter. It uses plain remember, so it is not saved the way the two flags below
    // are.
    val list = remember {
        mutableStateListOf<PDFModel>()
    }
    var detailsDialog by rememberSaveable {
        mutableStateOf(false)
    }
    var selectMoreForMerge by rememberSaveable {
        mutableStateOf(false)
    }
    // The flag is read once, on first composition, from state.pdfFiles by matching path. A path
    // with no entry starts as false. Afterwards only updateFavorite changes it.
    val favorite = remember {
        val pdfFile = state.pdfFiles.find {
            it.path == model.path
        }
        mutableStateOf(pdfFile?.isFavorite ?: false)
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Tapping the file header toggles the details dialog
        PDFFile(
            modifier = Modifier.clickable { detailsDialog = !detailsDialog },
            model = model
        ) {}
        Spacer(modifier = Modifier.height(8.dp))
        // Each tap adds this model to the list. The selection dialog clears the list when it
        // closes, so it holds one copy when the dialog opens.
        SingleOption(painter = painterResource(id = R.drawable.call_merge),
            text = stringResource(id = R.string.merge_pdf),
            onClick = {
                list.add(model)
                // Opened on its own, the editor has no file list yet: AppState's own scan fills it.
                if (state.pdfModels.isEmpty()) state.scope.launch { state.refreshPdfModels(lifecycleScope) }
                selectMoreForMerge = true
            })
        // The launcher gets model.file.absolutePath, while merge and favorite match files by
        // model.path.
        SingleOption(
            painter = painterResource(id = R.drawable.call_split),
            text = stringResource(id = R.string.split_pdf),
            onClick = {
                splitPdfLauncher.launch(model.file.absolutePath)
            })
        // The divider separates the merge and split actions from favorite and print.
        Divider()
        Spacer(modifier = Modifier.height(4.dp))
        // The row shown is the opposite of the current flag. Both branches close the menu at once,
        // while updateFavorite finishes its list and database work in a coroutine afterwards.
        if (favorite.value) {
            SingleOption(
                painter = painterResource(id = R.drawable.heart_off),
                text = stringResource(id = R.string.unfavorite),
                onClick = {
                    updateFavorite(database, state, model, favorite, false)
                    onDismissRequest()
                }
            )
        } else {
            SingleOption(
                painter = painterResource(id = R.drawable.heart),
                text = stringResource(id = R.string.favorite),
                onClick = {
                    updateFavorite(database, state, model, favorite, true)
                    onDismissRequest()
                }
            )
        }
        // onPrint runs before onDismissRequest, so the print action starts while the menu is still
        // part of the composition.
        SingleOption(
            painter = painterResource(id = R.drawable.printer),
            text = stringResource(id = R.string.print),
            onClick = {
                onPrint()
                onDismissRequest()
            }
        )
    }
    // The details dialog is drawn outside the Column, so it is not part of the scrolled menu
    // content.
    if (detailsDialog) {
        DetailsDialog(
            model = model,
            onDismissRequest = { detailsDialog = false })
    }
    if (selectMoreForMerge) {
        // The dialog gets limits of 2 and Int.MAX_VALUE, and it returns the chosen models, which
        // are turned into a list of paths for the merge launcher.
        PDFSelectionDialog(
            title = stringResource(id = R.string.select_to_merge),
            // Cancel and Continue both empty the selection, so the next Merge PDF starts from this
            // file alone.
            onDismissRequest = {
                list.clear()
                selectMoreForMerge = false
            },
            list = list,
            onSelected = { selected ->
                // The selection was seeded with this file, so it is already among them.
                val filesToSend = arrayListOf<String>()
                selected.forEach {
                    // Paths are added in the order of the selected collection, and that order is
                    // the order passed to the merge activity.
                    filesToSend.add(it.path)
                }
                mergePdfLauncher.launch(filePaths = filesToSend)
                list.clear()
                selectMoreForMerge = false
            },
            min = 2,
            max = Int.MAX_VALUE
        )
    }
}

/**
 * Runs on database.scope and matches the file by path. When the path is found, the list element is
 * replaced with a copy carrying the new flag, so the list sees a set rather than an in-place
 * change, and the database row is updated. When it is not found, a new PDFFile stamped with the
 * current time is put at index 0 of the list and inserted into the database.
 */
private fun updateFavorite(
    database: AppDatabase,
    state: AppState,
    model: PDFModel,
    favorite: MutableState<Boolean>,
    isFavorite: Boolean
) {
    database.scope.launch {
        val index = state.pdfFiles.indexOfFirst { it.path == model.path }
        if (index > -1) {
            // The file is already present in the list
            state.pdfFiles[index] = state.pdfFiles[index].copy(isFavorite = isFavorite)
            database.updatePDFFileFavorite(
                path = model.path,
                favorite = isFavorite
            )
        } else {
            val pdfFile = PDFFile(
                null,
                model.path,
                isFavorite,
                false,
                System.currentTimeMillis()
            )
            state.pdfFiles.add(0, pdfFile)
            database.insertPDFFile(file = pdfFile)
        }
        // The flag changes only after the list and database calls in this coroutine, and that
        // change swaps the Favorite and Unfavorite rows.
        favorite.value = isFavorite
    }
}

/**
 * The same onDismissRequest is passed to DialogBox and to the menu, so dismissing from outside and
 * finishing an action close the dialog the same way.
 */
@Composable
fun ViewPDFOptionsDialog(
    model: PDFModel,
    onPrint: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    DialogBox(onDismissRequest = onDismissRequest) {
        ViewPDFOptions(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            model = model,
            onPrint = onPrint,
            onDismissRequest = onDismissRequest
        )
    }
}
