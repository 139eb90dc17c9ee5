/*
 * Compose UI that shows a PDF file as a list row or a grid card, each with a first-page thumbnail.
 * The list overloads are layered: each one builds a trailing actions slot and hands it to the base
 * row, so selection check boxes, merge order numbers and the options button all land at the row's
 * right edge. Selection is kept in a SnapshotStateList that is matched by file path, so adding or
 * removing an entry recomposes every row that reads it. PDFFilePreview loads the thumbnail on the
 * IO dispatcher through a thumbnail maker held on the app state. It stores the result on the model
 * or in local state, and shows a lock icon for encrypted files.
 */
package com.galravo.pdfreader.ui.components.main

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.galravo.pdfreader.R
import com.galravo.pdfreader.data.models.PDFModel
import com.galravo.pdfreader.ui.components.commons.LocalAppState
import com.galravo.pdfreader.ui.theme.insaneRoundedShape
import com.galravo.pdfreader.utils.MuPDFThumbMaker
import com.galravo.pdfreader.utils.Utility
import com.galravo.pdfreader.utils.logIt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Row whose actions slot becomes a check box once any file is selected or checked is true, and
 * shows the caller's actions otherwise. Files are matched by path, not by object identity, so a
 * different PDFModel instance for the same file counts as selected.
 */
@Composable
fun PDFFile(
    modifier: Modifier = Modifier,
    model: PDFModel,
    selectedPdfFiles: SnapshotStateList<PDFModel>?,
    checked: Boolean = false,
    actions: @Composable (RowScope.() -> Unit),
) {
    PDFFile(
        modifier = modifier, model = model, actions = {
            if ((selectedPdfFiles != null && selectedPdfFiles.size > 0) || checked) {
                // Read in composition, so any change to the selection draws the check box again.
                // Without a selection list the box shows checked and there is nothing to toggle.
                val selected = selectedPdfFiles?.any { it.path == model.path } ?: checked
                // A tap removes the entry with this path or appends the model. For example, with
                // selection [a, b], tapping b removes index 1 and leaves [a], while tapping c
                // gives [a, b, c]. Removing the last entry empties the list, so every row goes
                // back to its actions.
                Checkbox(checked = selected, onCheckedChange = {
                    val index = selectedPdfFiles?.indexOfFirst { it.path == model.path } ?: return@Checkbox
                    if (index > -1) {
                        // The early return above has already ruled out a null list, so
                        // selectedPdfFiles is non-null here.
                        selectedPdfFiles.removeAt(index)
                    } else selectedPdfFiles.add(model)
                })
            } else {
                actions()
            }
        })
}

/**
 * With showIndexes, a selected file shows its 1-based position in pdfFilesList (the order a merge
 * takes) in place of the check box; an unselected one shows actions.
 */
@JvmName("PDFFileWithIndex")
@Composable
fun PDFFile(
    modifier: Modifier = Modifier,
    pdfFile: PDFModel,
    pdfFilesList: SnapshotStateList<PDFModel>,
    showIndexes: Boolean,
    actions: @Composable (RowScope.() -> Unit),
) {
    // Without indexes, pdfFilesList acts as the selection, so rows get check boxes instead of
    // numbers.
    if (!showIndexes) {
        PDFFile(modifier = modifier, model = pdfFile, selectedPdfFiles = pdfFilesList, actions = actions)
        return
    }
    // The index is read in composition from a snapshot list, so rows renumber when it changes.
    // With [x, y, z], z shows 3, and it shows 2 once y is removed.
    PDFFile(modifier = modifier, model = pdfFile, actions = {
        val index = pdfFilesList.indexOfFirst { it.path == pdfFile.path }
        if (index > -1) {
            Text(
                text = (index + 1).toString(),
                modifier = Modifier.padding(horizontal = 16.dp),
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.primary
            )
        } else {
            actions()
        }
    })
}

/**
 * Supplies a MoreVert button as the actions. It is still replaced by the check box while a
 * selection exists.
 */
@Composable
fun PDFFile(
    modifier: Modifier = Modifier,
    model: PDFModel,
    onShowOptions: () -> Unit,
    selectedPdfFiles: SnapshotStateList<PDFModel>?,
    checked: Boolean = false
) {
    PDFFile(modifier = modifier,
        model = model,
        selectedPdfFiles = selectedPdfFiles,
        checked = checked,
        actions = {
            IconButton(onClick = onShowOptions) {
                Icon(Icons.Default.MoreVert, contentDescription = null)
            }
        })
}

/**
 * Base row: an 80×90 dp preview, a text column, then actions. Every other list overload ends here.
 */
@Composable
fun PDFFile(
    modifier: Modifier = Modifier,
    model: PDFModel,
    actions: @Composable RowScope.() -> Unit
) {
    val context = LocalContext.current
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // The absolute path is used both for the encryption check and for rendering the thumbnail.
        PDFFilePreview(model = model, width = 80.dp, height = 90.dp, path = model.file.absolutePath)
        Spacer(modifier = Modifier.width(8.dp))
        // Weight 1 gives the text column all the width left over, so a long name is ellipsized
        // rather than pushing the actions off the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = model.fileName,
                softWrap = false,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.primary
            )
            // Recomputed only when model changes. The date and size are joined by a tab.
            val detailsStr = remember(model) {
                model.formattedDate + "\t" + model.getFormattedSize(context)
            }
            Text(text = detailsStr, style = MaterialTheme.typography.labelMedium)
            Spacer(modifier = Modifier.height(8.dp))
            Row(modifier = Modifier, verticalAlignment = Alignment.Top) {
                Icon(
                    modifier = Modifier.size(16.dp),
                    painter = painterResource(id = R.drawable.folder_open),
                    contentDescription = null
                )
                Spacer(modifier = Modifier.width(8.dp))
                // A file with no parent gives null, and then only the folder icon is drawn.
                val folderName = remember(model) {
                    model.file.parentFile?.name
                }
                if (folderName != null) {
                    Text(
                        text = folderName,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            }
        }
        actions()
    }
}

/**
 * Grid card with the preview and the text stacked and centred. A check box or the options button
 * is overlaid at the top-end corner.
 */
@Composable
fun PDFFileGridItem(
    modifier: Modifier = Modifier,
    model: PDFModel,
    onShowOptions: (() -> Unit)?,
    selectedPdfFiles: SnapshotStateList<PDFModel>,
) {
    val context = LocalContext.current

    Card(modifier = modifier) {
        Box(modifier = Modifier) {
            Column(
                modifier = Modifier
                    .fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                PDFFilePreview(model = model, width = 70.dp, height = 80.dp, path = model.path)
                Spacer(modifier = Modifier.height(8.dp))
                Column(
                    modifier = Modifier.padding(8.dp)
                ) {
                    Text(
                        text = model.fileName,
                        softWrap = false,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.labelLarge,
                        color = MaterialTheme.colorScheme.primary
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    val detailsStr = remember(model) {
                        model.formattedDate + "\t" + model.getFormattedSize(context)
                    }
                    Text(
                        text = detailsStr,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
            // Unlike the list row there is no checked flag, so a non-empty selection is the only
            // trigger. With no selection and a null onShowOptions, no corner control is drawn.
            if (selectedPdfFiles.size > 0) {
                val selected = selectedPdfFiles.any { it.path == model.path }
                Checkbox(
                    checked = selected,
                    onCheckedChange = {
                        val index = selectedPdfFiles.indexOfFirst { it.path == model.path }
                        if (index > -1) {
                            selectedPdfFiles.removeAt(index)
                        } else selectedPdfFiles.add(model)
                    },
                    modifier = Modifier.align(Alignment.TopEnd)
                )
            } else if (onShowOptions != null) {
                IconButton(onClick = onShowOptions, modifier = Modifier.align(Alignment.TopEnd)) {
                    Icon(
                        modifier = Modifier.size(18.dp),
                        imageVector = Icons.Default.MoreVert,
                        contentDescription = null
                    )
                }
            }

        }
    }

}

/**
 * Works in two modes. With a model, the thumbnail is cached on model.bitmap and outlives this
 * composable. Without one, a local state seeded from bitmap holds it, keyed by path.
 */
@Composable
fun PDFFilePreview(
    modifier: Modifier = Modifier,
    model: PDFModel? = null,
    width: Dp,
    height: Dp,
    path: String,
    bitmap: ImageBitmap? = null
) {

    val context = LocalContext.current
    val appState = LocalAppState.current

    // set when the file is encrypted, a lock icon is shown instead of a thumbnail; reset when the
    // shown file changes
    var showLockIcon by remember(model ?: path) {
        mutableStateOf(false)
    }

    // This is null exactly when a model is given. The drawing code below relies on that.
    val bitmapState = if (model == null) {
        remember(path) {
            mutableStateOf(bitmap)
        }
    } else null

    val density = LocalDensity.current
    // toPx scales by screen density and toInt truncates. For example, 90 dp at density 2.75 gives
    // 247.5, which becomes 247.
    val widthPx = with(density) { width.toPx() }.toInt()
    val heightPx = with(density) { height.toPx() }.toInt()

    // Keyed on the same value as showLockIcon, so a new file cancels the previous load and starts
    // a fresh one.
    LaunchedEffect(key1 = model ?: path) {
        withContext(Dispatchers.IO) {
            // Nothing is loaded when a bitmap already exists, either passed in or cached on the
            // model.
            if (bitmapState?.value == null) {
                if (model?.bitmap == null) {
                    val isEncrypted = Utility.isPDFEncrypted(context, path)
                    if (!isEncrypted) {
                        try {
                            // One thumbnail maker is created lazily and kept on the app state,
                            // then pointed at each new file with reInitialize. If creating it
                            // fails, the error is logged and the placeholder stays.
                            if (appState.thumbnailMaker == null) {
                                try {
                                    appState.thumbnailMaker = MuPDFThumbMaker(context, path)
                                } catch (ex: Exception) {
                                    ex.logIt()
                                    return@withContext
                                }
                            }
                            val thumbMaker = appState.thumbnailMaker!!
                            thumbMaker.reInitialize(path)
                            thumbMaker.countPages()

                            // Page 0, the first page, is rendered at the pixel size computed
                            // above. The callback fills whichever cache this mode uses, and the
                            // state write redraws the model-less preview.
                            thumbMaker.getThumbnailOnSingleThread(path, 0, widthPx, heightPx) { bitmap ->
                                model?.bitmap = bitmap
                                bitmapState?.value = bitmap
                            }

                        } catch (ex: Exception) {
                            ex.logIt()
                        }
                    } else {
                        // The encryption check runs before any rendering, so an encrypted file
                        // never reaches the thumbnail maker.
                        showLockIcon = true
                    }
                }
            }
        }
    }

    if (!showLockIcon) {
        // With a model but no cached bitmap, bitmapState is null and the generic PDF icon is shown
        // as a placeholder.
        if (bitmapState == null && model?.bitmap == null) {
            Image(modifier = modifier
                .width(width)
                .height(height),
                painter = painterResource(id = R.drawable.pdf_icon),
                contentDescription = null)
        } else {
            // The model's bitmap wins. The !! holds because reaching the elvis means there is no
            // model bitmap, and in the else branch that means there is no model at all, which is
            // exactly when bitmapState exists.
            val btm = model?.bitmap ?: bitmapState!!.value
            // In model-less mode the state starts null when no bitmap was passed, so nothing is
            // drawn until loading finishes.
            if (btm != null) {
                Image(
                    modifier = Modifier.clip(insaneRoundedShape),
                    bitmap = btm,
                    contentDescription = null
                )
            }
        }
    } else {
        // The lock icon is sized to the preview with 16 dp of inner padding, on a primaryContainer
        // rounded background.
        Box(modifier = modifier.background(MaterialTheme.colorScheme.primaryContainer, insaneRoundedShape)) {
            Icon(
                modifier = Modifier
                    .width(width)
                    .height(height)
                    .padding(16.dp),
                painter = painterResource(id = R.drawable.lock),
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary
            )
        }
    }

}
