/*
 * Shows a dialog that edits a ViewModeState directly: two tappable boxes choose between horizontal
 * and vertical scrolling, and two switch rows turn page-by-page and night mode on or off. Each
 * control reads one field of the state to draw itself and writes to that same field when tapped,
 * so the dialog keeps no state of its own. The controls show a new value only if writing to those
 * fields makes Compose recompose. Closing the dialog is handled by DialogBox through
 * onDismissRequest.
 */
package com.galravo.pdfreader.ui.components.editpdf

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.galravo.pdfreader.R
import com.galravo.pdfreader.ui.components.commons.DialogBox
import com.galravo.pdfreader.ui.theme.insaneRoundedShape

/**
 * The caller's modifier goes first in the chain, so the 128dp width and the click handler wrap the
 * background and the padding. The whole padded box is the tap target, and the highlight fills that
 * box.
 */
@Composable
private fun SelectableIconBox(
    modifier: Modifier = Modifier,
    painter: Painter,
    text: String,
    selected: Boolean
) {
    Column(
        modifier = Modifier
            .then(modifier)
            .then(
                if (selected) {
                    Modifier.background(
                        color = MaterialTheme.colorScheme.primaryContainer,
                        shape = insaneRoundedShape
                    )
                } else {
                    // When the box is not selected, the empty Modifier leaves the chain as it is,
                    // so the box keeps its size and only loses its fill.
                    Modifier
                }
            )
            .padding(vertical = 16.dp, horizontal = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The Text label below gives the visible meaning, so the icon has no content description.
        Icon(painter = painter, contentDescription = null)
        Text(
            text = text
        )
    }
}

/**
 * Both a tap on the row and a tap on the Switch report the new value through the same
 * onCheckedChange.
 */
@Composable
private fun SingleOption(
    painter: Painter,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    text: String
) {
    Row(
        modifier = Modifier
            .clickable {
                // The row sends the opposite of the current value, so a row showing false sends
                // true. The caller has to store this value, or the switch keeps showing its old
                // state.
                onCheckedChange(!checked)
            }
            .fillMaxWidth()
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Spacer(modifier = Modifier.width(8.dp))
        Icon(painter = painter, contentDescription = null)
        Spacer(modifier = Modifier.width(8.dp))
        // A weight of 1f gives the text all the width that is left, which pushes the Switch to the
        // far right of the row.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.labelMedium,
        )
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

@Composable
fun ViewModeDialog(state: ViewModeState, onDismissRequest: () -> Unit) {
    DialogBox(onDismissRequest = onDismissRequest) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(id = R.string.view_mode),
                modifier = Modifier.padding(16.dp),
                style = MaterialTheme.typography.headlineSmall
            )
            // The two 128dp boxes plus the 8dp spacer make a 264dp group, centred across the
            // dialog width.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // Both boxes read and write the same boolean, and their selected flags are
                // negations of each other. So exactly one box is highlighted at any moment.
                SelectableIconBox(
                    modifier = Modifier
                        .width(128.dp)
                        .clickable { state.horizontalScrolling = true },
                    painter = painterResource(id = R.drawable.vertical),
                    text = stringResource(id = R.string.horizontal),
                    selected = state.horizontalScrolling
                )
                Spacer(modifier = Modifier.width(8.dp))
                SelectableIconBox(
                    modifier = Modifier
                        .width(128.dp)
                        .clickable { state.horizontalScrolling = false },
                    painter = painterResource(id = R.drawable.horizontal),
                    text = stringResource(id = R.string.vertical),
                    selected = !state.horizontalScrolling
                )
            }
            // Switch changes go straight into the state object, with no copy kept here.
            SingleOption(
                painter = painterResource(id = R.drawable.pagebypage),
                checked = state.pageByPage,
                onCheckedChange = { state.pageByPage = it },
                text = stringResource(id = R.string.page_by_page)
            )
            SingleOption(
                painter = painterResource(id = R.drawable.darkmode),
                checked = state.nightMode,
                onCheckedChange = { state.nightMode = it },
                text = stringResource(id = R.string.night_mode)
            )
        }
    }
}
