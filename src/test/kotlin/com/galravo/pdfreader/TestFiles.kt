package com.galravo.pdfreader

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.itextpdf.text.Document
import com.itextpdf.text.Paragraph
import com.itextpdf.text.pdf.PdfReader
import com.itextpdf.text.pdf.PdfWriter
import com.itextpdf.text.pdf.parser.PdfTextExtractor
import java.io.File
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.Shadows.shadowOf

/** Test helpers: real PDFs written with iText into Robolectric's external storage, and the screen's texts. */
object TestFiles {
    val storage: File get() = Environment.getExternalStorageDirectory()

    /** Environment.isExternalStorageManager needs a storage volume, as a device has. */
    fun prepareStorage() {
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("emulated")
        unstickComposeDispatcher()
        forgetFileProviderRoots()
    }

    /** FileProvider keeps the roots it resolved in a static map, which would outlive this test's storage folder. */
    fun forgetFileProviderRoots() =
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    /**
     * Compose's AndroidUiDispatcher.Main is one per JVM. When a test ends just after it posted its
     * dispatch to the main looper, Robolectric drops that message, the dispatcher waits for it forever,
     * and Compose never idles again in any later test ("Compose did not get idle"; robolectric#7055).
     * At a test's start no message can be pending, so a dispatcher still marked scheduled is stuck:
     * its dispatch is posted again.
     */
    fun unstickComposeDispatcher() {
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        fun field(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }
        if (field("scheduledTrampolineDispatch").getBoolean(dispatcher)) {
            android.os.Handler(android.os.Looper.getMainLooper()).post(field("dispatchCallback").get(dispatcher) as Runnable)
        }
    }

    fun grantStorage() {
        prepareStorage()
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(
            Manifest.permission.MANAGE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /** Runs before a Compose rule that launches an activity: @get:Rule(order = 0) val storage = TestFiles.StorageRule() */
    class StorageRule(private val granted: Boolean = true, private val files: () -> Unit = {}) : org.junit.rules.ExternalResource() {
        override fun before() {
            if (granted) grantStorage() else prepareStorage()
            files()
        }
    }

    /** A PDF with one page per text; locked with [password] when given, and [owner] as its owner password. */
    fun pdf(name: String, vararg pages: String, password: String? = null, owner: String? = password, dir: File = storage): File {
        val file = File(dir, name)
        file.parentFile!!.mkdirs()
        val document = Document()
        val writer = PdfWriter.getInstance(document, file.outputStream())
        if (password != null) {
            writer.setEncryption(password.toByteArray(), owner?.toByteArray(), PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128)
        }
        document.open()
        pages.forEachIndexed { i, text ->
            if (i > 0) document.newPage()
            document.add(Paragraph(text))
        }
        document.close()
        return file
    }

    /** The text of each page of a PDF. */
    fun pageTexts(file: File, password: String? = null): List<String> {
        val reader = if (password == null) PdfReader(file.absolutePath) else PdfReader(file.absolutePath, password.toByteArray())
        return try {
            (1..reader.numberOfPages).map { PdfTextExtractor.getTextFromPage(reader, it).trim() }
        } finally {
            reader.close()
        }
    }

    /** Every text that the activity's Compose content shows. */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    /** Every text that a window's Compose content shows (e.g. a dialog's: android.app.Dialog.window.decorView). */
    fun texts(window: View): List<String> {
        val texts = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += it.text }
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.let { texts += it }
            node.children.forEach(::walk)
        }
        composeRoots(window).forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return texts
    }

    fun composeRoots(v: View): List<ViewRootForTest> =
        (v as? ViewRootForTest)?.let { listOf(it) }
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { composeRoots(g.getChildAt(it)) } }
            ?: emptyList()

    /** Draws the activity's window into target/screenshots/NAME.png. */
    fun screenshot(activity: Activity, name: String): File {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screenshots/$name.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
