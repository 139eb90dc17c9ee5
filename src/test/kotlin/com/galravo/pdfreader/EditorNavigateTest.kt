/*
 * Robolectric tests that open a generated PDF in EditPDFActivity and check page movement,
 * view-mode settings and text search. Each test reads the shown page through
 * mDocView.displayedViewIndex, which counts from 0. Each test grants storage, builds the file with
 * TestFiles.pdf, and keeps the scenario inside use, so it closes when the block ends. Compose
 * nodes are found through the empty rule, which attaches to whatever activity Ed.launch starts.
 * Checks on views run inside Ed.on, against the activity itself.
 */
package com.galravo.pdfreader

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.artifex.mupdfdemo.MuPDFCore
import com.galravo.pdfreader.activities.EditPDFActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Jobs 24-26: moving through the pages, the view mode, searching. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorNavigateTest {
    /**
     * createEmptyComposeRule starts no activity of its own; it only lets the tests query the
     * Compose UI of the activity that open launches.
     */
    @get:Rule
    val compose: ComposeTestRule = createEmptyComposeRule()

    /**
     * Each string in pages becomes one page of Nav.pdf, so open("one", "two", "three") gives a
     * three-page document.
     */
    private fun open(vararg pages: String) = Ed.launch(Ed.intent(Uri.fromFile(TestFiles.pdf("Nav.pdf", *pages))))

    /**
     * The index is zero-based: the second page reads as 1, while the top bar labels it "2 of 3".
     */
    private fun index(s: androidx.test.core.app.ActivityScenario<EditPDFActivity>) = Ed.on(s) { it.mDocView.displayedViewIndex }

    // Job 24: swipe, go to page, thumbnails drawer, "n of N" in the editor's top bar.
    @Test
    fun navigate24() {
        TestFiles.grantStorage()
        open("one", "two", "three").use { s ->
            Ed.on(s) { Ed.swipe(it, -0.6f, 0f) } // leftwards: next page
            // One leftward swipe from the first page must land on index 1.
            assertEquals(1, index(s))
            // The swipe runs along the other axis, so the index must stay at 1.
            Ed.on(s) { Ed.swipe(it, 0f, -0.6f) } // across the scrolling axis: nothing
            assertEquals(1, index(s))
            compose.onNodeWithText("Edit").performClick()
            compose.onNodeWithText("2 of 3").assertExists()
            Ed.topIcons(compose)[0].performClick() // back to the reader
            compose.onNodeWithText("Page").performClick()
            // Four is past the last of three pages, so OK stays disabled. The field is then
            // cleared, because text input adds to what is already there.
            compose.onNode(hasSetTextAction()).performTextInput("4")
            compose.onNodeWithText("OK").assertIsNotEnabled()
            compose.onNode(hasSetTextAction()).performTextClearance()
            compose.onNode(hasSetTextAction()).performTextInput("3")
            compose.onNodeWithText("OK").performClick()
            // Page 3 as the user types it is index 2 in the view.
            assertEquals(2, index(s))
            compose.onNodeWithText("Edit").performClick()
            compose.onNodeWithText("3 of 3").assertExists()
            Ed.topIcons(compose)[0].performClick()
            Ed.topIcons(compose)[2].performClick() // the thumbnails drawer
            compose.onNodeWithText("1").assertExists() // labels count from 1, as the top bar does
            compose.onNodeWithText("0").assertDoesNotExist()
            // The content description uses the zero-based index, unlike the visible label, so this
            // is the first page's thumbnail and the index returns to 0.
            compose.onNodeWithContentDescription("thumbnail for page 0").performClick()
            assertEquals(0, index(s))
        }
    }

    // Job 25: vertical scrolling, page by page and night mode from ViewModeDialog reach the reader view.
    @Test
    fun viewMode25() {
        TestFiles.grantStorage()
        open("one", "two").use { s ->
            fun centre() = Ed.on(s) { a ->
                val v = Ed.page(a)
                // Draws the current page view into an ARGB bitmap and reads its middle pixel.
                // Before night mode this must be opaque white, 0xFFFFFFFF.
                Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }.getPixel(v.width / 2, v.height / 2)
            }
            assertEquals(0xFFFFFFFF.toInt(), centre())
            compose.onNodeWithText("View mode").performClick()
            compose.onNodeWithText("Vertical").performClick()
            compose.onNodeWithText("Page by page").performClick()
            compose.onNodeWithText("Night mode").performClick()
            // Lets the dialog's choices reach the reader view before its flags are read.
            Ed.idle()
            Ed.on(s) { a ->
                assertFalse(a.mDocView.HORIZONTAL_SCROLLING)
                assertFalse(a.mDocView.SNAPPING_BEHAVIOUR)
                assertFalse(a.mDocView.PAGE_MARGINS)
            }
            assertTrue(centre() != 0xFFFFFFFF.toInt()) // a dark sheet
            Ed.on(s) { Ed.swipe(it, 0f, -0.6f) } // upwards: next page
            assertEquals(1, index(s))
        }
    }

    // Job 26: search forwards and backwards, with progress shown while it runs and
    // "No further occurrences" at the end.
    @Test
    fun search26() {
        TestFiles.grantStorage()
        open("alpha", "beta apple", "gamma", "apple pie").use { s ->
            Ed.topIcons(compose)[1].performClick()
            compose.onNode(hasSetTextAction()).performTextInput("apple")
            val core = Ed.on(s) { it.core!! }
            // Reflection reaches MuPDFCore's private lock object. The progress bar is asserted at
            // 0 while the test owns that lock.
            val lock = MuPDFCore::class.java.getDeclaredField("lock").apply { isAccessible = true }.get(core)
            synchronized(lock) { // holds the search at its first page
                compose.onNode(hasSetTextAction()).performImeAction()
                compose.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(0f, 0f..1f))).assertExists()
            }
            // Once the lock is released, the first match is "beta apple" at index 1, and the
            // progress bar must then be gone.
            compose.waitUntil(5000) { index(s) == 1 }
            compose.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(0f, 0f..1f))).assertDoesNotExist()
            // Destructuring skips the first icon. "right" steps forward to the next match and
            // "left" steps back.
            val (_, left, right) = Ed.topIcons(compose)
            right.performClick()
            // Moving forward from index 1, the next page with "apple" is "apple pie" at index 3.
            compose.waitUntil(5000) { index(s) == 3 }
            right.performClick()
            // Searching forward past the last match brings up the "No further occurrences" dialog,
            // which is closed with Ok.
            compose.waitUntil(5000) { compose.onAllNodesWithText("No further occurrences").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Ok").performClick()
            left.performClick()
            // Moving backwards from index 3, the previous match is index 1 again.
            compose.waitUntil(5000) { index(s) == 1 }
            // The stored search result keeps the term that was typed.
            Ed.on(s) { assertEquals("apple", it.state.searchTaskResult!!.txt) }
        }
    }
}
