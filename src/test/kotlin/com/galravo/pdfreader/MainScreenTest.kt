/*
 * Drives MainActivity through Robolectric and Compose to check the main file screen: the storage
 * permission, listing and layout, sorting, search, multi-select, per-file options, and opening a
 * picked file. MainScreenDriver wraps the compose rule with text-based finders and polling waits.
 * It also reads the activity's appState and db directly, to seed recent or favourite marks and to
 * wait for their background work. Intents the screen starts are popped from Robolectric's shadow
 * activity with started, and reply hands a result back in the started activity's place. launch
 * must run before any lookup, and close runs after each test.
 */
package com.galravo.pdfreader

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.text.format.Formatter
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import com.galravo.pdfreader.activities.EditPDFActivity
import com.galravo.pdfreader.activities.MergePDFActivity
import com.galravo.pdfreader.activities.SplitPDFActivity
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import java.io.File
import java.time.Duration
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Drives MainActivity through its Compose UI (shared with StoredFilesTest). */
class MainScreenDriver(private val compose: ComposeTestRule) {
    /**
     * scenario and activity are set only by launch, so any member that reads them before launch
     * throws.
     */
    lateinit var scenario: ActivityScenario<MainActivity>
    lateinit var activity: MainActivity

    fun launch() {
        TestFiles.forgetFileProviderRoots()
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // Keeps the activity instance so appState and db can be read directly.
        scenario.onActivity { activity = it }
    }

    /** Ends the activity, so nothing of it (compositions, animations) runs on into the next test. */
    fun close() { if (::scenario.isInitialized) scenario.close() }

    /** A new process: stored writes finish, and AppState, AppDatabase and AppSettings are built again. */
    fun restart() {
        // Settling first lets pending database writes finish before the activity is closed.
        settle()
        scenario.close()
        val app = ApplicationProvider.getApplicationContext<MyApplication>()
        // Clears the private component field of Hilt's ApplicationComponentManager, so the launch
        // below must build the application component again instead of reusing it.
        ApplicationComponentManager::class.java.getDeclaredField("component")
            .apply { isAccessible = true }.set(app.componentManager(), null)
        launch()
    }

    /** Waits for [condition], running the main looper (where the app's Main work waits) meanwhile. */
    fun until(condition: () -> Boolean) = compose.waitUntil(10_000) { compose.waitForIdle(); condition() }

    /** Waits for the work the app launched on its own scopes (database writes, refreshes) and its results on Main. */
    fun settle() {
        // Both scopes count as idle once none of their child jobs is still active. The waitForIdle
        // afterwards lets results posted to Main be composed.
        until { listOf(activity.db.scope, activity.appState.scope).all { s -> s.coroutineContext.job.children.none { it.isActive } } }
        compose.waitForIdle()
    }

    /**
     * fetchSemanticsNodes returns an empty list instead of throwing when nothing matches, so shows
     * can be polled inside until.
     */
    fun shows(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    fun waitFor(text: String) = until { shows(text) }
    fun waitGone(text: String) = until { !shows(text) }
    fun click(text: String) = compose.onNodeWithText(text).performClick()
    /**
     * Requiring the Tab role as well as the text keeps list rows or titles with the same word from
     * matching.
     */
    fun tab(name: String) = compose.onNode(hasText(name) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()

    /** The top bar's unlabelled icons: menu or close first; overflow menu or select-all last. */
    fun topBarIcon(last: Boolean = true) = compose.onAllNodes(SemanticsMatcher("top bar icon") {
        // Counts buttons whose bottom edge is within 128 px of the root's top. At the xhdpi
        // qualifier used here (2x), that is 64 dp.
        it.config.getOrNull(SemanticsProperties.Role) == Role.Button && it.boundsInRoot.bottom <= 128f
    }).let { if (last) it.onLast() else it.onFirst() }

    /**
     * Opens the last top-bar icon (the overflow menu), then clicks the item by its text.
     */
    fun menu(item: String) { topBarIcon().performClick(); click(item) }
    /**
     * Clicks the clickable node whose parent also holds name: the options button inside that
     * file's row.
     */
    fun options(name: String) = compose.onNode(hasClickAction() and hasParent(hasText(name))).performClick()

    /** The file rows (or grid cards) in screen order, those that also match [also]: the first text of each. */
    fun names(also: SemanticsMatcher = SemanticsMatcher("any row") { true }) =
        compose.onAllNodes(hasText(".pdf", substring = true) and hasClickAction() and also).fetchSemanticsNodes()
        .sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))
        .map { it.config[SemanticsProperties.Text][0].text }

    /**
     * Waits for this exact order, not just the same set of names.
     */
    fun waitForNames(vararg names: String) = until { names() == names.toList() }

    /** The intent the screen started (for a result, when asked) since the last call. */
    fun started(forResult: Boolean = true): Intent = shadowOf(activity).run {
        // Each call pops the start from the general queue. A start for a result is also popped
        // from the for-result queue, so a later call does not see it again.
        until { peekNextStartedActivity() != null }
        val any = nextStartedActivity // every start is listed here; those for a result also there
        if (forResult) nextStartedActivityForResult.intent else any
    }

    fun reply(request: Intent, data: Intent?, code: Int = Activity.RESULT_OK) {
        // receiveResult delivers code and data to the activity as if the started activity had
        // finished. waitForIdle then lets the screen react to it.
        shadowOf(activity).receiveResult(request, code, data)
        compose.waitForIdle()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainScreenTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val screen = MainScreenDriver(compose)
    @After fun close() = screen.close()

    @Test
    fun job2_withoutAccessAsksForIt_andListsFilesAfterTheGrant() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Sets the MANAGE_EXTERNAL_STORAGE app op for this app's uid. The test denies it first and
        // grants it later.
        fun allFilesAccess(mode: Int) = shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, mode)
        TestFiles.prepareStorage()
        allFilesAccess(AppOpsManager.MODE_IGNORED) // Robolectric allows the app op by default
        TestFiles.pdf("Sample.pdf", "Hello")
        screen.launch()
        screen.waitFor("Storage permission is required to list your PDF files")
        assertFalse(screen.shows("Sample.pdf"))
        screen.click("Allow Permission")
        // Allow Permission must start the system's all-files-access settings screen.
        val settings = screen.started()
        assertEquals(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.action)
        allFilesAccess(AppOpsManager.MODE_ALLOWED)
        // The reply is RESULT_CANCELED, yet the list must still appear, because the op was granted
        // in the meantime.
        screen.reply(settings, null, Activity.RESULT_CANCELED)
        screen.waitFor("Sample.pdf")
    }

    @Test
    fun job3_listsEveryPdfOnce_withDetailsAndThumbnail_inListOrGrid_andPullToRefresh() {
        TestFiles.grantStorage()
        // One minute in the future makes Alpha the newest file.
        val alpha = TestFiles.pdf("Alpha.pdf", "one").apply { setLastModified(System.currentTimeMillis() + 60_000) }
        val files = mutableListOf(alpha, TestFiles.pdf("Beta.pdf", "one", "two", dir = File(TestFiles.storage, "Docs")))
        files += (1..9).map { TestFiles.pdf("More$it.pdf", "$it", dir = File(TestFiles.storage, "More")) } // 10+: listed in two steps
        // A non-PDF file that must never be listed.
        File(TestFiles.storage, "notes.txt").writeText("not a pdf")
        fun listsOnce() {
            // Waits for at least as many models as files, settles, then compares the sorted paths,
            // so any duplicate or extra entry fails the equality.
            screen.until { screen.activity.appState.pdfModels.size >= files.size }
            screen.settle()
            assertEquals(files.map { it.path }.sorted(), screen.activity.appState.pdfModels.map { it.path }.sorted())
        }
        screen.launch()
        listsOnce()
        // The row's second text is the date as dd/MM/yyyy, a tab, then the short file size. The
        // third text is the parent folder's name.
        val details = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date(alpha.lastModified())) +
            "\t" + Formatter.formatShortFileSize(screen.activity, alpha.length())
        compose.onNodeWithText("Alpha.pdf").assertTextEquals("Alpha.pdf", details, alpha.parentFile!!.name)
        // Waits until Alpha's thumbnail bitmap has been loaded.
        screen.until { screen.activity.appState.pdfModels.first { it.file == alpha }.bitmap != null }
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Beta.pdf"))
        compose.onNodeWithText("Beta.pdf").assert(hasText("Docs"))

        screen.menu("Grid")
        // Grid cards show no folder names, so "Docs" and "More" must disappear.
        screen.until { !screen.shows("Docs") && !screen.shows("More") }
        val cards = compose.onAllNodes(hasText(".pdf", substring = true) and hasClickAction()).fetchSemanticsNodes()
        // Equal tops for the first two cards show they sit side by side.
        assertEquals(cards[0].boundsInRoot.top, cards[1].boundsInRoot.top) // two columns side by side
        screen.menu("List")
        screen.waitFor("More")

        // Gamma.pdf is created after launch, so it can only appear through the refresh below.
        files += TestFiles.pdf("Gamma.pdf", "new")
        // Scrolling to index 0 first puts the list at its top, where a downward swipe pulls to
        // refresh.
        compose.onNode(hasScrollAction()).performScrollToIndex(0).performTouchInput { swipeDown() }
        listsOnce()
    }

    @Test
    fun job4_sortReordersTheList_andIsKeptAcrossRestarts() {
        TestFiles.grantStorage()
        // A: oldest, smallest; B: largest; C: newest
        listOf("A.pdf" to 1, "B.pdf" to 3, "C.pdf" to 2).forEachIndexed { i, (name, pages) ->
            TestFiles.pdf(name, *Array(pages) { "page $it ".repeat(50 * pages) })
                .setLastModified(1_600_000_000_000 + i * 86_400_000L)
        }
        screen.launch()
        // The default order is by last modification, newest first.
        screen.waitForNames("C.pdf", "B.pdf", "A.pdf") // last modified, new to old
        screen.menu("Sort")
        screen.click("Name"); screen.click("OK")
        screen.waitForNames("A.pdf", "B.pdf", "C.pdf")
        screen.menu("Sort")
        screen.click("File size"); screen.click("From small to large"); screen.click("OK")
        // Ascending size gives A (1 page), C (2 pages), B (3 pages).
        screen.waitForNames("A.pdf", "C.pdf", "B.pdf")
        screen.restart()
        // The same order after a restart shows the sort choice is stored, not only held in memory.
        screen.waitForNames("A.pdf", "C.pdf", "B.pdf")
    }

    @Test
    fun job5_searchFiltersAllFilesRecentAndFavorites() {
        TestFiles.grantStorage()
        val files = listOf(TestFiles.pdf("Report.pdf", "r"), TestFiles.pdf("Notes.pdf", "n"))
        screen.launch()
        screen.waitFor("Notes.pdf")
        // Settling between the two calls lets the recent write finish before the favourite write
        // starts.
        kotlinx.coroutines.runBlocking {
            for (file in files) {
                screen.activity.appState.quickRecent(file.absolutePath, true)
                screen.settle()
                screen.activity.appState.quickFavorite(file.absolutePath, true)
            }
        }
        compose.onNodeWithContentDescription("Search").performClick()
        // Mixed case "rEp" must still match "Report.pdf" on every tab.
        compose.onNode(hasSetTextAction()).performTextInput("rEp")
        for (tab in listOf("All files", "Recent", "Favorites")) {
            screen.tab(tab)
            // Waiting for Notes.pdf to go makes names read the list after this tab's filter
            // applies.
            screen.waitGone("Notes.pdf")
            assertEquals(tab, listOf("Report.pdf"), screen.names())
        }
    }

    @Test
    fun job8_multiSelect_shareMergeAndDeleteTheSelection() {
        TestFiles.grantStorage()
        val files = listOf("A.pdf", "B.pdf", "C.pdf").map { TestFiles.pdf(it, it) }
        screen.launch()
        screen.waitFor("C.pdf")
        compose.onNodeWithText("A.pdf").performTouchInput { longClick() }
        screen.waitFor("Delete")
        screen.topBarIcon().performClick() // select all
        // Three checked checkboxes mean every row is selected.
        screen.until { compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Checkbox) and isOn()).fetchSemanticsNodes().size == 3 }

        screen.click("Share")
        // Share starts a chooser, not for a result. Its EXTRA_INTENT carries one stream Uri per
        // selected file.
        val chooser = screen.started(forResult = false)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        assertEquals(3, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.size)

        screen.click("Merge")
        val merge = screen.started()
        assertEquals(MergePDFActivity::class.java.name, merge.component!!.className)
        // Compared as sets, so the order of the paths is not checked.
        assertEquals(files.map { it.absolutePath }.toSet(), merge.getStringArrayListExtra("file_paths")!!.toSet())

        screen.click("Delete")
        screen.waitFor("Are you sure you want to delete the selected files?")
        // onLast picks the later of the clickable Delete nodes, which confirms the dialog.
        compose.onAllNodesWithText("Delete").filter(hasClickAction()).onLast().performClick()
        // Deletion must remove every file, empty the list, and show the Recent tab label again.
        screen.until { files.none { it.exists() } && screen.names().isEmpty() && screen.shows("Recent") }
    }

    @Test
    fun job8_selectAllTakesTheFilesTheTabLists() {
        TestFiles.grantStorage()
        val files = listOf("A.pdf", "B.pdf", "C.pdf").map { TestFiles.pdf(it, it) }
        screen.launch()
        screen.waitFor("C.pdf")
        // Only B and C become favourites; A is left out by drop(1).
        kotlinx.coroutines.runBlocking { for (file in files.drop(1)) screen.activity.appState.quickFavorite(file.absolutePath, true) }
        screen.tab("Favorites")
        screen.until { screen.names().sorted() == listOf("B.pdf", "C.pdf") }
        compose.onNodeWithText("B.pdf").performTouchInput { longClick() }
        screen.waitFor("Delete")
        screen.topBarIcon().performClick() // select all
        screen.click("Delete")
        screen.waitFor("Are you sure you want to delete the selected files?")
        compose.onAllNodesWithText("Delete").filter(hasClickAction()).onLast().performClick()
        screen.until { screen.names().isEmpty() }
        screen.settle()
        // Only A survives, so select all took just the two files the Favorites tab lists.
        assertEquals(listOf(true, false, false), files.map { it.exists() })
    }

    @Test
    fun job8_checkBoxesFollowTheSelection_whenAMergedFileLandsOnTop() {
        TestFiles.grantStorage()
        // Modified times one day apart give the default order C, B, A.
        listOf("A.pdf", "B.pdf", "C.pdf").forEachIndexed { i, name -> TestFiles.pdf(name, name).setLastModified(1_600_000_000_000 + i * 86_400_000L) }
        screen.launch()
        screen.waitForNames("C.pdf", "B.pdf", "A.pdf")
        compose.onNodeWithText("C.pdf").performTouchInput { longClick() }
        screen.waitFor("Delete")
        screen.click("B.pdf")
        screen.click("Merge")
        val merge = screen.started()
        val merged = TestFiles.pdf("Merged.pdf", "m")
        // Replies as a finished merge would, with the output path. The merged file then lists
        // first.
        screen.reply(merge, Intent().putExtra(MergePDFActivity.IsMergedKey, true).putExtra(MergePDFActivity.OutputPathKey, merged.absolutePath))
        screen.waitForNames("Merged.pdf", "C.pdf", "B.pdf", "A.pdf")
        // Only C and B have a checked descendant, so the checks follow the files, not the row
        // positions shifted by the new top row.
        assertEquals(listOf("C.pdf", "B.pdf"), screen.names(hasAnyDescendant(isOn())))
    }

    @Test
    fun job9_optionsShowDetails_andStartEditSplitMergeShareAndPassword() {
        TestFiles.grantStorage()
        val doc = TestFiles.pdf("Doc.pdf", "d")
        val other = TestFiles.pdf("Other.pdf", "o")
        // Locked.pdf gets the password "pw", so its options offer Remove password instead of Set
        // password.
        TestFiles.pdf("Locked.pdf", "l", password = "pw")
        screen.launch()
        screen.waitFor("Locked.pdf")
        screen.options("Locked.pdf")
        screen.waitFor("Remove password")
        Espresso.pressBack()

        screen.options("Doc.pdf")
        screen.waitFor("Set password")
        // Of the two nodes reading Doc.pdf, the last one is the dialog header, not the list row.
        compose.onAllNodesWithText("Doc.pdf").onLast().performClick() // the dialog's file header
        screen.waitFor("Details")
        // The details view must show the file's full path.
        screen.waitFor(doc.path)
        Espresso.pressBack()
        screen.click("Edit")
        screen.started().let {
            assertEquals(EditPDFActivity::class.java.name, it.component!!.className)
            assertEquals(doc.absolutePath, it.data!!.path)
        }
        screen.click("Split PDF")
        screen.started().let {
            assertEquals(SplitPDFActivity::class.java.name, it.component!!.className)
            assertEquals(listOf(doc.absolutePath), it.getStringArrayListExtra("file_paths"))
        }
        screen.click("Share")
        screen.started(forResult = false).getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.let {
            assertEquals(Intent.ACTION_SEND, it.action)
            // The shared stream Uri must end in the file's name.
            assertTrue(it.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.toString().endsWith("/Doc.pdf"))
        }
        screen.click("Merge PDF")
        screen.waitFor("Select files to merge")
        // Picks Other.pdf in the merge picker, with Doc.pdf already the file the options were
        // opened for.
        compose.onAllNodesWithText("Other.pdf").onLast().performClick()
        screen.click("Continue")
        screen.started().let {
            assertEquals(MergePDFActivity::class.java.name, it.component!!.className)
            // The opened file comes first, then the picked one.
            assertEquals(listOf(doc.absolutePath, other.absolutePath), it.getStringArrayListExtra("file_paths"))
        }
        // Last: the password dialog over the options dialog keeps Robolectric laying out (Compose never
        // idles), so it is read from its window without waiting for idle.
        screen.click("Set password")
        // Moves the Compose clock by 100 ms and runs the main looper for 300 ms by hand. The texts
        // are then read from the latest dialog's decor view.
        compose.mainClock.advanceTimeBy(100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(TestFiles.texts(ShadowDialog.getLatestDialog().window!!.decorView).containsAll(listOf("Lock PDF", "Confirm password")))
    }

    @Test
    fun job11_aPickedFileOpensInTheEditor_fromMenuDrawerAndTools() {
        TestFiles.grantStorage()
        // A fixed content Uri that the reply hands back. The test only checks that it reaches the
        // editor unchanged.
        val picked = Uri.parse("content://com.android.providers.downloads.documents/document/7")
        screen.launch()
        screen.waitFor("All files")
        val openers = listOf<() -> Unit>(
            { screen.menu("Open file") },
            {
                screen.tab("Tools"); screen.waitFor("Browse PDF")
                // Clicks 22 dp above the label, measured in the label node's own coordinates.
                compose.onNodeWithText("Browse PDF").performTouchInput { click(Offset(centerX, -22.dp.toPx())) } // its icon button
            },
            {
                screen.topBarIcon(last = false).performClick()
                // Waits until the drawer item's left edge is no longer off screen, so the drawer
                // has slid open before the click.
                screen.until { compose.onNodeWithText("Open Local File").fetchSemanticsNode().boundsInRoot.left >= 0f }
                screen.click("Open Local File")
            },
        )
        for (open in openers) {
            open()
            val picker = screen.started()
            // Either picker action passes; the action itself serves as the failure message.
            assertTrue(picker.action, picker.action in listOf(Intent.ACTION_GET_CONTENT, Intent.ACTION_OPEN_DOCUMENT))
            screen.reply(picker, Intent().setData(picked))
            val edit = screen.started()
            assertEquals(EditPDFActivity::class.java.name, edit.component!!.className)
            // Each of the three ways must end in the editor, with the picked Uri as its data.
            assertEquals(picked, edit.data)
        }
    }
}
