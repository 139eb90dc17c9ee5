/*
 * Renders every page of the files whose paths arrive in the launching intent as thumbnails and
 * lets the user drag them into a new order, then returns the order as two parallel arrays of file
 * paths and zero-based page numbers. onCreate builds the thumbnails into the view model's list
 * through the thumbnail maker held in the injected AppState, calls the onThumbnailsReady hook, and
 * only then sets the Compose content. The grid and list views both swap entries in that same list
 * as items are dragged, and returnResult reads it back in its current order. The companion's
 * parseResult and rememberLauncher let a caller start the screen and get ReorderedPage entries
 * back. Subclasses change behaviour through the open hooks and allowSelection.
 */
package com.galravo.pdfreader.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.galravo.controller.AppState
import com.galravo.pdfreader.R
import com.galravo.pdfreader.ui.components.commons.LocalAppState
import com.galravo.pdfreader.ui.components.reorder.ReorderPDFViewModel
import com.galravo.pdfreader.ui.theme.PDFReaderTheme
import com.galravo.pdfreader.ui.theme.insaneRoundedShape
import com.galravo.pdfreader.utils.MuPDFThumbMaker
import com.galravo.pdfreader.utils.logIt
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import javax.inject.Inject
import org.burnoutcrew.reorderable.NoDragCancelledAnimation
import org.burnoutcrew.reorderable.ReorderableItem
import org.burnoutcrew.reorderable.ReorderableState
import org.burnoutcrew.reorderable.detectReorder
import org.burnoutcrew.reorderable.reorderable
import org.burnoutcrew.reorderable.rememberReorderableLazyGridState
import org.burnoutcrew.reorderable.rememberReorderableLazyListState

@AndroidEntryPoint
open class ReorderPDFPagesActivity : Hilt_ReorderPDFPagesActivity() {

    /**
     * Getter rather than a stored field, so every access reads the view model's snapshot list and
     * changes to it trigger recomposition of the grid or list.
     */
    protected val pageThumbnails : SnapshotStateList<PDFThumbnail> get() = model.thumbnails

    /**
     * Same list as pageThumbnails, exposed to callers under the read-only List type.
     */
    fun thumbnails(): List<PDFThumbnail> = pageThumbnails

    @Inject
    lateinit var appState : AppState

    /**
     * When true, pages are built as SelectablePDFThumbnail and a checkbox is drawn on each one.
     */
    protected open val allowSelection = false

    /**
     * One page of one file with its rendered bitmap. Two thumbnails are equal when they hold the
     * same page number of the same absolute path, the pair that [key] holds, so this equality
     * decides which entry ReorderableItem treats as the dragged one.
     */
    open class PDFThumbnail(val file : File,val pageNum : Int,val bitmap: ImageBitmap) {

        /** Saveable in a Bundle, as a lazy item's key must be. */
        val key get() = file.absolutePath to pageNum

        /**
         * Compares path and page only, not the bitmap, so two renderings of page 3 of /a.pdf are
         * equal; any other kind of object falls through to identity equality.
         */
        override fun equals(other: Any?): Boolean {
            if (other != null && other is PDFThumbnail) {
                return pageNum == other.pageNum && file.absolutePath == other.file.absolutePath
            }
            return super.equals(other)
        }

        /**
         * Mixes the same two fields as equals, so equal thumbnails hash alike: hash of the path
         * times 31, plus pageNum.
         */
        override fun hashCode(): Int {
            var result = file.absolutePath.hashCode()
            result = 31 * result + pageNum
            return result
        }
    }

    class SelectablePDFThumbnail(file : File, pageNum : Int, bitmap: ImageBitmap) : PDFThumbnail(file,pageNum,bitmap){
        /**
         * Starts checked, and is Compose state so the checkbox redraws when it changes.
         */
        var isSelected by mutableStateOf(true)
    }

    private val model by viewModels<ReorderPDFViewModel>()

    /**
     * In dp; onCreate converts both to pixels for rendering, and width is also the minimum column
     * width of the grid.
     */
    protected open val width = 100.dp
    protected open val height = 120.dp

    /**
     * Hook that runs after all thumbnails are in the list and before setContent, so overrides can
     * see the full list.
     */
    protected open fun onThumbnailsReady(){

    }

    /**
     * Frees each native bitmap before finishing; nothing may draw these thumbnails afterwards.
     */
    protected fun recycleAndFinish() {
        for (thumbnail in pageThumbnails) {
            thumbnail.bitmap.asAndroidBitmap().recycle()
        }
        finish()
    }

    protected open fun discardAndClose() {
        recycleAndFinish()
    }

    /**
     * Index i of the paths array pairs with index i of page_numbers, both taken in the list's
     * current drag order; parseResult relies on that pairing.
     */
    protected open fun returnResult() {
        val intent = Intent()
        intent.putExtra(FilePathsKey, pageThumbnails.map { it.file.absolutePath }.toTypedArray())
        intent.putExtra("page_numbers", pageThumbnails.map { it.pageNum }.toIntArray())
        setResult(RESULT_OK, intent)
        recycleAndFinish()
    }

    /**
     * Creates the shared thumbnail maker on first use, points it at this file, and renders pages 0
     * until countPages() in order. A 3-page file appends entries for pages 0, 1 and 2. A page that
     * fails to render is skipped, and if the maker cannot be created the whole file is skipped.
     */
    private fun addThumbnailsOfFilePath(filePath: String, width: Int, height: Int) {
        try {
            if (appState.thumbnailMaker == null) {
                try {
                    appState.thumbnailMaker = MuPDFThumbMaker(this, filePath)
                } catch (e: Exception) {
                    e.logIt()
                    return
                }
            }
            // Non-null here, because it either existed already or was just assigned; otherwise the
            // method has returned.
            appState.thumbnailMaker!!.apply {
                reInitialize(filePath)
                val numOfPages = countPages()
                for (i in 0 until numOfPages) {
                    try {
                        val bitmap = thumbnailOfPage(filePath, i, width, height)
                        pageThumbnails.add(
                            if(allowSelection) SelectablePDFThumbnail(File(filePath), i, bitmap)
                            else PDFThumbnail(File(filePath), i, bitmap)
                        )
                    } catch (e: Exception) {
                        e.logIt()
                    }
                }
            }
        } catch (e: Exception) {
            e.logIt()
        }
    }

    @Composable
    fun ReorderGrid(modifier: Modifier = Modifier) {
        val dragCancelledAnimation = NoDragCancelledAnimation()
        // The swap reads the item at to, writes the item at from into slot to inside also, then
        // stores the saved item at from; moving from 2 to 4 exchanges entries 2 and 4.
        val state = rememberReorderableLazyGridState(
            onMove = { from, to ->
                // on move
                pageThumbnails[from.index] = pageThumbnails[to.index].also {
                    pageThumbnails[to.index] = pageThumbnails[from.index]
                }
            },
            canDragOver = { true },
            dragCancelledAnimation = dragCancelledAnimation
        )
        // Adaptive fits as many columns of at least width as the available space allows.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(width),
            modifier = modifier
                .reorderable(state),
            state = state.gridState,
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each item's key is the thumbnail's path and page pair, so Compose keeps an item's
            // state with it after a swap rather than with its slot.
            for (thumbnail in pageThumbnails) {
                item(key = thumbnail.key) {
                    ReorderItem(state, thumbnail)
                }
            }
        }
    }

    /**
     * Shared by the grid and the list, which is why it takes a state of any reorderable type.
     */
    @Composable
    fun ReorderItem(
        state: ReorderableState<*>,
        thumbnail: PDFThumbnail
    ) {
        // The thumbnail's key is also the lazy item's key, so the item being dragged is the one
        // that follows the finger.
        ReorderableItem(state, key = thumbnail.key) { isDragging ->
            val elevation by animateDpAsState(if (isDragging) 8.dp else 0.dp)
            Box {
                Image(
                    bitmap = thumbnail.bitmap,
                    contentDescription = null,
                    modifier = Modifier
                        .detectReorder(state)
                        .shadow(elevation)
                        .clip(insaneRoundedShape)
                )
                // Only selectable thumbnails get a checkbox, drawn over the image's top-right
                // corner.
                if(thumbnail is SelectablePDFThumbnail){
                    Checkbox(
                        checked = thumbnail.isSelected,
                        onCheckedChange = { thumbnail.isSelected = it },
                        modifier = Modifier.align(
                            Alignment.TopEnd
                        )
                    )
                }
            }
        }
    }

    @Composable
    fun ReorderList(modifier: Modifier = Modifier) {
        val dragCancelledAnimation = NoDragCancelledAnimation()
        // Same swap as the grid, applied through the list state.
        val state = rememberReorderableLazyListState(
            onMove = { from, to ->
                // on move
                pageThumbnails[from.index] = pageThumbnails[to.index].also {
                    pageThumbnails[to.index] = pageThumbnails[from.index]
                }
            },
            canDragOver = { true },
            dragCancelledAnimation = dragCancelledAnimation
        )
        LazyColumn(
            modifier = modifier
                .reorderable(state),
            state = state.listState,
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            for (thumbnail in pageThumbnails) {
                item(key = thumbnail.key) {
                    ReorderItem(state, thumbnail)
                }
            }
        }
    }

    /**
     * Without the path list in the intent the screen finishes at once, before any rendering.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val filePaths: ArrayList<String> = intent.getStringArrayListExtra(FilePathsKey) ?: run {
            finish(); return
        }
        // Converts dp to pixels with the activity's density; at density 2.0, 100dp by 120dp
        // becomes 200 by 240 pixels. Every page is rendered here on the main thread, before the
        // content is set.
        val density = Density(this)
        val widthPx = with(density) { width.toPx().toInt() }
        val heightPx = with(density) { height.toPx().toInt() }
        for (filePath in filePaths) {
            addThumbnailsOfFilePath(filePath, widthPx, heightPx)
        }
        // The hook must run before onSetContent so that overrides can finish their setup before
        // the UI first draws.
        onThumbnailsReady()
        onSetContent()
    }

    open fun onSetContent(){
        setContent {
            // A null darkTheme in AppState means following the system setting.
            PDFReaderTheme(darkTheme = appState.darkTheme ?: isSystemInDarkTheme()) {
                CompositionLocalProvider(
                    LocalAppState provides appState
                ) {
                    Scaffold(
                        topBar = {
                            TopAppBar()
                        },
                        content = { paddingValues ->
                            Content(paddingValues)
                        },
                        bottomBar = {
                            BottomBar()
                        },
                    )
                }
            }
        }
    }

    @Composable
    protected open fun BottomBar() {
        BottomAppBar {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // Discard sets no result, so the caller gets a cancelled result with no data,
                // which parseResult turns into null.
                Button(
                    onClick = { discardAndClose() },
                    content = {
                        Text(text = "Discard")
                    }
                )
                Spacer(Modifier.width(8.dp))
                Button(
                    onClick = { returnResult() },
                    content = {
                        Text(text = "Create")
                    }
                )
            }
        }
    }

    @Composable
    protected open fun Content(paddingValues : PaddingValues) {
        // model.isList, flipped by the top bar button, picks the single-column list, which fills
        // the width, or the adaptive grid.
        if (model.isList) {
            ReorderList(
                Modifier
                    .fillMaxWidth()
                    .padding(paddingValues)
                    .padding(horizontal = 16.dp, vertical = 16.dp)
            )
        } else {
            ReorderGrid(
                Modifier
                    .padding(paddingValues)
                    .padding(horizontal = 16.dp, vertical = 16.dp)
            )
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    protected open fun TopAppBar() {
        val topBarColors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.surfaceColorAtElevation(
                3.dp
            )
        )
        TopAppBar(
            title = {
                Text(
                    text = stringResource(
                        id = R.string.reorder_pages
                    )
                )
            },
            actions = {
                TopBarActions()
            },
            colors = topBarColors,
        )
    }

    @Composable
    protected open fun TopBarActions() {
        // The icon follows model.isList, so it changes at the same moment as the layout.
        IconButton(onClick = { model.isList = !model.isList }) {
            Icon(
                painter = painterResource(id =
                if(model.isList) R.drawable.list_view else R.drawable.grid
                ) ,
                contentDescription = null
            )
        }
    }

    companion object {
        const val FilePathsKey = "file_paths"

        /**
         * Returns null when the data, either array, or matching sizes are missing; paths a, a, b
         * with pages 1, 0, 0 give a page 1, a page 0, b page 0.
         */
        protected fun parseResult(result: ActivityResult): List<ReorderedPage>? {
            val filePaths = result.data?.getStringArrayExtra(FilePathsKey)
            val pageNumbers = result.data?.getIntArrayExtra("page_numbers")
            var list: MutableList<ReorderedPage>? = null
            if (filePaths != null && pageNumbers != null && filePaths.size == pageNumbers.size) {
                list = mutableListOf()
                for (i in filePaths.indices) {
                    list.add(ReorderedPage(filePaths[i], pageNumbers[i]))
                }
            }
            return list
        }

        /**
         * By default it registers a StartActivityForResult launcher that parses the result before
         * calling onResult. The returned object is remembered per launcher and always starts this
         * base activity class.
         */
        @Composable
        fun rememberLauncher(
            onResult: (List<ReorderedPage>?) -> Unit,
            launcher : ManagedActivityResultLauncher<Intent, ActivityResult> = rememberLauncherForActivityResult(
                contract = ActivityResultContracts.StartActivityForResult()
            ) { onResult(parseResult(it)) }
        ): ReorderPDFPagesLauncher {
            val context = LocalContext.current
            return remember(launcher) {
                object : ReorderPDFPagesLauncher {
                    override fun launch(filePaths: ArrayList<String>) {
                        val intent = Intent(context, ReorderPDFPagesActivity::class.java)
                        intent.putStringArrayListExtra(FilePathsKey, filePaths)
                        launcher.launch(intent)
                    }
                }
            }
        }

        interface ReorderPDFPagesLauncher {
            fun launch(filePaths: ArrayList<String>)
        }

        /**
         * pageNum is zero-based, as produced by addThumbnailsOfFilePath.
         */
        class ReorderedPage(val path: String, val pageNum: Int)
    }

}
