package com.galravo.pdfreader

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintJob
import android.print.PrintManager
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.galravo.pdfreader.activities.MergePDFActivity
import com.galravo.pdfreader.activities.PrintActivity
import com.galravo.pdfreader.activities.ReorderPDFPagesActivity
import com.galravo.pdfreader.activities.SplitPDFActivity
import com.itextpdf.text.exceptions.BadPasswordException
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Jobs 15-20: the tools, started from the Tools tab of MainActivity on PDFs written with iText.
 * Touches are sent as MotionEvents and the main looper is run by hand, without the Compose test rule: under
 * its immediate dispatcher the reorderable grid's drag is cancelled by the very event that starts it, so
 * no drag could be tested.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h640dp-xhdpi", shadows = [ToolsTest.CapturingPrintManager::class])
class ToolsTest {

    /** PrintManager.print keeps the adapter it is handed (Robolectric has no print service). */
    @Implements(PrintManager::class)
    class CapturingPrintManager {
        @Implementation
        fun print(name: String, adapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
            printed = adapter
            return null
        }

        companion object {
            var printed: PrintDocumentAdapter? = null
        }
    }

    private val looper get() = shadowOf(Looper.getMainLooper())

    private fun settle() = looper.idleFor(Duration.ofMillis(300))

    /** Runs the main looper until [condition] holds (work on Dispatchers.IO needs real time). */
    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            looper.idleFor(Duration.ofMillis(50))
        }
        settle()
    }

    /**
     * The semantics nodes matching [where] on [activity]'s window and the dialogs shown, in tree order. The
     * windows are laid out first: Robolectric draws nothing, and Compose lays out lazy lists when drawn.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun nodes(activity: Activity, where: (SemanticsNode) -> Boolean): List<Pair<ViewRootForTest, SemanticsNode>> {
        val windows = listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::all)
        return windows.flatMap(TestFiles::composeRoots).onEach { it.measureAndLayoutForTest() }.flatMap { root ->
            all(root.semanticsOwner.unmergedRootSemanticsNode).filter(where).map { root to it }
        }
    }

    private fun text(text: String): (SemanticsNode) -> Boolean =
        { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }

    private val checkbox: (SemanticsNode) -> Boolean = { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }

    private fun touch(root: ViewRootForTest, path: List<Offset>, beforeUp: () -> Unit = {}) {
        val down = SystemClock.uptimeMillis()
        path.forEachIndexed { i, at ->
            if (i == path.lastIndex && i > 0) beforeUp()
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; path.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at.x, at.y, 0)
            root.view.dispatchTouchEvent(event)
            event.recycle()
            looper.idleFor(Duration.ofMillis(16))
        }
        settle()
    }

    /** Taps the [index]th node matching [where], at [at] (its centre unless told). */
    private fun tap(activity: Activity, where: (SemanticsNode) -> Boolean, index: Int = 0, at: (Rect) -> Offset = { it.center }) {
        val (root, node) = nodes(activity, where)[index]
        val point = at(node.boundsInRoot)
        touch(root, listOf(point, point))
    }

    private fun tap(activity: Activity, label: String, index: Int = 0) = tap(activity, text(label), index)

    /** Taps the icon above a tool's label (the label itself is not clickable). */
    private fun tool(main: Activity, label: String) =
        tap(main, text(label)) { Offset(it.center.x, it.top - 22 * main.resources.displayMetrics.density) }

    /** Types into the [index]th text field. */
    private fun type(activity: Activity, index: Int, text: String) {
        nodes(activity) { SemanticsActions.SetText in it.config }[index].second.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        settle()
    }

    /**
     * Drags the first page of the reorderable grid past the second, as a finger does on the picture: here
     * the grid is 288dp wide, in two 140dp columns 8dp apart, so 200dp takes its right edge past the second's.
     */
    private fun dragFirstPastSecond(activity: Activity) {
        val (root, grid) = nodes(activity) { SemanticsActions.ScrollToIndex in it.config }.single()
        val dp = activity.resources.displayMetrics.density
        val start = grid.boundsInRoot.topLeft + Offset(50 * dp, 60 * dp)
        touch(root, (0..21).map { start + Offset(10 * dp * it.coerceAtMost(20), 0f) })
    }

    /** Carries the first page 40dp to the right and drops it there: how far (in dp) its check box went with the finger. */
    private fun carryFirst(activity: Activity): Float {
        val (root, grid) = nodes(activity) { SemanticsActions.ScrollToIndex in it.config }.single()
        val dp = activity.resources.displayMetrics.density
        val box = { nodes(activity, checkbox)[0].second.boundsInRoot.left }
        val before = box()
        var moved = 0f
        val start = grid.boundsInRoot.topLeft + Offset(50 * dp, 60 * dp)
        touch(root, (0..5).map { start + Offset(10 * dp * it.coerceAtMost(4), 0f) }) { moved = box() - before }
        return moved / dp
    }

    private fun main(): MainActivity {
        TestFiles.grantStorage()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        tap(main, "Tools")
        return main
    }

    /** Starts the activity [caller] asked for, with the intent it built. */
    private fun <T : Activity> child(caller: Activity, type: Class<T>): Pair<Intent, ActivityController<T>> {
        val intent = shadowOf(caller).nextStartedActivityForResult.intent
        assertEquals(type.name, intent.component?.className)
        return intent to Robolectric.buildActivity(type, intent).setup().also { settle() }
    }

    /** Lets a child finish and hands its result back to the caller. */
    private fun returnTo(caller: Activity, request: Intent, child: ActivityController<*>): Intent {
        until { child.get().isFinishing }
        val data = shadowOf(child.get()).resultIntent
        shadowOf(caller).receiveResult(request, shadowOf(child.get()).resultCode, data)
        child.pause().stop().destroy()
        settle()
        return data
    }

    /** Tools > Merge PDF: picks a.pdf and b.pdf, swaps the first two pages if [swap], unchecks [drop] and creates. */
    private fun merge(main: MainActivity, drop: List<Int>, swap: Boolean): Intent {
        tool(main, "Merge PDF")
        tap(main, "a.pdf")
        tap(main, "b.pdf")
        tap(main, "Continue")
        val (request, merge) = child(main, MergePDFActivity::class.java)
        if (swap) {
            assertTrue(carryFirst(merge.get()) > 20) // the page dragged is shown under the finger
            dragFirstPastSecond(merge.get())
        }
        drop.forEach { tap(merge.get(), checkbox, it) }
        tap(merge.get(), "Create")
        return returnTo(main, request, merge)
    }

    @Test
    fun job15_mergeTwoFilesWithADroppedAndTwoSwappedPages() {
        TestFiles.pdf("a.pdf", "A1", "A2")
        TestFiles.pdf("b.pdf", "B1", "B2")
        val main = main()
        val result = merge(main, drop = listOf(2), swap = true)
        val output = File(result.getStringExtra(MergePDFActivity.OutputPathKey)!!)
        assertEquals(File(TestFiles.storage, "PDFReader/Merge"), output.parentFile)
        assertEquals(listOf("A2", "A1", "B2"), TestFiles.pageTexts(output))
        // listed at the top, and opened once the ad stand-in has answered (after a second) that it has no ad
        assertEquals(output.path, main.appState.pdfModels.first().path)
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).nextStartedActivity?.action)
        // a merge that fails (no page left) is not listed and leaves no file
        val count = main.appState.pdfModels.size
        val failed = merge(main, drop = listOf(0, 1, 2, 3), swap = false)
        assertEquals(count, main.appState.pdfModels.size)
        assertFalse(File(failed.getStringExtra(MergePDFActivity.OutputPathKey)!!).exists())
        assertEquals("Couldn't merge files", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun job16_splitIntoTwoNamedParts() {
        val source = TestFiles.pdf("s.pdf", "S1", "S2", "S3")
        val main = main()
        tool(main, "Split PDF")
        tap(main, "s.pdf")
        val (request, controller) = child(main, SplitPDFActivity::class.java)
        val split = controller.get()
        tap(split, checkbox, 2)
        tap(split, "Split (0)")
        // a second part of page 3, deleted and added again
        repeat(2) {
            tap(split, "Cancel")
            tap(split, checkbox, 2)
            tap(split, "Split (1)")
            if (it == 0) tap(split, "Delete", 1)
        }
        // pages are shown numbered from 1; Cancel keeps the old name, Ok takes the new one
        assertTrue(nodes(split, text("Pages: 1,2")).isNotEmpty())
        tap(split, "Edit")
        type(split, 0, "first")
        tap(split, "Cancel", 1)
        assertTrue(nodes(split, text("s - 0")).isNotEmpty())
        tap(split, "Edit")
        type(split, 0, "first")
        tap(split, "Ok")
        tap(split, "Split")
        val result = returnTo(main, request, controller)
        val outputs = result.getStringArrayListExtra(SplitPDFActivity.OutputPathsKey)!!.map(::File)
        val dir = File(TestFiles.storage, "PDFReader/Split")
        assertEquals(listOf(File(dir, "first.pdf"), File(dir, "s - 1.pdf")), outputs)
        assertEquals(listOf(listOf("S1", "S2"), listOf("S3")), outputs.map { TestFiles.pageTexts(it) })
        assertEquals(source.path, result.getStringExtra(SplitPDFActivity.FilePathKey))
        assertEquals(outputs.reversed().map { it.path }, main.appState.pdfModels.take(2).map { it.path })
    }

    @Test
    fun job17_reorderPagesReturnsTheNewOrder() {
        val a = TestFiles.pdf("a.pdf", "A1", "A2")
        val b = TestFiles.pdf("b.pdf", "B1")
        TestFiles.grantStorage()
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var pages: List<ReorderPDFPagesActivity.Companion.ReorderedPage>? = null
        lateinit var launcher: ReorderPDFPagesActivity.Companion.ReorderPDFPagesLauncher
        host.setContent { launcher = ReorderPDFPagesActivity.rememberLauncher(onResult = { pages = it }) }
        settle()
        launcher.launch(arrayListOf(a.path, b.path))
        val (request, reorder) = child(host, ReorderPDFPagesActivity::class.java)
        dragFirstPastSecond(reorder.get())
        tap(reorder.get(), "Create")
        returnTo(host, request, reorder)
        assertEquals(listOf(a.path to 1, a.path to 0, b.path to 0), pages!!.map { it.path to it.pageNum })
    }

    @Test
    fun job18_lockAsksThePasswordTwice() {
        TestFiles.pdf("plain.pdf", "P1")
        val main = main()
        tool(main, "Lock PDF")
        tap(main, "plain.pdf")
        type(main, 0, "secret")
        type(main, 1, "secreT")
        tap(main, "Set password")
        assertTrue(nodes(main, text("The passwords do not match")).isNotEmpty())
        type(main, 1, "secret")
        tap(main, "Set password")
        until { nodes(main, text("Set password")).isEmpty() }
        val locked = main.appState.pdfModels.first().file
        assertTrue(runCatching { TestFiles.pageTexts(locked) }.exceptionOrNull() is BadPasswordException)
        assertEquals(listOf("P1"), TestFiles.pageTexts(locked, "secret"))
    }

    @Test
    fun job19_unlockRefusesAnEmptyOrWrongPassword() {
        // the owner password differs, as in most protected files: the open password alone unlocks it
        TestFiles.pdf("locked.pdf", "L1", password = "pw", owner = "owner")
        val main = main()
        tool(main, "Unlock PDF")
        tap(main, "locked.pdf")
        tap(main, "Remove password")
        assertTrue(nodes(main, text("Password can't be empty")).isNotEmpty())
        type(main, 0, "nope")
        tap(main, "Remove password")
        until { nodes(main, text("Wrong password")).isNotEmpty() }
        type(main, 0, "pw")
        tap(main, "Remove password")
        until { nodes(main, text("Remove password")).isEmpty() }
        val unlocked = main.appState.pdfModels.first().file
        assertEquals("locked.pdf", unlocked.name)
        assertEquals(listOf("L1"), TestFiles.pageTexts(unlocked))
    }

    @Test
    fun job20_printWritesTheFileToThePrintDestination() {
        val pdf = TestFiles.pdf("p.pdf", "P1", "P2")
        val main = main()
        tool(main, "Print")
        tap(main, "p.pdf")
        Robolectric.buildActivity(PrintActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val adapter = CapturingPrintManager.printed!!
        var laidOut: PrintDocumentInfo? = null
        adapter.onLayout(null, PrintAttributes.Builder().build(), CancellationSignal(), object : PrintDocumentAdapter.LayoutResultCallback() {
            override fun onLayoutFinished(info: PrintDocumentInfo, changed: Boolean) { laidOut = info }
        }, Bundle())
        assertTrue(laidOut != null)
        val destination = File(TestFiles.storage, "printed.pdf")
        var written: Array<out PageRange>? = null
        // onWrite closes the descriptor itself
        val fd = ParcelFileDescriptor.open(destination, ParcelFileDescriptor.MODE_READ_WRITE or ParcelFileDescriptor.MODE_CREATE)
        adapter.onWrite(arrayOf(PageRange.ALL_PAGES), fd, CancellationSignal(), object : PrintDocumentAdapter.WriteResultCallback() {
            override fun onWriteFinished(pages: Array<out PageRange>) { written = pages }
        })
        assertTrue(written != null)
        assertTrue(pdf.readBytes().contentEquals(destination.readBytes()))
    }
}
