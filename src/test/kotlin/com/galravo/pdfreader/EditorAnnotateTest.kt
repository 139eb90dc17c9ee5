/*
 * Robolectric tests that drive the PDF editor's Compose UI, then check the outcome outside it:
 * toasts, the clipboard, activity results, started intents, and the annotation dictionaries that
 * iText reads back from the saved bytes. Tools are picked by their place in Ed.tools, and the
 * assertions tie 0 to copy text, 3 to highlight, 1 to underline, 2 to strike-out and 4 to ink.
 * useTool runs the common edit, pick, drag, Done sequence. annots reads page 1's /Annots for the
 * checks.
 */
package com.galravo.pdfreader

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.galravo.pdfreader.activities.EditPDFActivity
import com.galravo.pdfreader.activities.MergePDFActivity
import com.galravo.pdfreader.activities.PrintActivity
import com.galravo.pdfreader.activities.SplitPDFActivity
import com.galravo.pdfreader.data.getPDFFileByPath
import com.itextpdf.text.pdf.PdfDictionary
import com.itextpdf.text.pdf.PdfName
import com.itextpdf.text.pdf.PdfReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs 27-32: copy text, markups, ink, deleting an annotation, saving or discarding, the editor's options. */
@RunWith(RobolectricTestRunner::class)
class EditorAnnotateTest {
    /**
     * An empty rule starts no activity. Each test launches its own scenario, and the rule finds
     * whatever Compose content is showing.
     */
    @get:Rule
    val compose: ComposeTestRule = createEmptyComposeRule()

    /**
     * Hands the editor a file: uri. saveOrDiscard31 builds content: uris instead.
     */
    private fun open(file: File) = Ed.launch(Ed.intent(Uri.fromFile(file)))

    /** Edit, pick the tool, drag across the whole page (or a line through its middle), Done. */
    private fun useTool(s: ActivityScenario<EditPDFActivity>, tool: Int, stroke: Boolean = false, before: () -> Unit = {}) {
        compose.onNodeWithText("Edit").performClick()
        Ed.tools(compose)[tool].performClick()
        // before runs after the tool is picked and before the drag, so options it sets, such as
        // ink colour and width, apply to this stroke.
        before()
        Ed.on(s) { a ->
            val v = Ed.page(a)
            // A stroke is a level line at mid-height from 30% to 70% of the width. On a 1000 by
            // 1400 px page it runs from (300, 700) to (700, 700).
            if (stroke) Ed.drag(v, v.width * 0.3f, v.height * 0.5f, v.width * 0.7f, v.height * 0.5f)
            else Ed.drag(v, 1f, 1f, v.width - 1f, v.height - 1f)
        }
        compose.onNodeWithText("Done").performClick()
    }

    /** The annotation dictionaries of page 1. */
    private fun annots(pdf: ByteArray): List<PdfDictionary> {
        val reader = PdfReader(pdf)
        // iText numbers pages from 1. getAsArray gives null when the page has no /Annots, and the
        // result is then an empty list.
        val list = reader.getPageN(1).getAsArray(PdfName.ANNOTS)
        // The !! holds because map runs only when the size is above 0. The reader is closed after
        // the list is built.
        return (0 until (list?.size() ?: 0)).map { list!!.getAsDict(it) }.also { reader.close() }
    }

    // Job 27: Done with nothing selected says so; with text selected it is copied to the clipboard.
    @Test
    fun copyText27() {
        TestFiles.grantStorage()
        open(TestFiles.pdf("Copy.pdf", "words to copy")).use { s ->
            compose.onNodeWithText("Edit").performClick()
            Ed.tools(compose)[0].performClick()
            compose.onNodeWithText("Done").performClick()
            // Done straight after picking tool 0, with no drag, has nothing selected, which gives
            // this toast.
            assertEquals("No text selected", ShadowToast.getTextOfLatestToast())
            useTool(s, 0)
            assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast())
            val clipboard = Ed.context.getSystemService(ClipboardManager::class.java)
            // The whole-page drag selects the page's only text, so the clip must equal exactly the
            // string the PDF was made with.
            assertEquals("words to copy", clipboard!!.primaryClip!!.getItemAt(0).text)
        }
    }

    // Job 28: highlight, underline and strike-out are saved into the PDF.
    @Test
    fun markups28() {
        TestFiles.grantStorage()
        val pdf = TestFiles.pdf("Mark.pdf", "marked words")
        open(pdf).use { s ->
            for (tool in listOf(3, 1, 2)) useTool(s, tool)
            Ed.exit(compose, s, "Save PDF")
        }
        // The file is read only after use has closed the scenario, once the save has been written.
        assertEquals(listOf("/Highlight", "/Underline", "/StrikeOut"), annots(pdf.readBytes()).map { it.getAsName(PdfName.SUBTYPE).toString() })
    }

    // Jobs 29 and 30: an ink stroke in the chosen colour and thickness is saved; tapping it in a later
    // session and Delete removes it from the file.
    @Test
    fun ink29_delete30() {
        TestFiles.grantStorage()
        val pdf = TestFiles.pdf("Ink.pdf", "page")
        open(pdf).use { s ->
            useTool(s, 4, stroke = true) {
                // Swatches are told apart as square clickable nodes with no semantic role. They
                // are sorted by row, then left to right, so their index follows the on-screen
                // grid.
                val swatches = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
                    .filter { it.config.getOrNull(SemanticsProperties.Role) == null && it.size.width == it.size.height && it.size.width > 0 }
                    .sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))
                // Requiring exactly 16 keeps index 13 on the same swatch. The /C check below
                // expects that swatch to give components (0, 0, 1).
                assertEquals(16, swatches.size)
                compose.onNode(SemanticsMatcher("blue") { it.id == swatches[13].id }).performClick() // 0xFF0000FF
                // The only node with a SetProgress action is treated as the width slider. Setting
                // 20 is what the /BS /W check reads back.
                compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
                    .performSemanticsAction(SemanticsActions.SetProgress) { it(20f) }
            }
            Ed.exit(compose, s, "Save PDF")
        }
        // single fails unless the stroke left exactly one annotation.
        val ink = annots(pdf.readBytes()).single()
        assertEquals(PdfName.INK, ink.getAsName(PdfName.SUBTYPE))
        // /C holds RGB components between 0 and 1, compared within 0.01.
        assertArrayEquals(floatArrayOf(0f, 0f, 1f), ink.getAsArray(PdfName.C).asDoubleArray().map { it.toFloat() }.toFloatArray(), 0.01f)
        assertEquals(20f, ink.getAsDict(PdfName.BS).getAsNumber(PdfName.W).floatValue(), 0.01f)

        open(pdf).use { s ->
            compose.onNodeWithText("Edit").performClick()
            // A drag of zero length at the page centre acts as a tap. The stroke crossed
            // mid-height from 30% to 70% of the width, so the tap lands on it.
            Ed.on(s) { a -> Ed.page(a).let { v -> Ed.drag(v, v.width * 0.5f, v.height * 0.5f, v.width * 0.5f, v.height * 0.5f) } }
            Ed.tools(compose)[1].performClick() // close, delete
            Ed.exit(compose, s, "Save PDF")
        }
        // After the delete and the save, page 1 has no annotations left.
        assertEquals(0, annots(pdf.readBytes()).size)
    }

    // Job 31: Discard leaves the file untouched; Save writes it, back to the content uri it came from,
    // and returns has_saved and file_path.
    @Test
    fun saveOrDiscard31() {
        TestFiles.grantStorage()
        val pdf = TestFiles.pdf("Keep.pdf", "some text")
        // The original bytes are kept to show that Discard, and later the content uri save, leave
        // this file unchanged.
        val before = pdf.readBytes()
        open(pdf).use { s ->
            useTool(s, 3)
            Ed.exit(compose, s, "Discard")
            // The default is true, so this passes only if the result carries has_saved set to
            // false.
            assertFalse(s.result.resultData.getBooleanExtra("has_saved", true))
        }
        assertArrayEquals(before, pdf.readBytes())

        val uri = Uri.parse("content://some.provider/doc/5")
        val written = ByteArrayOutputStream()
        // This uri has no file behind it. The shadow resolver serves the PDF's bytes to read and
        // collects whatever is written into written.
        shadowOf(Ed.context.contentResolver).registerInputStreamSupplier(uri) { pdf.inputStream() }
        shadowOf(Ed.context.contentResolver).registerOutputStream(uri, written)
        Ed.launch(Ed.intent(uri)).use { s ->
            useTool(s, 3)
            Ed.exit(compose, s, "Save PDF")
            assertEquals(Activity.RESULT_OK, s.result.resultCode)
            val data = s.result.resultData
            assertTrue(data.getBooleanExtra("has_saved", false))
            val saved = File(data.getStringExtra("file_path")!!)
            // The returned path points into the cache dir. The bytes written back to the uri must
            // match that copy exactly.
            assertEquals(Ed.context.cacheDir, saved.parentFile)
            assertArrayEquals(saved.readBytes(), written.toByteArray())
        }
        assertEquals(PdfName.HIGHLIGHT, annots(written.toByteArray()).single().getAsName(PdfName.SUBTYPE))
        // The source file is still byte for byte the same, because only the cache copy and the uri
        // were written.
        assertArrayEquals(before, pdf.readBytes())
        // a provider that refuses the write-back: the save is shown failed and the editor stays open
        val readOnly = Uri.parse("content://some.provider/doc/6")
        shadowOf(Ed.context.contentResolver).registerInputStreamSupplier(readOnly) { pdf.inputStream() }
        // Opening an output stream for this uri throws, as a provider that refuses writes does.
        shadowOf(Ed.context.contentResolver).registerOutputStreamSupplier(readOnly) { throw FileNotFoundException("read-only") }
        Ed.launch(Ed.intent(readOnly)).use { s ->
            useTool(s, 3)
            Ed.back(s)
            // Matching both the text and a click action picks the clickable Save PDF node among
            // the exit choices.
            compose.onNode(hasText("Save PDF") and hasClickAction()).performClick()
            Ed.idle()
            // The scenario must not be finishing: a failed save keeps the editor open.
            assertFalse(Ed.on(s) { it.isFinishing })
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Couldn't Save"))
        }
    }

    // Job 32: the options dialog (details, merge, split, favourite, print) and the bottom bar's share.
    // The editor is opened on its own: merge's picker lists the PDFs that AppState's scan finds.
    @Test
    fun options32() {
        TestFiles.grantStorage()
        val pdf = TestFiles.pdf("Opt.pdf", "one")
        val other = TestFiles.pdf("Other.pdf", "two")
        open(pdf).use { s ->
            val a = Ed.on(s) { it }
            // The fourth top-bar icon opens the options. The same node is clicked again later for
            // Print.
            val more = Ed.topIcons(compose)[3]
            more.performClick()
            compose.onNode(hasText("Opt.pdf") and hasClickAction()).performClick()
            compose.onNodeWithText("Details").assertExists()
            // A second click on the file-name entry hides the details the first click showed.
            compose.onNode(hasText("Opt.pdf") and hasClickAction()).performClick()
            compose.onNodeWithText("Details").assertDoesNotExist()

            // a cancelled pick, a completed merge, then a second merge: each starts from the open file alone
            compose.onNodeWithText("Merge PDF").performClick()
            compose.onNodeWithText("Cancel").performClick()
            repeat(2) {
                compose.onNodeWithText("Merge PDF").performClick()
                // Polls for up to 5000 ms, because Other.pdf shows in the picker only after the
                // PDF scan finds it.
                compose.waitUntil(5000) { compose.onAllNodes(hasText("Other.pdf") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
                compose.onNode(hasText("Other.pdf") and hasClickAction()).performClick()
                compose.onNodeWithText("Continue").performClick()
                val merge = shadowOf(a).nextStartedActivityForResult.intent
                assertEquals(MergePDFActivity::class.java.name, merge.component!!.className)
                // Each round must send exactly the open file then Other.pdf, so a pick carried
                // over from the cancelled or the previous round fails here.
                assertEquals(listOf(pdf.path, other.path), merge.getStringArrayListExtra("file_paths"))
            }

            compose.onNodeWithText("Split PDF").performClick()
            val split = shadowOf(a).nextStartedActivityForResult.intent
            assertEquals(SplitPDFActivity::class.java.name, split.component!!.className)
            assertEquals(listOf(pdf.absolutePath), split.getStringArrayListExtra("file_paths"))

            compose.onNodeWithText("Favorite").performClick()
            // runBlocking lets the suspend lookup run inside waitUntil's plain lambda. Polling
            // stops once the row for this path has isFavorite set.
            compose.waitUntil(5000) { runBlocking { a.database.getPDFFileByPath(pdf.path) }?.isFavorite == true }

            more.performClick()
            compose.onNodeWithText("Print").performClick()
            // Takes every started activity until nextStartedActivity gives null, so earlier starts
            // can't hide the print one. single then needs exactly one PrintActivity among them.
            val started = generateSequence { shadowOf(a).nextStartedActivity }.toList()
            val print = started.single { it.component?.className == PrintActivity::class.java.name }
            assertEquals(pdf.absolutePath, print.getStringExtra(PrintActivity.FilePathKey))

            compose.onNodeWithText("Share").performClick()
            val chooser = shadowOf(a).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            // Share must start a chooser that wraps an ACTION_SEND, whose stream uri ends with the
            // open file's name.
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            assertTrue(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString().endsWith("Opt.pdf"))
        }
    }
}
