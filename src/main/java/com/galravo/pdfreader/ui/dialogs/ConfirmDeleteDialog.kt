/*
 * Wraps MessageDialog as a delete confirmation with a fixed delete title and fixed delete and
 * cancel button labels.
 */
package com.galravo.pdfreader.ui.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galravo.pdfreader.R

@Composable
fun ConfirmDeleteDialog(
    onDelete: () -> Unit,
    message : String = stringResource(R.string.are_you_sure_delete),
    onDismissRequest: () -> Unit,
) {
    MessageDialog(
        primaryButtonText = stringResource(R.string.delete),
        secondaryButtonText = stringResource(R.string.cancel),
        title = stringResource(R.string.delete),
        message = message,
        onDismissRequest = onDismissRequest,
        onPrimaryButtonClicked = onDelete,
    )
}
