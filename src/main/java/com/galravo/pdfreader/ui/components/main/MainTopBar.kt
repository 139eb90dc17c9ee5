/*
 * Builds the main screen's top app bar from the shared main-screen state, and writes user actions
 * back into that same state. The bar has three modes, chosen on each recomposition: a selection
 * mode when any files are selected, a search mode when search is on and nothing is selected, and a
 * plain mode otherwise. The mode decides the title, the navigation icon and the action buttons. A
 * content picker started from the overflow menu passes the chosen document's URI on to the edit
 * launcher.
 */
package com.galravo.pdfreader.ui.components.main

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.galravo.pdfreader.R
import com.galravo.pdfreader.activities.EditPDFActivity
import com.galravo.pdfreader.ui.components.commons.LocalMainScreenState
import kotlinx.coroutines.launch

/**
 * The edit launcher is only called with a URI the user picked from the overflow menu, and
 * onRemoveAds is only called from that menu's last item. The modifier is applied to the TopAppBar
 * itself.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainTopBar(
    modifier: Modifier = Modifier,
    editLauncher: EditPDFActivity.Companion.EditActivityLauncher,
    onRemoveAds: () -> Unit
) {
    // The main-screen state comes from a composition local, so each flag or list changed here is
    // the same object other composables read from.
    val mainState = LocalMainScreenState.current

    // This scope is needed because opening the drawer is a suspend call. The scope is tied to this
    // composition.
    val scope = rememberCoroutineScope()
    // The destination can be null, and the title is then left empty.
    val navigation = mainState.currentDestination

    // GetContent hands back a null URI when the user backs out of the picker. Only a non-null URI
    // is passed to the edit launcher, so a cancelled pick does nothing.
    val fileLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent(),
        onResult = { uri ->
            if (uri != null) {
                editLauncher.launch(
                    uri
                )
            }
        }
    )

    // The container takes the surface colour at 3dp of tonal elevation, so the bar stands apart
    // from a plain surface background.
    val topAppBarColor = TopAppBarDefaults.topAppBarColors(
        containerColor = MaterialTheme.colorScheme.surfaceColorAtElevation(3.dp),
    )

    TopAppBar(
        title = {
            if (mainState.selectedPdfFiles.size == 0 && mainState.inSearch) {
                // The search field is only shown while no file is selected. Each keystroke is
                // written directly into the shared searchText.
                OutlinedTextField(
                    value = mainState.searchText,
                    onValueChange = {
                        mainState.searchText = it
                    },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = {
                        Text(text = stringResource(id = R.string.search))
                    },
                    singleLine = true,
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent
                    )
                )
            } else {
                // Outside search, or while files are selected, the title names the current
                // destination in the labelLarge style.
                Text(
                    text = when (navigation) {
                        MainNavigation.AllFiles -> stringResource(id = R.string.all_files)
                        MainNavigation.Favorites -> stringResource(id = R.string.favorites)
                        MainNavigation.Recent -> stringResource(id = R.string.recent)
                        MainNavigation.Tools -> stringResource(id = R.string.tools)
                        null -> ""
                    },
                    style = MaterialTheme.typography.labelLarge
                )
            }
        },
        colors = topAppBarColor,
        modifier = modifier,
        navigationIcon = {
            if (!mainState.inSearch && mainState.selectedPdfFiles.size <= 0) {
                // The drawer button appears only in plain mode. The other two modes put the close
                // button in this place.
                IconButton(
                    onClick = {
                        scope.launch {
                            mainState.drawerState.open()
                        }
                    }
                ) {
                    Icon(imageVector = Icons.Default.Menu, contentDescription = null)
                }
            } else {
                // leave search and clear the selection
                IconButton(
                    onClick = {
                        mainState.inSearch = false
                        mainState.searchText = ""
                        mainState.selectedPdfFiles.clear()
                    }
                ) {
                    Icon(imageVector = Icons.Default.Close, contentDescription = null)
                }
            }
        },
        actions = {
            if (mainState.selectedPdfFiles.size > 0) {
                // The select-all button toggles by count. If the selection size equals the size of
                // the listed files, it clears the selection. Otherwise it adds the missing files.
                // For example, with 5 files listed and 2 selected, the 3 unselected files are
                // added, making 5. A second press then finds 5 equal to 5 and clears the
                // selection.
                IconButton(
                    onClick = {
                        if (mainState.selectedPdfFiles.size == mainState.listedPdfFiles.size) {
                            mainState.selectedPdfFiles.clear()
                        } else {
                            // Only the files not yet selected are added, so the selection holds
                            // each file once and then equals the tab's list.
                            mainState.selectedPdfFiles.addAll(mainState.listedPdfFiles.filter { model ->
                                mainState.selectedPdfFiles.none { it.path == model.path }
                            })
                        }
                    }
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.select_all),
                        contentDescription = null
                    )
                }
            } else {
                // The search button is hidden once search is on, so the only way out is the close
                // button in the navigation slot, which also clears the text.
                if (!mainState.inSearch) {
                    IconButton(
                        onClick = { mainState.inSearch = true }
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.search),
                            contentDescription = stringResource(id = R.string.search)
                        )
                    }
                }
                // The overflow menu is left out on the Tools destination and during search. In
                // selection mode it is never reached, because that branch only shows the
                // select-all button.
                if (!mainState.inSearch && navigation !is MainNavigation.Tools) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Pressing the button only sets appBarMenu. The DropdownMenu below reads
                        // that flag to expand, and its dismiss callback resets it.
                        IconButton(
                            onClick = {
                                mainState.appBarMenu = true
                            }
                        ) {
                            Icon(imageVector = Icons.Default.MoreVert, contentDescription = null)
                        }
                        // The menu sits in the same Column as its button, so it is anchored to
                        // that button.
                        DropdownMenu(
                            expanded = mainState.appBarMenu,
                            onDismissRequest = { mainState.appBarMenu = false }) {
                            DropdownMenuItem(
                                text = {
                                    Text(text = stringResource(id = R.string.sort))
                                },
                                onClick = {
                                    mainState.sortDialog = true
                                }
                            )
                            // The label names the layout the user would switch to, not the current
                            // one. A click closes the menu and then flips displayInGrid.
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        text = if (mainState.displayInGrid) stringResource(R.string.display_list) else stringResource(
                                            id = R.string.display_grid
                                        )
                                    )
                                },
                                onClick = {
                                    mainState.appBarMenu = false
                                    mainState.displayInGrid = !mainState.displayInGrid
                                }
                            )
                            // The picker is filtered to the application/pdf MIME type. Its result
                            // is handled by the fileLauncher callback above.
                            DropdownMenuItem(
                                text = {
                                    Text(text = stringResource(id = R.string.pick_file))
                                },
                                onClick = {
                                    fileLauncher.launch("application/pdf")
                                }
                            )
                            // Removing ads is left entirely to the caller through onRemoveAds.
                            DropdownMenuItem(
                                text = {
                                    Text(text = stringResource(id = R.string.removeAds))
                                },
                                onClick = {
                                    onRemoveAds()
                                },
                            )
                        }
                    }
                }
            }
        }
    )
}
