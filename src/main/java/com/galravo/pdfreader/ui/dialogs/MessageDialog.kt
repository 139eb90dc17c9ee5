package com.galravo.pdfreader.ui.dialogs

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * A dialog with a message; a null title or secondary button text hides that part.
 */
@Composable
fun MessageDialog(
    title: String?,
    secondaryButtonText: String?,
    primaryButtonText: String,
    message: String,
    onDismissRequest: () -> Unit,
    onPrimaryButtonClicked: () -> Unit = onDismissRequest,
    onSecondaryButtonClicked: () -> Unit = onDismissRequest,
) {
    MessageDialog(
        title, secondaryButtonText, primaryButtonText, { Text(message) },
        onDismissRequest, onPrimaryButtonClicked, onSecondaryButtonClicked
    )
}

/**
 * A dialog with any content; a null title or secondary button text hides that part.
 */
@Composable
fun MessageDialog(
    title: String?,
    secondaryButtonText: String?,
    primaryButtonText: String,
    content: @Composable () -> Unit,
    onDismissRequest: () -> Unit,
    onPrimaryButtonClicked: () -> Unit = onDismissRequest,
    onSecondaryButtonClicked: () -> Unit = onDismissRequest,
) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = title?.let { { Text(it) } },
        text = content,
        confirmButton = {
            TextButton(onClick = onPrimaryButtonClicked) { Text(primaryButtonText) }
        },
        dismissButton = secondaryButtonText?.let {
            { TextButton(onClick = onSecondaryButtonClicked) { Text(it) } }
        },
    )
}
