package com.galravo.pdfreader

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso
import com.galravo.pdfreader.activities.EditPDFActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdErrors
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import java.time.Duration
import org.briraro.ads.BriraroAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog

/** Records each interstitial that the app asks the ad stand-in for, which answers as it does: no fill. */
@Implements(InterstitialAd::class)
class RecordingInterstitialAd {
    companion object {
        val requested = mutableListOf<String>()
        /** When set, each load is answered with an [UnshowableAd]. */
        var fill = false

        @JvmStatic @Implementation
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            requested += adUnitId
            if (fill) callback.onAdLoaded(UnshowableAd()) else LoadAdErrors.failLater(callback)
        }
    }
}

/** An ad whose show fails at once, as one that expired or was used already does. */
class UnshowableAd : InterstitialAd() {
    private var callback: FullScreenContentCallback? = null
    override fun setFullScreenContentCallback(callback: FullScreenContentCallback?) { this.callback = callback }
    override fun getFullScreenContentCallback() = callback
    override fun show(activity: Activity) { callback?.onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError(1, "used", "test")) }
}

/** Jobs 10, 12, 13 and 14: theme, remove ads, interstitial ads and the rating prompt, through MainActivity. */
@RunWith(RobolectricTestRunner::class)
class AppWiringTest {
    @get:Rule(order = 0)
    val storage = TestFiles.StorageRule { TestFiles.pdf("Saved.pdf", "Saved") }

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private val activity get() = compose.activity

    private fun settle() {
        repeat(4) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            compose.waitForIdle()
        }
    }

    /** The top bar's overflow button: the right-most clickable node at the top of the screen. */
    private fun openMenu() {
        val nodes = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
        val i = nodes.indices.filter { nodes[it].boundsInRoot.top < 200f }.maxBy { nodes[it].boundsInRoot.right }
        compose.onAllNodes(hasClickAction())[i].performClick()
        compose.waitForIdle()
    }

    @Test
    fun job10_themeChoiceAppliesAtOnceAndAfterRecreate() {
        settle()
        openMenu()
        compose.onNodeWithText("Grid").performClick() // the screen's own choices outlive a theme change
        compose.onAllNodes(hasClickAction())[0].performClick() // the drawer button
        settle()
        compose.onNodeWithContentDescription("Follow System Theme").assertExists()
        // Turning "System Theme" off reveals the dark switch; turning that on stores Dark.
        compose.onAllNodes(isToggleable())[0].performClick()
        compose.waitForIdle()
        compose.onAllNodes(isToggleable())[1].performClick()
        compose.waitForIdle()
        assertEquals(true, activity.appState.darkTheme)
        assertEquals(com.galravo.controller.AppSettings.ThemeType.Dark, activity.appState.settings.themeType)
        compose.onAllNodes(hasClickAction())[0].performClick() // closes the drawer
        settle()
        openMenu()
        compose.onNodeWithText("List").assertExists()
        Espresso.pressBack()
        compose.activityRule.scenario.recreate()
        settle()
        assertEquals(true, activity.appState.darkTheme)
    }

    @Test
    fun job12_removeAdsAsksBillingAndStaysUnpaid() {
        settle()
        openMenu()
        ShadowLog.clear()
        compose.onNodeWithText("Remove ads").performClick()
        settle()
        // The purchase went to Play Billing, which finds no Play Store here.
        assertTrue(ShadowLog.getLogs().any { it.tag == "BillingClient" })
        assertFalse(activity.appState.isProMember)
        assertFalse(activity.appState.settings.isProMember)
    }

    @Test
    @Config(shadows = [RecordingInterstitialAd::class])
    fun job13_14_editorResultRunsRatingAndAdAttemptThenRecordsRecent() {
        val pdf = java.io.File(TestFiles.storage, "Saved.pdf")
        settle()
        compose.onNodeWithText("Saved.pdf").performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(EditPDFActivity::class.java.name, started.intent.component!!.className)
        Thread.sleep(5_100) // past the launch-time guard, which reads the wall clock
        ShadowLog.clear()
        RecordingInterstitialAd.requested.clear()
        shadowOf(activity).receiveResult(
            started.intent, Activity.RESULT_OK,
            Intent().putExtra("has_saved", true).putExtra("file_path", pdf.absolutePath)
        )
        // No Play Store: the review request fails, and the ad stand-in reports no fill; the flow goes on.
        for (i in 0 until 50) {
            settle()
            if (activity.appState.pdfFiles.any { it.path == pdf.absolutePath && it.isRecent } && RecordingInterstitialAd.requested.isNotEmpty()) break
        }
        assertTrue(activity.appState.pdfFiles.any { it.path == pdf.absolutePath && it.isRecent })
        assertTrue(ShadowLog.getLogs().any { it.tag == "PlayCore" && "requestInAppReview" in it.msg })
        assertEquals(listOf(activity.getString(R.string.interstitial_id)), RecordingInterstitialAd.requested)
        assertEquals(0L, activity.appState.settings.lastTimeRatedApp)
        // An ad that fails to show is not kept: the next result asks for a fresh one.
        RecordingInterstitialAd.fill = true
        try {
            repeat(2) {
                compose.onNodeWithText("Saved.pdf").performClick()
                val next = shadowOf(activity).nextStartedActivityForResult
                shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, Intent())
                for (i in 0 until 50) if (RecordingInterstitialAd.requested.size < it + 2) settle()
            }
        } finally { RecordingInterstitialAd.fill = false; BriraroAds.currentInterstitialAd = null }
        assertEquals(3, RecordingInterstitialAd.requested.size)
        // A pro member's saved file is recorded as recent too, and no ad is asked for.
        val pro = java.io.File(TestFiles.storage, "Pro.pdf").absolutePath
        activity.appState.isProMember = true
        RecordingInterstitialAd.requested.clear()
        compose.onNodeWithText("Saved.pdf").performClick()
        val again = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(again.intent, Activity.RESULT_OK, Intent().putExtra("has_saved", true).putExtra("file_path", pro))
        for (i in 0 until 50) {
            settle()
            if (activity.appState.pdfFiles.any { it.path == pro && it.isRecent }) break
        }
        assertTrue(activity.appState.pdfFiles.any { it.path == pro && it.isRecent })
        assertTrue(RecordingInterstitialAd.requested.isEmpty())
    }
}
