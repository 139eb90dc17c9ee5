/*
 * Draws the PDF reader's bottom bar as a row of four icon buttons with text labels, spaced evenly
 * and kept clear of the navigation bar. The first three buttons only change the screen state taken
 * from LocalEditPDFScreenState: two raise flags for the go-to-page and view-mode dialogs, and one
 * switches the view mode to Editor. Other composables that read that state react to these changes.
 * The fourth button hands the current file to the share launcher.
 */
package com.galravo.pdfreader.ui.components.editpdf

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.galravo.pdfreader.R
import com.galravo.pdfreader.ui.components.commons.LocalEditPDFScreenState
import com.galravo.pdfreader.utils.rememberShareFileLauncher
import java.io.File

@Composable
private fun BottomBarButton(
    modifier: Modifier = Modifier,
    painter: Painter,
    onClick: () -> Unit,
    text: String
) {
    // Clickable comes before padding, so the 16dp padding is part of the tap area. The caller's
    // modifier is chained after the padding, so it applies inside that area.
    Column(
        modifier = Modifier
            .clickable(onClick = onClick)
            .padding(16.dp)
            .then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The label below the icon already names the action, so the icon gets no content
        // description.
        Icon(painter = painter, contentDescription = null)
        Text(
            text = text,
            style = MaterialTheme.typography.labelMedium
        )
    }
}

@Composable
fun ReaderBottomBar(modifier: Modifier = Modifier, file: File?) {
    // This reads the state that an ancestor provides through the composition local, so this bar
    // only works under that provider.
    val state = LocalEditPDFScreenState.current
    val launcher = rememberShareFileLauncher()
    Row(
        modifier = modifier
            .background(MaterialTheme.colorScheme.surfaceColorAtElevation(3.dp))
            .navigationBarsPadding(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        BottomBarButton(
            painter = painterResource(id = R.drawable.page_icon),
            onClick = {
                state.goToPageDialog = true
            },
            text = stringResource(id = R.string.page)
        )
        BottomBarButton(
            painter = painterResource(id = R.drawable.book_open_blank_variant),
            onClick = {
                state.viewModeDialog = true
            },
            text = stringResource(id = R.string.view_mode)
        )
        // Setting mode writes to snapshot state, so any composable that reads the mode recomposes
        // without a dialog step.
        BottomBarButton(
            painter = painterResource(id = R.drawable.square_edit_outline),
            onClick = {
                state.viewModeState.mode = ViewModeState.Mode.Editor
            },
            text = stringResource(id = R.string.edit)
        )
        // stringResource can only be called from a composable, so the text is resolved here rather
        // than inside the onClick lambda.
        val shareText = stringResource(id = R.string.shared_via_pdfreader)
        // When file is null the tap does nothing. Otherwise the same localized text goes in two
        // argument positions, with the MIME type application/pdf.
        BottomBarButton(
            painter = rememberVectorPainter(image = Icons.Default.Share),
            onClick = { file?.let { launcher.share(it,shareText,shareText,"application/pdf") } },
            text = stringResource(id = R.string.share)
        )
    }
}
