/*
 * Password prompt for opening an encrypted document. It holds the typed text and a show/hide flag
 * in remembered state. Checking the password and closing the dialog are left to the caller, which
 * reports a failed try back through wrongPassword.
 */
package com.galravo.pdfreader.ui.dialogs

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import com.galravo.pdfreader.R

/**
 * Asks the password of an encrypted document. wrongPassword shows the wrong-password message under
 * the field; onSubmit gets the text as typed, and cancelling or dismissing calls onCancel.
 */
@Composable
fun PasswordDialog(
    wrongPassword: Boolean,
    onSubmit: (String) -> Unit,
    onCancel: () -> Unit,
) {
    // The text is kept across recompositions, so turning wrongPassword on after a failed try
    // leaves the typed text in place for correction. It starts empty again only when the dialog
    // leaves composition.
    val text = remember { mutableStateOf("") }
    // Starts hidden each time the dialog appears. While true, the text is shown as typed instead
    // of as dots.
    val visible = remember { mutableStateOf(false) }
    // Tapping outside or pressing back goes to onCancel, the same callback the Cancel button uses.
    AlertDialog(
        onDismissRequest = onCancel,
        title = { Text(text = stringResource(id = R.string.password)) },
        text = {
            OutlinedTextField(
                value = text.value,
                onValueChange = PasswordDialogTextChange(text),
                label = { Text(text = stringResource(id = R.string.password)) },
                singleLine = true,
                isError = wrongPassword,
                supportingText = if (wrongPassword) {
                    { Text(text = stringResource(id = R.string.wrong_password)) }
                } else null,
                visualTransformation = if (visible.value) VisualTransformation.None
                else PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                trailingIcon = {
                    IconToggleButton(
                        checked = visible.value,
                        onCheckedChange = PasswordDialogToggleChange(visible)
                    ) {
                        // The icon shows the current state: an open lock while the text is visible
                        // and a closed lock while it is hidden. It has no content description.
                        Icon(
                            painter = painterResource(
                                id = if (visible.value) R.drawable.lock_open_variant else R.drawable.lock
                            ),
                            contentDescription = null
                        )
                    }
                },
            )
        },
        confirmButton = {
            TextButton(onClick = PasswordDialogOnSubmit(onSubmit, text)) {
                Text(text = stringResource(id = R.string.submit))
            }
        },
        dismissButton = {
            TextButton(onClick = onCancel) {
                Text(text = stringResource(id = R.string.cancel))
            }
        },
    )
}
