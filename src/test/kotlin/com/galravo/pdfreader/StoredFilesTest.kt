/*
 * Checks that Recent and Favorites marks are stored in AppDatabase. Each test sets or changes them
 * through MainActivity's UI or appState, restarts through MainScreenDriver.restart so the app's
 * state is rebuilt, and checks the tabs again. CompletingMediaScanner replaces
 * MediaScannerConnection.scanFile, so every path passed to it reports completion at once. start
 * grants storage, writes Other.pdf and Doc.pdf, and launches, so every test begins with those two
 * files listed.
 */
package com.galravo.pdfreader

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.espresso.Espresso
import com.galravo.pdfreader.activities.EditPDFActivity
import com.galravo.pdfreader.data.getPDFFileByPath
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Robolectric's scanner only records the paths; this one also reports each scan done, as a device does. */
@Implements(MediaScannerConnection::class)
class CompletingMediaScanner {
    companion object {
        @JvmStatic @Implementation
        fun scanFile(context: Context, paths: Array<String>?, mimeTypes: Array<String>?, callback: MediaScannerConnection.OnScanCompletedListener?) {
            // Completion is reported on the caller's thread, with a null Uri. A null paths array
            // or a null callback does nothing.
            paths?.forEach { callback?.onScanCompleted(it, null) }
        }
    }
}

/** Recent and Favorites are kept in AppDatabase (Robolectric's SQLite), through MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [CompletingMediaScanner::class])
class StoredFilesTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val screen = MainScreenDriver(compose)
    @After fun close() = screen.close()

    /**
     * Switches tab, then waits for this exact order of names.
     */
    private fun tabShows(tab: String, vararg names: String) { screen.tab(tab); screen.waitForNames(*names) }

    private fun start(): File {
        TestFiles.grantStorage()
        TestFiles.pdf("Other.pdf", "o")
        return TestFiles.pdf("Doc.pdf", "d").also { screen.launch(); screen.waitFor("Doc.pdf") }
    }

    /** Marks [file] as the app's own code does (the editor's result, the options' favourite). */
    private fun mark(file: File, recent: Boolean = false, favorite: Boolean = false) = runBlocking {
        if (recent) screen.activity.appState.quickRecent(file.absolutePath, true)
        screen.settle()
        if (favorite) screen.activity.appState.quickFavorite(file.absolutePath, true)
    }

    @Test
    fun job6_aFileTheEditorSaved_isRecent_andStaysAfterRefreshAndRestart() {
        val doc = start()
        screen.tab("Recent"); screen.waitFor("No Recent Files")
        screen.tab("All files"); screen.waitFor("Doc.pdf")
        screen.click("Doc.pdf")
        val edit = screen.started()
        assertEquals(EditPDFActivity::class.java.name, edit.component!!.className)
        // Replies as the editor does after saving, with has_saved and the path. That reply alone
        // must make Doc.pdf recent.
        screen.reply(edit, Intent().putExtra("has_saved", true).putExtra("file_path", doc.absolutePath))
        tabShows("Recent", "Doc.pdf")
        // pull to refresh reads the stored rows again, in place of those shown
        compose.onNode(hasScrollAction()).performTouchInput { swipeDown() }
        screen.settle()
        // A single row after the refresh shows the stored rows replaced those shown instead of
        // being added to them.
        assertEquals(listOf("Doc.pdf"), screen.names())
        screen.restart()
        tabShows("Recent", "Doc.pdf")
    }

    @Test
    fun job7_favouriteAndUnfavourite_fromOptionsAndList_keptAcrossRestarts() {
        start()
        screen.tab("Favorites"); screen.waitFor("No favourites yet")
        fun option(option: String) {
            screen.tab("All files"); screen.waitFor("Doc.pdf")
            // Waiting for the option's label to vanish makes sure the dialog has closed before the
            // next step.
            screen.options("Doc.pdf"); screen.click(option); screen.waitGone(option)
        }
        option("Favorite")
        tabShows("Favorites", "Doc.pdf")
        option("Unfavorite")
        screen.tab("Favorites"); screen.waitFor("No favourites yet")
        option("Favorite")
        screen.restart()
        tabShows("Favorites", "Doc.pdf")
        // This is the row's own Unfavorite icon on the Favorites tab, not the options dialog.
        compose.onNodeWithContentDescription("Unfavorite").performClick()
        screen.waitFor("No favourites yet")
        screen.restart()
        // The removal must hold after a second restart too.
        screen.tab("Favorites"); screen.waitFor("No favourites yet")
    }

    @Test
    fun job9_renameRenamesTheFileOnStorageAndInTheList() {
        val doc = start()
        val renamed = File(TestFiles.storage, "Renamed.pdf")
        val other = File(TestFiles.storage, "Other.pdf")
        fun rename(name: String, to: String) {
            screen.options(name); screen.click("Rename")
            compose.onNode(hasSetTextAction()).performTextReplacement(to)
            // Waiting for OK to vanish makes sure the rename dialog has closed.
            screen.click("OK"); screen.waitGone("OK")
            Espresso.pressBack() // the options dialog stays open on the old name
        }
        rename("Doc.pdf", "Renamed")
        assertTrue(renamed.exists())
        assertFalse(doc.exists())
        // Renamed.pdf now stands where Doc.pdf was listed.
        screen.until { screen.names().sorted() == listOf("Other.pdf", "Renamed.pdf") }
        // a name in use: the renamed file overwrites Other.pdf and takes its place, once, in the list and the rows
        val content = renamed.readBytes()
        // Both files are favourites before the overwrite, so exactly one row for Other.pdf must be
        // left.
        mark(renamed, favorite = true); mark(other, favorite = true); screen.settle()
        rename("Renamed.pdf", "Other")
        screen.waitForNames("Other.pdf")
        // Other.pdf must now hold the renamed file's bytes.
        assertArrayEquals(content, other.readBytes())
        screen.restart()
        // After a restart, Favorites must still list Other.pdf, and only once.
        tabShows("Favorites", "Other.pdf")
        // a name the file system refuses (a slash makes it a folder that isn't there) changes nothing
        tabShows("All files", "Other.pdf")
        rename("Other.pdf", "Notes 12/17")
        screen.settle()
        // The list must be unchanged after the refused name.
        assertEquals(listOf("Other.pdf"), screen.names())
    }

    @Test
    fun deletedFileLosesItsRow() {
        val doc = start()
        mark(doc, favorite = true)
        screen.options("Doc.pdf"); screen.click("Delete")
        screen.waitFor("Are you sure you want to delete the selected files?")
        compose.onAllNodesWithText("Delete").filter(hasClickAction()).onLast().performClick()
        screen.waitForNames("Other.pdf")
        assertFalse(doc.exists())
        screen.settle()
        // After settling, the database must hold no row for the deleted path, even though it was a
        // favourite.
        assertNull(runBlocking { screen.activity.db.getPDFFileByPath(doc.absolutePath) })
    }
}
