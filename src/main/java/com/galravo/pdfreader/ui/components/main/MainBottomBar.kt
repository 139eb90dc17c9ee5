/*
 * Draws the main screen's bottom bar in one of two modes, chosen by how many PDF files are
 * selected in the shared main-screen state. With nothing selected, it shows four items that send
 * the nav controller to the AllFiles, Recent, Favorites and Tools routes. With a selection, it
 * shows Delete, Merge and Share actions for those files. Delete opens a confirmation dialog whose
 * open flag is saveable state; on confirm it removes the files from storage, then their database
 * records, then their entries in the app's model list. Merge passes the selected paths to the
 * merge activity's launcher, and Share passes the File objects to a share launcher.
 */
package com.galravo.pdfreader.ui.components.main

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Handyman
import androidx.compose.material.icons.outlined.CollectionsBookmark
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.galravo.pdfreader.R
import com.galravo.pdfreader.activities.MergePDFActivity
import com.galravo.pdfreader.data.deleteFile
import com.galravo.pdfreader.ui.components.commons.LocalAppDatabase
import com.galravo.pdfreader.ui.components.commons.LocalAppState
import com.galravo.pdfreader.ui.components.commons.LocalMainScreenState
import com.galravo.pdfreader.ui.dialogs.ConfirmDeleteDialog
import com.galravo.pdfreader.utils.logIt
import com.galravo.pdfreader.utils.rememberShareFileLauncher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Takes app state, main-screen state and the database from composition locals rather than
 * parameters, so the caller only needs to compose it under those locals.
 */
@Composable
fun MainBottomBar() {
    val state = LocalAppState.current
    val screenState = LocalMainScreenState.current
    val database = LocalAppDatabase.current
    val destination = screenState.currentDestination
    // rememberSaveable keeps the open flag across configuration changes, so rotating the device
    // while the confirmation is showing does not dismiss it.
    val deleteDialogState = rememberSaveable {
        mutableStateOf(false)
    }
    // Both launchers are created at the top level, outside the branch below, so they are
    // remembered in both modes and survive the bar switching between them.
    val shareLauncher = rememberShareFileLauncher()
    val mergePdfLauncher = MergePDFActivity.rememberLauncherWithDefaultResponse()

    NavigationBar {
        val noOfSelected = screenState.selectedPdfFiles.size
        // Zero selected files gives navigation mode; any count of one or more gives the action
        // mode in the else branch.
        if (noOfSelected == 0) {
            // selected uses an is check, so any instance of the destination's type highlights the
            // item.
            NavigationBarItem(
                selected = destination is MainNavigation.AllFiles,
                onClick = {
                    try {
                        // launchSingleTop stops a second copy of the destination being pushed when
                        // its item is tapped again. Exceptions from navigate are caught and
                        // logged, so a failed navigation does not crash the app from a tap.
                        screenState.navController.navigate(MainNavigation.AllFiles.route) {
                            launchSingleTop = true
                        }
                    } catch (e: Exception) {
                        e.logIt()
                    }
                },
                icon = {
                    Icon(
                        painter = painterResource(id = R.drawable.pdf_icon),
                        contentDescription = stringResource(id = R.string.all_files),
                    )
                },
                label = { Text(text = stringResource(id = R.string.all_files)) }
            )
            NavigationBarItem(
                selected = destination is MainNavigation.Recent,
                onClick = {
                    try {
                        screenState.navController.navigate(MainNavigation.Recent.route) {
                            launchSingleTop = true
                        }
                    } catch (e: Exception) {
                        e.logIt()
                    }
                },
                icon = {
                    Icon(
                        imageVector = Icons.Outlined.History,
                        contentDescription = stringResource(id = R.string.recent),
                    )
                },
                label = { Text(text = stringResource(id = R.string.recent)) }
            )
            NavigationBarItem(
                selected = destination is MainNavigation.Favorites,
                onClick = {
                    try {
                        screenState.navController.navigate(MainNavigation.Favorites.route) {
                            launchSingleTop = true
                        }
                    } catch (e: Exception) {
                        e.logIt()
                    }
                },
                icon = {
                    Icon(
                        imageVector = Icons.Outlined.CollectionsBookmark,
                        contentDescription = "Favorites",
                    )
                },
                label = { Text(text = stringResource(id = R.string.favorites)) }
            )
            NavigationBarItem(
                selected = destination is MainNavigation.Tools,
                onClick = {
                    try {
                        screenState.navController.navigate(MainNavigation.Tools.route) {
                            launchSingleTop = true
                        }
                    } catch (e: Exception) {
                        e.logIt()
                    }
                },
                icon = {
                    Icon(
                        imageVector = Icons.Default.Handyman,
                        contentDescription = "Tools",
                    )
                },
                label = { Text(text = stringResource(id = R.string.tools)) }
            )
        } else {

            // Merge needs at least two files. With one selected, Merge is disabled and its icon
            // and label are drawn in onBackground at 0.5 alpha. With three selected, it is enabled
            // and drawn at full colour.
            val selectedMoreThanOne = noOfSelected > 1
            val itemsColor = if (selectedMoreThanOne) {
                MaterialTheme.colorScheme.onBackground
            } else {
                MaterialTheme.colorScheme.onBackground.copy(alpha = 0.5f)
            }

            // This only opens the dialog; the files are deleted in the dialog's onDelete further
            // down.
            NavigationBarItem(
                selected = false,
                onClick = { deleteDialogState.value = true },
                icon = {
                    Icon(
                        imageVector = Icons.Outlined.Delete,
                        contentDescription = "Delete",
                    )
                },
                label = { Text(text = stringResource(id = R.string.delete)) }
            )

            NavigationBarItem(
                selected = false,
                onClick = {
                    if (screenState.selectedPdfFiles.size > 1) {
                        // Copies the paths into an ArrayList, which is the input type this
                        // launcher takes.
                        mergePdfLauncher.launch(ArrayList<String>().apply {
                            addAll(screenState.selectedPdfFiles.map { it.path })
                        })
                    }
                },
                icon = {
                    Icon(
                        painter = painterResource(id = R.drawable.table_merge_cells),
                        tint = itemsColor,
                        contentDescription = null,
                    )
                },
                label = {
                    Text(
                        text = stringResource(id = R.string.merge),
                        color = itemsColor
                    )
                },
                enabled = selectedMoreThanOne
            )

            // stringResource is composable, so it is read here during composition and not inside
            // the click lambda. The same text serves as both the share text and the subject.
            val shareText = stringResource(id = R.string.shared_via_pdfreader)
            // The selection is mapped to File objects when the item is clicked, not when the bar
            // is composed, so the share contains whatever is selected at that moment.
            val share = {
                shareLauncher.share(
                    files = screenState.selectedPdfFiles.map { it.file },
                    text = shareText,
                    subjectTitle = shareText,
                    type = "application/pdf"
                )
            }

            NavigationBarItem(
                selected = false,
                onClick = share,
                icon = {
                    Icon(
                        imageVector = Icons.Outlined.Share,
                        contentDescription = "Share",
                    )
                },
                label = { Text(text = stringResource(id = R.string.share)) }
            )

        }
    }

    if (deleteDialogState.value) {
        // Closing the dialog and clearing the selection run right after the coroutine is launched,
        // without waiting for the deletions to finish.
        ConfirmDeleteDialog(
            onDelete = {
                //Delete
                val deleteFiles = screenState.selectedPdfFiles.toList()
                database.scope.launch {
                    // Loops over the copy taken before the launch, because clear() at the end of
                    // onDelete may empty the live selection before this coroutine runs.
                    for (model in deleteFiles) {
                        // A file still on storage after a failed delete is queued with
                        // deleteOnExit and keeps its database record and list entry.
                        if (!model.file.delete() && model.file.exists()) {
                            model.file.deleteOnExit()
                            continue
                        }
                        // Reached when the delete succeeded or the file was already missing, so a
                        // record whose file is absent from storage is removed too.
                        database.deleteFile(model.path)
                        val ind = state.pdfModels.indexOfFirst { it.path == model.path }
                        if (ind > -1) {
                            // Holds the element rather than the index, because the main-thread
                            // removal runs later and earlier removals can shift indices in
                            // between.
                            val inModelList = state.pdfModels[ind]
                            // The lookup runs on the database scope, but the removal is posted to
                            // the main dispatcher on the lifecycle scope, so the list the UI reads
                            // is only changed on the main thread.
                            screenState.lifecycleScope.launch(Dispatchers.Main) {
                                state.pdfModels.remove(inModelList)
                            }
                        }
                    }
                }

                deleteDialogState.value = false
                screenState.selectedPdfFiles.clear()
            },
            onDismissRequest = {
                deleteDialogState.value = false
            }
        )
    }
}
