/*
 * Draws the PDF editor's bottom toolbar and, while the brush is active, a panel of colour swatches
 * and a thickness slider above it. All parts read and write the EditPDFScreenState from
 * LocalEditPDFScreenState. currentEditorTool decides which button is highlighted and whether the
 * panel shows, annotationSelected swaps the tool buttons for close and delete buttons, and
 * doodleColor and inkThickness hold the brush settings. Tool buttons go through updateTool, which
 * runs the caller's cleanup callback for the tool being left and then reports the new tool through
 * onToolSelected. Nothing here assigns currentEditorTool, so the caller must update it for the
 * highlight and the panel to change.
 */
package com.galravo.pdfreader.ui.components.editpdf

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.FilledIconToggleButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.galravo.pdfreader.R
import com.galravo.pdfreader.ui.components.commons.LocalEditPDFScreenState
import com.galravo.pdfreader.ui.theme.insaneRoundedShape

/**
 * Shows a toggle that is transparent when unselected and filled with surfaceVariant and tinted
 * primary when selected. The selected flag comes only from the caller, so the button's look
 * changes only when the caller's state changes.
 */
@Composable
private fun BottomBarButton(
    modifier: Modifier = Modifier,
    painter: Painter,
    selected: Boolean,
    onClick: () -> Unit
){
    // The new checked value passed to onCheckedChange is ignored. Every press calls onClick,
    // whether the button is currently on or off.
    FilledIconToggleButton(
        checked = selected,
        onCheckedChange = { onClick() },
        modifier = modifier.padding(horizontal = 4.dp, vertical = 8.dp),
        shape = insaneRoundedShape,
        colors = IconButtonDefaults.filledIconToggleButtonColors(
            containerColor = Color.Transparent,
            checkedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
            checkedContentColor = MaterialTheme.colorScheme.primary
        )
    ){
        Icon(painter = painter, contentDescription = null)
    }
}

// Cleans up after the previously active tool before switching to another one
private fun updateTool(
    state: EditPDFScreenState,
    onClearDrawing: () -> Unit,
    onDeselectText: () -> Unit,
    onToolSelected: (EditorTool) -> Unit,
    tool: EditorTool
) {
    // Cleanup runs only when the tool actually changes. Picking the tool that is already active
    // skips it.
    if (state.currentEditorTool != tool) {
        when (state.currentEditorTool) {
            // With no tool active yet, there is nothing to clean up.
            null -> {}
            // Leaving the brush discards its drawing. Leaving any other tool clears the text
            // selection instead.
            EditorTool.Doodle -> onClearDrawing()
            else -> onDeselectText()
        }
        onToolSelected(tool)
    } else {
        onToolSelected(tool)
    }
}

/**
 * Cleanup and deletion are left to the caller's callbacks. onToolSelected defaults to a no-op, so
 * without it the highlighted tool never changes.
 */
@Composable
fun EditorBottomBar(
    modifier: Modifier = Modifier,
    onClearDrawing: () -> Unit,
    onDeselectText: () -> Unit,
    onDeleteSelectedAnnotation: () -> Unit,
    onToolSelected: (tool: EditorTool) -> Unit = {}
){
    // The same state object is read for rendering and changed by the buttons, swatches and slider.
    // Its changes recompose this bar.
    val state = LocalEditPDFScreenState.current
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ){
        // While the brush is the current tool, its colour swatches and thickness slider sit above
        // the tools.
        if (state.currentEditorTool == EditorTool.Doodle) {
            DoodlePanel(state = state)
        }
        // The buttons share one pill-shaped surface. The brush panel, when shown, sits above this
        // row in the column.
        Row(
            modifier = Modifier
                .background(
                    color = MaterialTheme.colorScheme.surfaceColorAtElevation(3.dp),
                    shape = insaneRoundedShape
                )
                .padding(horizontal = 8.dp, vertical = 2.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ){
            // While an annotation is selected, only close and delete buttons are offered. No tool
            // can be picked until annotationSelected is false again.
            if (state.annotationSelected) {
                BottomBarButton(
                    painter = rememberVectorPainter(image = Icons.Default.Close),
                    selected = false,
                    onClick = { state.annotationSelected = false }
                )
                // The caller's delete runs while annotationSelected is still true. The flag is
                // then cleared, which brings back the tool buttons.
                BottomBarButton(
                    painter = rememberVectorPainter(image = Icons.Default.Delete),
                    selected = false,
                    onClick = {
                        onDeleteSelectedAnnotation()
                        state.annotationSelected = false
                    }
                )
            } else {
                // Each tool button is selected only when currentEditorTool equals its own
                // EditorTool, so at most one is highlighted.
                BottomBarButton(
                    painter = painterResource(id = R.drawable.content_copy),
                    selected = state.currentEditorTool == EditorTool.CopyText,
                    onClick = {
                        updateTool(
                            state,
                            onClearDrawing,
                            onDeselectText,
                            onToolSelected,
                            EditorTool.CopyText
                        )
                    }
                )
                BottomBarButton(
                    painter = painterResource(id = R.drawable.format_underline),
                    selected = state.currentEditorTool == EditorTool.Underline,
                    onClick = {
                        updateTool(
                            state,
                            onClearDrawing,
                            onDeselectText,
                            onToolSelected,
                            EditorTool.Underline
                        )
                    }
                )
                BottomBarButton(
                    painter = painterResource(id = R.drawable.format_strikethrough),
                    selected = state.currentEditorTool == EditorTool.Strikethrough,
                    onClick = {
                        updateTool(
                            state,
                            onClearDrawing,
                            onDeselectText,
                            onToolSelected,
                            EditorTool.Strikethrough
                        )
                    }
                )
                BottomBarButton(
                    painter = painterResource(id = R.drawable.marker),
                    selected = state.currentEditorTool == EditorTool.Highlight,
                    onClick = {
                        updateTool(
                            state,
                            onClearDrawing,
                            onDeselectText,
                            onToolSelected,
                            EditorTool.Highlight
                        )
                    }
                )
                BottomBarButton(
                    painter = painterResource(id = R.drawable.brush_outline),
                    selected = state.currentEditorTool == EditorTool.Doodle,
                    onClick = {
                        updateTool(
                            state,
                            onClearDrawing,
                            onDeselectText,
                            onToolSelected,
                            EditorTool.Doodle
                        )
                    }
                )
            }
        }
    }
}

/**
 * The ink colours in rows of eight, the current one ringed, and the ink thickness below them.
 */
@Composable
private fun DoodlePanel(state: EditPDFScreenState) {
    // The panel gets its own rounded surface, with a bottom gap separating it from the toolbar
    // row.
    Column(
        modifier = Modifier
            .padding(bottom = 8.dp)
            .background(
                color = MaterialTheme.colorScheme.surfaceColorAtElevation(3.dp),
                shape = MaterialTheme.shapes.large
            )
            .padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The 16 colours make two full rows of eight. A count that is not a multiple of eight
        // would leave a shorter last row.
        DefaultColorPanelColors.chunked(8).forEach { row ->
            Row {
                row.forEach { color ->
                    // Stored as an unsigned 32-bit ARGB value, like the default doodleColor.
                    val argb = color.toArgb().toLong() and 0xFFFFFFFFL
                    // Only a swatch whose masked value equals doodleColor gets the thick primary
                    // ring. If doodleColor holds a colour outside this list, no swatch is ringed.
                    Box(
                        modifier = Modifier
                            .padding(3.dp)
                            .size(24.dp)
                            .clip(CircleShape)
                            .background(color)
                            .border(
                                width = if (state.doodleColor == argb) 3.dp else 1.dp,
                                color = if (state.doodleColor == argb) MaterialTheme.colorScheme.primary
                                else MaterialTheme.colorScheme.outline,
                                shape = CircleShape
                            )
                            .clickable(onClick = DoodleColorAction(state, argb))
                    )
                }
            }
        }
        // The slider shows state.inkThickness and writes each drag value straight back into it.
        // Values stay within 1 to 30, and the steps are not snapped.
        Slider(
            value = state.inkThickness,
            onValueChange = InkThicknessAction(state),
            modifier = Modifier.width(240.dp),
            valueRange = 1f..30f
        )
    }
}

/**
 * List order sets the grid: the first eight colours fill the top row and the next eight fill the
 * bottom row. Each colour is fully opaque.
 */
private val DefaultColorPanelColors = listOf(
    Color(0xFFFFFFFF),
    Color(0xFFFFFF00),
    Color(0xFFFF00FF),
    Color(0xFFFF0000),
    Color(0xFFC0C0C0),
    Color(0xFF808080),
    Color(0xFF808000),
    Color(0xFF800080),
    Color(0xFF800000),
    Color(0xFF00FFFF),
    Color(0xFF00FF00),
    Color(0xFF008080),
    Color(0xFF008000),
    Color(0xFF0000FF),
    Color(0xFF000080),
    Color(0xFF000000)
)
