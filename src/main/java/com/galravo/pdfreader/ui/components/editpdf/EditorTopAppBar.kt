/*
 * Draws the PDF screen's top bar, whose title, navigation icon and actions all depend on the view
 * mode in the shared screen state from LocalEditPDFScreenState. Reader mode shows the page title
 * plus search, drawer and menu buttons. Editor mode shows a page counter, and while an editor tool
 * is active it also shows cancel and Done controls. Search mode shows a text field bound to the
 * screen state's searchText, plus arrows for stepping through results. The bar writes mode and
 * search text straight into that state and hands search steps and edit decisions out through
 * callbacks, where onSearch gets 0 for a new query and -1 or 1 to step back or forward.
 */
package com.galravo.pdfreader.ui.components.editpdf

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.DrawerState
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.galravo.pdfreader.ui.components.commons.LocalEditPDFScreenState
import com.galravo.pdfreader.ui.theme.insaneRoundedShape
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The top app bar that displays the current page and the search text input
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditAppBar(
    drawerState: DrawerState,
    pageTitle: String,
    pageCount: Int,
    onSearch: (Int) -> Unit,
    onBackPress: () -> Unit,
    onCancelEdit: () -> Unit,
    onAcceptEdit: () -> Unit,
) {

    // Needed because drawerState.open() is a suspend function and click handlers cannot call it
    // directly.
    val coroutineScope = rememberCoroutineScope()
    // Shared, observable state: changing its mode here makes every slot of this bar pick a new
    // branch on the next recomposition.
    val screenState = LocalEditPDFScreenState.current
    // Remembered so the same requester survives recompositions and can stay the key of the focus
    // effect in Search mode.
    val focusRequester = remember { FocusRequester() }
    // May be null, so every use goes through a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current
    // Tints the bar's container with the surface colour at 3.dp elevation.
    val colors = TopAppBarDefaults.topAppBarColors(
        containerColor = MaterialTheme.colorScheme.surfaceColorAtElevation(3.dp)
    )

    TopAppBar(
        title = {
            when (screenState.viewModeState.mode) {
                ViewModeState.Mode.Reader -> {
                    Text(
                        text = pageTitle,
                        modifier = Modifier.fillMaxWidth(),
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.labelLarge,
                    )
                }
                ViewModeState.Mode.Editor -> {
                    // The page index is shown one-based, so currentPage 0 with pageCount 12 reads
                    // "1 of 12".
                    Text(
                        text = "${screenState.currentPage + 1} of $pageCount",
                        modifier = Modifier.fillMaxWidth(),
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.labelLarge,
                    )
                }
                ViewModeState.Mode.Search -> {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Every keystroke writes straight to screenState.searchText, and
                        // weight(1f) gives the field only the width left after the arrows.
                        OutlinedTextField(
                            value = screenState.searchText,
                            onValueChange = { screenState.searchText = it },
                            modifier = Modifier
                                .weight(1f)
                                .focusRequester(focusRequester),
                            placeholder = { Text("Search in page") },
                            keyboardOptions = KeyboardOptions(
                                imeAction = ImeAction.Search
                            ),
                            keyboardActions = KeyboardActions(
                                onSearch = {
                                    onSearch(0)
                                    keyboardController?.hide()
                                }
                            ),
                            singleLine = true,
                            colors = TextFieldDefaults.colors(
                                focusedContainerColor = Color.Transparent,
                                unfocusedContainerColor = Color.Transparent
                            )
                        )
                        // Typing after a search changes searchText, so the arrows hide until the
                        // keyboard search runs again for the new text.
                        val searchTaskResult = screenState.searchTaskResult
                        // Result navigation is only shown once results match the current query
                        if (searchTaskResult?.txt == screenState.searchText) {
                            // Steps back one result, and the arrow at 131 steps forward one.
                            IconButton(onClick = { onSearch(-1) }) {
                                Icon(
                                    Icons.Default.KeyboardArrowLeft,
                                    contentDescription = null,
                                    modifier = Modifier.size(22.dp)
                                )
                            }
                            IconButton(onClick = { onSearch(1) }) {
                                Icon(
                                    Icons.Default.KeyboardArrowRight,
                                    contentDescription = null,
                                    modifier = Modifier.size(22.dp)
                                )
                            }
                        }
                    }
                    // The effect starts when the Search branch enters composition and is cancelled
                    // when it leaves. Its key never changes, so it runs once each time search mode
                    // opens.
                    LaunchedEffect(focusRequester) {
                        focusRequester.requestFocus()
                        // The short pause lets the focus request take effect before the keyboard
                        // is asked to show.
                        delay(100)
                        keyboardController?.show()
                    }
                }
            }
        },
        navigationIcon = {
            if (screenState.viewModeState.mode == ViewModeState.Mode.Editor && screenState.currentEditorTool != null) {
                // While a tool is active, the navigation slot cancels that edit instead of leaving
                // the screen.
                IconButton(onClick = onCancelEdit) {
                    Icon(imageVector = Icons.Default.Clear, contentDescription = null)
                }
            } else {
                IconButton(onClick = {
                    when (screenState.viewModeState.mode) {
                        // Reader and Editor both hand the back press to the caller.
                        ViewModeState.Mode.Reader,ViewModeState.Mode.Editor -> onBackPress()
                        ViewModeState.Mode.Search -> {
                            // Leaving search always returns to Reader, whichever mode came before.
                            // Clearing the text means the next search starts with an empty field
                            // and no stale arrows.
                            screenState.viewModeState.mode = ViewModeState.Mode.Reader
                            screenState.searchText = ""
                        }
                    }
                }) {
                    Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null)
                }
            }
        },
        actions = {
            if (screenState.viewModeState.mode == ViewModeState.Mode.Reader) {
                // Switching to Search swaps the title for the text field, which then grabs focus
                // and opens the keyboard.
                IconButton(onClick = { screenState.viewModeState.mode = ViewModeState.Mode.Search }) {
                    Icon(imageVector = Icons.Default.Search, contentDescription = null)
                }
                // Opens the drawer inside the remembered scope, because open() suspends until its
                // animation ends.
                IconButton(onClick = { coroutineScope.launch { drawerState.open() } }) {
                    Icon(Icons.Default.Menu, contentDescription = null)
                }
                // Only sets the shared menuDialogOptions flag; this bar shows no dialog itself.
                IconButton(onClick = { screenState.menuDialogOptions = true }) {
                    Icon(Icons.Default.MoreVert, contentDescription = null)
                }
            } else if (screenState.viewModeState.mode == ViewModeState.Mode.Editor && screenState.currentEditorTool != null) {
                // Uses the same condition as the Clear icon, so cancel and Done always appear
                // together. In Editor mode with no tool, the actions slot is empty.
                Button(
                    onClick = onAcceptEdit,
                    shape = insaneRoundedShape,
                    contentPadding = remember { PaddingValues(horizontal = 12.dp, vertical = 2.dp) },
                ) {
                    Text("Done")
                }
                // Keeps the Done button off the trailing edge of the bar.
                Spacer(modifier = Modifier.width(8.dp))

            }
        },
        colors = colors
    )
}
