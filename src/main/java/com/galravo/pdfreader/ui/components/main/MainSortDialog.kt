/*
 * Shows a dialog for choosing how the PDF file list is ordered: one of three sort keys plus a
 * direction. MainSortDialog wraps MainSort in DialogBox, and MainSort copies the current key and
 * direction from LocalAppState into local draft state, so tapping SortOption rows only changes
 * that draft. Only the OK button sends the draft to the app state through updateSorting and then
 * closes the dialog. Cancel or an outside dismissal closes it without applying anything.
 * SortOption draws one tappable row and adds a check mark when its option is selected.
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.galravo.controller.AppState.PDFFilesSort
import com.galravo.pdfreader.R
import com.galravo.pdfreader.ui.components.commons.DialogBox
import com.galravo.pdfreader.ui.components.commons.LocalAppState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun MainSort(
    modifier: Modifier = Modifier,
    lifecycleScope: CoroutineScope,
    onDismissRequest: () -> Unit
) {
    val state = LocalAppState.current
    // remember has no keys, so the draft is seeded once when the dialog enters composition. Later
    // changes to state.sort or state.sortReversed while the dialog is open do not reset the user's
    // choice.
    val sort = remember { mutableStateOf(state.sort) }
    val sortReversed = remember { mutableStateOf(state.sortReversed) }

    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(
            stringResource(R.string.sort_by),
            modifier = Modifier.padding(horizontal = 12.dp),
            style = MaterialTheme.typography.headlineMedium
        )
        Spacer(modifier = Modifier.height(16.dp))
        SortOption(
            painter = painterResource(R.drawable.calendar_month),
            text = stringResource(R.string.last_modified),
            checked = sort.value == PDFFilesSort.ModifiedTime,
            onClick = { sort.value = PDFFilesSort.ModifiedTime }
        )
        SortOption(
            painter = painterResource(R.drawable.form_textbox),
            text = stringResource(R.string.name),
            checked = sort.value == PDFFilesSort.Name,
            onClick = { sort.value = PDFFilesSort.Name }
        )
        SortOption(
            painter = painterResource(id = R.drawable.alpha_k_box),
            text = stringResource(R.string.file_size),
            checked = sort.value == PDFFilesSort.FileSize,
            onClick = { sort.value = PDFFilesSort.FileSize }
        )
        Divider()
        // The two direction rows take their icon and label from the currently drafted key. For
        // example, with Name drafted this row shows sort_alphabetical_ascending and atoz, and it
        // is checked while sortReversed is false. Each when has no else branch, so a new
        // PDFFilesSort value must be handled here and in the next row before the code compiles.
        SortOption(
            painter = painterResource(
                id = when (sort.value) {
                    PDFFilesSort.Name -> R.drawable.sort_alphabetical_ascending
                    PDFFilesSort.ModifiedTime -> R.drawable.sort_calendar_ascending
                    PDFFilesSort.FileSize -> R.drawable.sort_ascending
                }
            ),
            text = stringResource(
                id = when (sort.value) {
                    PDFFilesSort.Name -> R.string.atoz
                    PDFFilesSort.ModifiedTime -> R.string.from_new_to_old
                    PDFFilesSort.FileSize -> R.string.from_large_to_smal
                }
            ),
            checked = !sortReversed.value,
            onClick = { sortReversed.value = false }
        )
        // This is the reversed counterpart of the row above. For ModifiedTime it shows
        // from_old_to_new and is checked only when sortReversed is true, so exactly one direction
        // row carries a check mark.
        SortOption(
            painter = painterResource(
                id = when (sort.value) {
                    PDFFilesSort.Name -> R.drawable.sort_alphabetical_descending
                    PDFFilesSort.ModifiedTime -> R.drawable.sort_calendar_descending
                    PDFFilesSort.FileSize -> R.drawable.sort_descending
                }
            ),
            text = stringResource(
                id = when (sort.value) {
                    PDFFilesSort.Name -> R.string.ztoa
                    PDFFilesSort.ModifiedTime -> R.string.from_old_to_new
                    PDFFilesSort.FileSize -> R.string.from_sm_to_lg
                }
            ),
            checked = sortReversed.value,
            onClick = { sortReversed.value = true }
        )
        Spacer(modifier = Modifier.height(16.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            // Cancel only closes the dialog. The draft state is discarded when the dialog leaves
            // composition, and the app state is untouched.
            Button(onClick = onDismissRequest) {
                Text(text = stringResource(R.string.cancel))
            }
            Spacer(modifier = Modifier.width(8.dp))
            // launch returns immediately, so onDismissRequest runs without waiting for
            // updateSorting to finish. The coroutine reads sort.value and sortReversed.value when
            // it runs, and lifecycleScope is only passed through to updateSorting.
            Button(
                onClick = {
                    state.scope.launch {
                        state.updateSorting(
                            lifecycleScope,
                            sort.value,
                            sortReversed.value,
                        )
                    }
                    onDismissRequest()
                }
            ) {
                Text(text = stringResource(R.string.ok))
            }
        }
    }
}

/**
 * This is the public entry point. The same onDismissRequest is given to DialogBox for outside
 * dismissal and to MainSort for its buttons, so every way of closing goes through the caller's
 * callback.
 */
@Composable
fun MainSortDialog(lifecycleScope: CoroutineScope, onDismissRequest: () -> Unit) {
    DialogBox(onDismissRequest = onDismissRequest) {
        MainSort(
            modifier = Modifier.padding(vertical = 12.dp),
            onDismissRequest = onDismissRequest,
            lifecycleScope = lifecycleScope
        )
    }
}

/**
 * The whole row is clickable, not just the icon or text. Both icons have a null
 * contentDescription, so the text label is the only description of the option.
 */
@Composable
private fun SortOption(
    modifier: Modifier = Modifier,
    painter: Painter,
    text: String,
    checked: Boolean,
    onClick: () -> Unit
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        Spacer(modifier = Modifier.width(12.dp))
        Icon(painter = painter, contentDescription = null)
        Spacer(modifier = Modifier.width(16.dp))
        // weight(1f) lets the label fill the remaining width, which pushes the optional check icon
        // to the row's end.
        Text(text, modifier = Modifier.weight(1f))
        if (checked) {
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                modifier = Modifier.padding(end = 8.dp),
                tint = MaterialTheme.colorScheme.primary
            )
        }
    }
    // This Spacer is emitted after the Row, into the caller's Column, so each option is followed
    // by a 4dp gap below its padded row.
    Spacer(modifier = Modifier.height(4.dp))
}
