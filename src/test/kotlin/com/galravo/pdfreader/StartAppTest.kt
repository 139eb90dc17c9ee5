/*
 * Launches the app once, captures a screenshot, and writes out the texts it shows. It opens
 * EditPDFActivity on the file named by the start.pdf system property, or MainActivity over a
 * generated Sample.pdf when the property is missing or blank. The main looper runs for 2.5 s
 * before the capture. Only the MainActivity case asserts which texts appear.
 */
package com.galravo.pdfreader

import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.galravo.pdfreader.activities.EditPDFActivity
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import android.os.Looper

/**
 * Job 1, and the README's start command: starts MainActivity, or EditPDFActivity on the PDF given as
 * -Dstart.pdf=PATH, lets it settle, and writes target/screenshots/start.png and start.txt (the texts shown).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartAppTest {
    @Test
    fun start() {
        TestFiles.grantStorage()
        // A blank property counts as missing, so MainActivity starts.
        val pdf = System.getProperty("start.pdf")?.takeIf { it.isNotBlank() }
        val intent = if (pdf != null) {
            Intent(ApplicationProvider.getApplicationContext(), EditPDFActivity::class.java)
                .setAction(Intent.ACTION_VIEW).setData(Uri.fromFile(File(pdf).absoluteFile))
        } else {
            TestFiles.pdf("Sample.pdf", "Hello")
            Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        }
        ActivityScenario.launch<android.app.Activity>(intent).use { scenario ->
            repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)) }
            scenario.onActivity { activity ->
                assertTrue(TestFiles.screenshot(activity, "start").length() > 5_000)
                val texts = TestFiles.texts(activity)
                // The texts go one per line, written whichever activity started.
                File("target/screenshots/start.txt").writeText(texts.joinToString("\n"))
                if (pdf == null) {
                    // drawer, top bar, tab content and bottom bar
                    assertTrue(texts.toString(), "Sample.pdf" in texts)
                    // All four tab labels must be among the texts shown.
                    assertTrue(texts.toString(), listOf("All files", "Recent", "Favorites", "Tools").all { it in texts })
                }
            }
        }
    }
}
