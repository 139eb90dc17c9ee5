/*
 * Asks whether to save the PDF and offers three separate outcomes through callbacks. Tapping
 * outside the dialog or pressing back calls onDismissRequest, which is a different path from the
 * don't-save button. The don't-save button uses the theme's error colors.
 */
package com.galravo.pdfreader.ui.components.editpdf

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.galravo.pdfreader.R

@Composable
fun SavePDFDialog(onDismissRequest : () -> Unit, onDontSave : () -> Unit, onSavePDF : () -> Unit){
    // The dialog has no visibility state of its own, so the caller must stop composing it in each
    // callback to close it.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            Button(onClick = onSavePDF) {
                Text(text = stringResource(id = R.string.save_pdf))
            }
        },
        modifier = Modifier.padding(vertical = 24.dp),
        dismissButton = {
            Button(onClick = onDontSave,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.error,
                    contentColor = MaterialTheme.colorScheme.onError
                )
            ) {
                // This button's colors come from the error and onError entries of the theme.
                Text(text = stringResource(id = R.string.dont_save))
            }
        },
        title = {
            Text(text = stringResource(id = R.string.save_pdf))
        },
        text = {
            Text(text = stringResource(id = R.string.save_pdf_msg))
        }
    )
}
