/*
 * Shows a scrolling column of page thumbnails for the PDF at filePath and lets a tap pick a page.
 * A MuPDFThumbMaker, opened lazily and kept per filePath, gives the page count and renders each
 * thumbnail at the pixel size derived from thumbnailWidth and thumbnailHeight. Rendered images go
 * into a per-file map, so a page scrolled back into view reuses its bitmap. The page matching
 * currentPage gets a primary-coloured border. A tap reports the page's zero-based index through
 * onUpdatePage, and the caller must pass the new currentPage back in for the border to move.
 */
package com.galravo.pdfreader.ui.components.editpdf

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.galravo.pdfreader.utils.MuPDFThumbMaker

@Composable
fun PDFThumbnailList(
    modifier: Modifier = Modifier,
    filePath: String,
    currentPage: Int,
    onUpdatePage: (Int) -> Unit,
    thumbnailWidth: Dp = 180.dp,
    thumbnailHeight: Dp = 240.dp,
) {

    val context = LocalContext.current

    // Nothing is opened until value is first read; a new filePath gets a new maker.
    val thumbMaker = remember(filePath) {
        lazy {
            MuPDFThumbMaker(context = context, filePath = filePath)
        }
    }

    val density = LocalDensity.current

    // Dp sizes become whole pixels for rendering, and toInt drops any fraction; at density 2.0 the
    // defaults give 360 by 480.
    val widthPixels = with(density) { thumbnailWidth.toPx() }.toInt()
    val heightPixels = with(density) { thumbnailHeight.toPx() }.toInt()

    // Rendered thumbnails by page index, so each page is only rendered once
    val cachedImages = remember(filePath) {
        // A plain map, not state: storing into it triggers no recomposition. A new filePath
        // starts an empty one.
        mutableMapOf<Int, ImageBitmap>()
    }

    LazyColumn(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Reading value here opens the maker on first composition, and the page count sets how
        // many items the column has.
        val count = thumbMaker.value.countPages()
        items(count) { at ->
            val (modifier, imageBitmap) = run {

                // Both values are zero-based, so the first page is selected when currentPage is 0.
                val isSelected = currentPage == at

                var modifier = Modifier
                    .clip(MaterialTheme.shapes.medium)
                    .clickable {
                        onUpdatePage(at)
                    }

                if (isSelected) {
                    modifier = modifier.border(
                        width = 2.dp,
                        color = MaterialTheme.colorScheme.primary,
                        shape = MaterialTheme.shapes.medium
                    )
                }

                // A miss renders the page right away within composition, then stores it; later
                // compositions of the same page skip the render.
                val imageBitmap = cachedImages[at]
                if (imageBitmap == null) {
                    val thumb = thumbMaker.value.thumbnailOfPage(
                        filePath = filePath,
                        at = at,
                        width = widthPixels,
                        height = heightPixels
                    )
                    cachedImages[at] = thumb
                    modifier to thumb
                } else {
                    modifier to imageBitmap
                }
            }

            Image(
                bitmap = imageBitmap,
                contentDescription = "thumbnail for page $at",
                modifier = modifier
            )

            // The spacers and the label sit inside the same item as the image, so each page takes
            // exactly one lazy item.
            Spacer(modifier = Modifier.height(8.dp))
            // The label counts pages from 1, as the top bar does.
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = "${at + 1}",
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}
