/*
 * Builds the edit screen's app bar from the activity's file name and page count, and routes
 * search, cancel and accept to the activity's methods. Back press steps out in order: Editor mode
 * falls back to Reader first. From Reader, unsaved changes in the core raise the save-edits
 * dialog, and otherwise the activity exits.
 */
package com.galravo.pdfreader.activities

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import com.galravo.pdfreader.ui.components.editpdf.EditAppBar
import com.galravo.pdfreader.ui.components.editpdf.ViewModeState

class EditAppBarContent(
    private val drawerState: DrawerState,
    private val activity: EditPDFActivity
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        EditAppBar(
            drawerState = drawerState,
            pageTitle = activity.inputFile?.name ?: "Unknown File",
            pageCount = activity.getPageCount(),
            onSearch = activity::search,
            onBackPress = {
                if (activity.state.viewModeState.mode == ViewModeState.Mode.Editor) {
                    activity.state.viewModeState.mode = ViewModeState.Mode.Reader
                } else {
                    // A null core counts as having no changes, so back exits directly.
                    if (activity.core?.hasChanges() == true) {
                        // Shows the save-edits dialog instead of exiting, leaving the choice to
                        // the user.
                        activity.state.saveEditsDialog = true
                    } else {
                        activity.exitActivity()
                    }
                }
            },
            onCancelEdit = {
                activity.onCancelAcceptButton()
            },
            onAcceptEdit = {
                activity.onAcceptButtonClick()
            },
        )
    }
}
