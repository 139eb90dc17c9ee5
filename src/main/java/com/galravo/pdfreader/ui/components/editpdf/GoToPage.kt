/*
 * A dialog for entering a page number. The typed text lives in remembered state and is parsed
 * again on each recomposition. That parse alone decides the error mark, whether OK is enabled and
 * whether onGoTo is called.
 */
package com.galravo.pdfreader.ui.components.editpdf

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import com.galravo.pdfreader.R

/**
 * Asks for a page number; onGoTo gets it 1-based, and only when it lies within 1..pageCount.
 */
@Composable
fun GoToPage(
    pageCount: Int,
    onGoTo: (page: Int) -> Unit,
    onDismissRequest: () -> Unit,
) {
    var text by remember { mutableStateOf("") }
    // Surrounding spaces are ignored, so " 7 " gives 7. Letters, an empty field or a number too
    // large for Int give null.
    val page = text.trim().toIntOrNull()
    // With a pageCount of 12, the values 1 through 12 pass while 0 and 13 fail. A pageCount of 0
    // makes the range empty, so no value passes.
    val valid = page != null && page in 1..pageCount
    // An empty field is not marked as an error; OK simply stays disabled. The click handler checks
    // valid again, and valid implies page is non-null.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text(text = stringResource(id = R.string.go_to_page)) },
        text = {
            OutlinedTextField(
                value = text,
                onValueChange = { text = it },
                label = { Text(text = stringResource(id = R.string.enter_page_number)) },
                placeholder = { Text(text = "1 - $pageCount") },
                isError = text.isNotEmpty() && !valid,
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )
        },
        confirmButton = {
            TextButton(onClick = { if (valid) onGoTo(page!!) }, enabled = valid) {
                Text(text = stringResource(id = R.string.ok))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismissRequest) {
                Text(text = stringResource(id = R.string.cancel))
            }
        },
    )
}
