/*
 * Renames a PDF on storage from a dialog and carries the new path into MediaStore, the database
 * and the in-memory list. The File overload seeds a text field with the current name minus its
 * extension. On confirm it renames within the same directory and keeps the extension, then deletes
 * the old MediaStore row and rescans the new path, reporting the new File through onUpdated. The
 * PDFModel overload supplies that callback, which on the database scope rewrites the stored record
 * and the list entry keyed by the old path.
 */
package com.galravo.pdfreader.ui.dialogs

import android.net.Uri
import android.provider.MediaStore
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.galravo.pdfreader.R
import com.galravo.pdfreader.data.deleteFile
import com.galravo.pdfreader.data.models.PDFModel
import com.galravo.pdfreader.data.updatePath
import com.galravo.pdfreader.ui.components.commons.DialogBox
import com.galravo.pdfreader.ui.components.commons.LocalAppDatabase
import com.galravo.pdfreader.ui.components.commons.LocalAppState
import com.galravo.pdfreader.utils.Utility
import com.galravo.pdfreader.utils.replaceFirst
import java.io.File
import kotlinx.coroutines.launch

@Composable
fun RenameFileDialog(
    file: PDFModel,
    onDismissRequest: () -> Unit,
) {

    val appState = LocalAppState.current
    val database = LocalAppDatabase.current

    RenameFileDialog(
        file = file.file,
        onUpdated = {
            database.scope.launch {
                // The stored record and the in-memory list are both found by the old path, which
                // is read from the unchanged `file` captured here. A name already in use overwrote
                // that file on storage, so its row and list entry go before this file takes the path.
                if (it.absolutePath != file.path) {
                    database.deleteFile(it.absolutePath)
                    appState.pdfModels.removeAll { model -> model.path == it.absolutePath }
                }
                // This runs after the cleanup above inside the same coroutine, so no other row
                // holds the target path when it is updated.
                database.updatePath(file.path, it.absolutePath)
                // The new entry copies the captured model, so only its file changes and every
                // other field is kept.
                appState.pdfModels.replaceFirst(
                    predicate = { it.path == file.path },
                    newItem = file.copy(file = it)
                )
            }
        },
        onDismissRequest = onDismissRequest
    )

}

@Composable
fun RenameFileDialog(
    file: File,
    onUpdated: (file: File) -> Unit,
    onDismissRequest: () -> Unit
) {

    val context = LocalContext.current

    DialogBox(
        modifier = Modifier
            .padding(16.dp),
        onDismissRequest = onDismissRequest,
    ) {

        // The typed text survives recomposition but starts again from the file's name each time
        // the dialog opens, e.g. "report.pdf" seeds "report".
        var nameState by remember { mutableStateOf(file.nameWithoutExtension) }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Text(
                text = stringResource(id = R.string.rename_file),
                style = MaterialTheme.typography.headlineSmall
            )

            Spacer(modifier = Modifier.height(8.dp))

            OutlinedTextField(
                value = nameState,
                onValueChange = { nameState = it },
                placeholder = {
                    Text(text = stringResource(id = R.string.file_name))
                }
            )

            Spacer(modifier = Modifier.height(8.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {

                // Cancel touches nothing on storage and only closes the dialog.
                OutlinedButton(onClick = onDismissRequest) {
                    Text(text = stringResource(id = R.string.cancel))
                }

                Spacer(modifier = Modifier.width(8.dp))

                // The target path is parent + separator + typed name + "." + old extension, e.g.
                // "/docs" + "/" + "notes" + "." + "pdf" gives "/docs/notes.pdf". A file without an
                // extension gets a trailing dot, and a null parent makes the path start at the
                // separator.
                OutlinedButton(onClick = {
                    val newFile =
                        File((file.parent ?: "") + File.separator + nameState + "." + file.extension)
                    // A refused rename changes nothing: no MediaStore row, database row or list entry.
                    if (!file.renameTo(newFile)) {
                        onDismissRequest()
                        return@OutlinedButton
                    }
                    // Rename the file in the MediaStore
                    try {
                        val contentResolver = context.contentResolver
                        val uri: Uri = MediaStore.Files.getContentUri("external")
                        // Rows are matched on the DATA column, which holds the old absolute path,
                        // so only the stale entry is removed.
                        val whereClause = MediaStore.Images.Media.DATA + "=?"
                        val selectionArgs = arrayOf(file.path)
                        contentResolver.delete(uri, whereClause, selectionArgs)
                        // onUpdated runs only when the scan reports completion, which can come
                        // after onDismissRequest has already closed the dialog; the callback's
                        // path and Uri are ignored.
                        Utility.scanFile(context, arrayOf(newFile.absolutePath)){ _, _ ->
                            onUpdated(newFile)
                        }
                    } catch (e: Exception) {
                        // The file is already renamed on disk at this point, so the database and
                        // list are still updated even though the MediaStore step failed.
                        onUpdated(newFile)
                    }
                    onDismissRequest()
                }) {
                    Text(text = stringResource(id = R.string.ok))
                }

            }

        }

    }

}
