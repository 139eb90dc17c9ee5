package com.galravo.pdfreader.ui.dialogs

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import com.galravo.controller.AppState
import com.galravo.pdfreader.R
import com.galravo.pdfreader.data.models.PDFModel
import com.galravo.pdfreader.ui.components.commons.LocalAppState
import com.galravo.pdfreader.utils.Utility
import com.galravo.pdfreader.utils.logIt
import com.galravo.pdfreader.utils.toPDFModel
import com.itextpdf.text.exceptions.BadPasswordException
import com.itextpdf.text.pdf.PdfReader
import com.itextpdf.text.pdf.PdfStamper
import com.itextpdf.text.pdf.PdfWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

/**
 * Locks (isLock) or unlocks pdfModel's file. Locking asks the password twice and writes a
 * password-protected copy; unlocking asks the file's password and writes an unprotected copy. The
 * copy goes to Utility.addPasswordStorageDir and is put at the top of the file list; the dialog then
 * closes through onDismiss.
 */
@Composable
fun PasswordDialog(pdfModel: PDFModel, isLock: Boolean, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val appState = LocalAppState.current
    val password = remember { mutableStateOf("") }
    val confirmation = remember { mutableStateOf("") }
    val message = remember { mutableStateOf("") }
    val working = remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = stringResource(id = if (isLock) R.string.lock_pdf else R.string.unlock_pdf)) },
        text = {
            Column {
                OutlinedTextField(
                    value = password.value,
                    onValueChange = PasswordDialogTextChange(password),
                    label = { Text(text = stringResource(id = R.string.password)) },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                )
                if (isLock) {
                    OutlinedTextField(
                        value = confirmation.value,
                        onValueChange = PasswordDialogConfirmTextChange(confirmation),
                        label = { Text(text = "Confirm password") },
                        singleLine = true,
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    )
                }
                if (message.value.isNotEmpty()) {
                    Text(text = message.value, color = MaterialTheme.colorScheme.error)
                }
            }
        },
        confirmButton = {
            Button(
                onClick = ConfirmPasswordAction(
                    working, context, isLock, pdfModel, appState, onDismiss, password, confirmation, message
                ),
                content = { PasswordDialogButtonLabel(isLock, context)(this) }
            )
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(text = stringResource(id = R.string.cancel))
            }
        },
    )
}

/**
 * isSet writes a copy of model protected by the password in passwordText (which
 * confirmationText must repeat); otherwise the file is opened with that password and written
 * without one. Refusals (an empty password, a differing confirmation, a wrong password, a file that
 * already has one) and failures are put in message; working is true while the file is written.
 * On success the copy is listed in appState and onDone runs.
 */
fun setRemovePassword(
    context: Context,
    isSet: Boolean,
    model: PDFModel,
    appState: AppState,
    onDone: () -> Unit,
    passwordText: MutableState<String>,
    working: MutableState<Boolean>,
    confirmationText: MutableState<String>,
    message: MutableState<String>,
) {
    val password = passwordText.value
    message.value = when {
        password.isEmpty() -> context.getString(R.string.password_cant_empty)
        isSet && password != confirmationText.value -> "The passwords do not match"
        else -> ""
    }
    if (message.value.isNotEmpty()) return
    working.value = true
    appState.scope.launch {
        val output = File(Utility.addPasswordStorageDir, model.file.name)
        val error = try {
            // Read into memory, so the copy may replace the very file it is made from. Opened with
            // the open password alone, the reader lacks owner rights: PdfStamper refuses it, or with
            // PdfReader.unethicalreading keeps its encryption. Its content is decrypted as it is
            // read, so unlocking marks it unencrypted and the copy is written without a password.
            val reader = object : PdfReader(model.file.readBytes(), if (isSet) null else password.toByteArray()) {
                init { if (!isSet) encrypted = false }
            }
            File(Utility.addPasswordStorageDir).mkdirs()
            val stamper = PdfStamper(reader, FileOutputStream(output))
            if (isSet) {
                // The same password as user and owner password, so it also unlocks the copy again.
                stamper.setEncryption(
                    password.toByteArray(), password.toByteArray(),
                    PdfWriter.ALLOW_PRINTING, PdfWriter.ENCRYPTION_AES_128
                )
            }
            stamper.close()
            reader.close()
            null
        } catch (e: BadPasswordException) {
            context.getString(if (isSet) R.string.pdf_file_already_pass else R.string.wrong_password)
        } catch (e: Exception) {
            e.logIt()
            e.message ?: e.toString()
        }
        withContext(Dispatchers.Main) {
            working.value = false
            if (error == null) {
                appState.pdfModels.removeAll { it.path == output.absolutePath }
                appState.pdfModels.add(0, output.toPDFModel())
                Utility.scanFile(context, arrayOf(output.absolutePath), null)
                onDone()
            } else {
                message.value = error
            }
        }
    }
}
