/*
 * Hosts the main screen and decides what happens when the edit screen returns. Edits start through
 * a launcher registered in a field. Its result callback first tries the Play in-app review flow.
 * Only when that returns false does it consider an interstitial for non-pro members, and then it
 * records any saved file as recent. The launch time in the view model, set once in onCreate,
 * limits ads to results that arrive more than five seconds after launch. The last-rated time in
 * the settings limits the review flow.
 */
package com.galravo.pdfreader

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.galravo.controller.AppState
import com.galravo.controller.RemoveAdsProduct
import com.galravo.pdfreader.activities.EditPDFActivity
import com.galravo.pdfreader.data.AppDatabase
import com.galravo.pdfreader.ui.components.commons.SetSystemUIColor
import com.galravo.pdfreader.ui.components.main.MainScreen
import com.galravo.pdfreader.ui.components.main.MainScreenState
import com.galravo.pdfreader.ui.components.main.MainViewModel
import com.galravo.pdfreader.ui.theme.PDFReaderTheme
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import org.briraro.ads.InterstitialDisplayer
import org.briraro.ads.BriraroAds

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var appState: AppState

    @Inject
    lateinit var db: AppDatabase

    @Inject
    lateinit var removeAdsProduct: RemoveAdsProduct

    private val model: MainViewModel by viewModels()

    /**
     * Built on first access, not while the activity is being constructed.
     */
    private val adController by lazy { InterstitialDisplayer(this) }

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity reaches STARTED; registering later, such as in a click handler, throws.
     */
    private val launcher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        lifecycleScope.launch {
            // No ad follows a review prompt that succeeds.
            val hasDisplayedRating = hasDisplayedRating()
            if (!hasDisplayedRating) {
                if (!appState.isProMember) {
                    val currentTime = System.currentTimeMillis()
                    // An ad needs RESULT_OK and more than 5000 ms since launch: with launch at
                    // t=0, a result at t=4000 shows none, while one at t=6000 can.
                    if (result.resultCode == Activity.RESULT_OK && currentTime - 5000 > model.launchTime) {
                        adController.loadAndShowInterstitialAd(getString(R.string.interstitial_id))
                    }
                }
            }
            // A saved file is recorded as recent whatever the membership or the rating prompt.
            if (result.data?.getBooleanExtra(EditPDFActivity.HasSavedKey, false) == true) {
                result.data?.getStringExtra(EditPDFActivity.FilePathKey)?.let {
                    // Runs in appState.scope rather than lifecycleScope, which is the scope this
                    // callback itself runs in.
                    appState.scope.launch {
                        appState.quickRecent(it, true)
                    }
                }
            }
        }
    }

    /**
     * Returns true only when a review flow was launched and completed successfully. It returns
     * false when the ten-day gate applies, when the review-info request fails, or when the
     * launched flow fails.
     */
    private suspend fun hasDisplayedRating(): Boolean {
        // The review prompt is requested at most once every ten days
        if (appState.settings.lastTimeRatedApp > System.currentTimeMillis() - (10 * 24 * 60 * 60 * 1000)) {
            // The window is 10*24*60*60*1000 = 864,000,000 ms, computed in Int without overflow,
            // so a rating inside it skips the flow and lets an ad be considered.
            return false
        }
        val manager = ReviewManagerFactory.create(this@MainActivity)
        val request = manager.requestReviewFlow()
        // Bridges the Play task callback into the coroutine; a failed request resumes with null,
        // which falls through to the final false.
        return suspendCoroutine<ReviewInfo?> { continuation ->
            request.addOnCompleteListener { task ->
                continuation.resume(if (task.isSuccessful) task.result else null)
            }
        }?.let { reviewInfo ->
            val flow = manager.launchReviewFlow(this@MainActivity, reviewInfo)
            suspendCoroutine { continuation ->
                flow.addOnCompleteListener({
                    // Stamped on any completion of the launched flow, successful or not, so the
                    // ten-day gate restarts either way.
                    appState.settings.lastTimeRatedApp = System.currentTimeMillis()
                    continuation.resume(it.isSuccessful)
                })
            }
        } ?: false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the content draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        BriraroAds.initialize(this)
        // The view model outlives configuration changes, so only the first creation sets the
        // launch time and a rotation does not restart the five-second window.
        if (model.launchTime == 0L) model.launchTime = System.currentTimeMillis()

        setContent {

            PDFReaderTheme(darkTheme = appState.darkTheme ?: isSystemInDarkTheme()) {

                SetSystemUIColor()

                model.state = MainScreenState.remember(lifecycleScope, db)

                // A constant key makes this effect run once when it enters the composition, not on
                // each recomposition.
                LaunchedEffect(null) {
                    appState.initialize(lifecycleScope)
                }

                MainScreen(
                    appState = appState,
                    state = model.state,
                    adController = adController,
                    editLauncher = EditPDFActivity.rememberLauncher(launcher),
                    onRemoveAds = {
                        appState.scope.launch {
                            removeAdsProduct.buyRemoveAdsProduct(this@MainActivity)
                        }
                    }
                )
            }

        }
    }

}
