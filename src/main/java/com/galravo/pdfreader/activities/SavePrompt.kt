/*
 * Asks through a snackbar whether to save changes and suspends until it closes. On Save it calls
 * savePdf with a callback that prints through the launcher.
 */
package com.galravo.pdfreader.activities

import androidx.compose.material3.SnackbarResult

suspend fun EditPDFActivity.showSaveChangesPrompt(launcher: PrintActivity.Companion.PrintActivityLauncher){
    val result = state.snackbarHostState.showSnackbar(
        message = "Would you like to save changes ?",
        actionLabel = "Save",
    )
    when (result) {
        SnackbarResult.ActionPerformed -> {
            savePdf{ this.onPrint(launcher)  }
        }
        // Dismissal leaves the changes unsaved and nothing is printed.
        SnackbarResult.Dismissed -> {
            // no op
        }
    }
}
