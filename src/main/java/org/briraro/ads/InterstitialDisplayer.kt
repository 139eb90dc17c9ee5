/*
 * Loads and shows Google Mobile Ads interstitial and rewarded ads for one activity, keeping at
 * most one loaded ad of each kind in the shared BriraroAds fields so that any displayer reuses it.
 * The loadAndShow methods check that cache first and otherwise go through the matching load
 * method. The load method launches the SDK load on the main dispatcher of the given scope, stores
 * the result and passes it on. The show methods install a full-screen callback that clears the
 * cache when the ad is shown, dismissed or fails to show, and only then display it. SDK errors and
 * exceptions thrown during loading are turned into this package's AdError and passed to onFailure.
 */
package org.briraro.ads

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.briraro.logger.QLog

/**
 * Holds the activity that every load and show call uses, and the scope on which loads are
 * launched.
 */
public class InterstitialDisplayer(
    private val activity : Activity,
    private val scope: CoroutineScope
) {
    /**
     * Uses the activity's lifecycleScope, so a load that has not yet started is cancelled along
     * with the activity's lifecycle.
     */
    constructor(activity: ComponentActivity) : this(activity, activity.lifecycleScope)

    /**
     * Writes the shared cache slot; passing null empties it, so the next load request fetches a
     * new ad.
     */
    private fun setInterstitialAd(interstitial: InterstitialAd?) {
        BriraroAds.currentInterstitialAd = interstitial
    }

    private fun setRewardedAd(rewarded: RewardedAd?) {
        BriraroAds.currentRewardedAd = rewarded
    }

    public fun loadAndShowInterstitialAd(
        interstitialId: String,
        onLoaded : () -> Unit = {},
        onShown : () -> Unit = {},
        onFailure : (AdError) -> Unit = {}
    ) {
        // BriraroAds is shared, so an ad loaded by any displayer is shown here instead of loading
        // a new one.
        val displayedInterstitialAd = BriraroAds.currentInterstitialAd
        // With a cached ad, onLoaded runs synchronously before the show call, and no request is
        // made.
        if (displayedInterstitialAd != null) {
            onLoaded()
            showInterstitialAd(displayedInterstitialAd, onShown, onFailure)
        } else {
            // The cache was empty just above, so this goes to the SDK; onLoaded and the show
            // happen later, from the load callback.
            loadInterstitialAd(interstitialId, { interstitial ->
                onLoaded()
                showInterstitialAd(interstitial, onShown, onFailure)
            }, onFailure)
        }

    }
    /**
     * Same flow as the interstitial version; onEarnedReward receives the reward amount and type
     * once the user earns it.
     */
    public fun loadAndShowRewardedAd(
        rewardedId: String,
        onEarnedReward: (Int?, String) -> Unit,
        onLoaded : () -> Unit = {},
        onShown : () -> Unit = {},
        onFailure : (AdError) -> Unit = {}
    ) {
        val displayedRewardedAd = BriraroAds.currentRewardedAd
        if (displayedRewardedAd != null) {
            onLoaded()
            showRewardedAd(displayedRewardedAd, onEarnedReward, onShown, onFailure)
        } else {
            loadRewardAd(rewardedId, { rewarded ->
                onLoaded()
                showRewardedAd(rewarded, onEarnedReward, onShown, onFailure)
            }, onFailure)
        }

    }

    /**
     * Returns before the ad arrives, because the load runs in a launched coroutine. A cached ad is
     * handed to onLoaded at once instead.
     */
    public fun loadInterstitialAd(
        interstitialId : String,
        onLoaded : (InterstitialAd) -> Unit  = {},
        onFailure : (AdError) -> Unit = {},
    ) {
        val current = BriraroAds.currentInterstitialAd
        if (current != null) {
            onLoaded(current)
            return
        }
        // The launch is asynchronous even on the main thread, so callers should not expect
        // onLoaded to have run when this method returns.
        scope.launch(Dispatchers.Main) {
            try {
                val adRequest = AdRequest.Builder().build()
                InterstitialAd.load(activity, interstitialId, adRequest, object :
                    InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        super.onAdLoaded(interstitialAd)
                        // The ad is cached before onLoaded runs, so code inside the callback
                        // already sees it in BriraroAds.
                        setInterstitialAd(interstitialAd)
                        onLoaded(interstitialAd)
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        super.onAdFailedToLoad(loadAdError)
                        // Copies the SDK error's message, code and domain into the package's own
                        // AdError type.
                        onFailure(AdError(
                            loadAdError.message, loadAdError.code, domain = loadAdError.domain
                        ))
                    }
                })
            } catch (e: Exception) {
                // This catches only exceptions thrown while building the request or starting the
                // load; failures reported later arrive through onAdFailedToLoad.
                QLog.error("UNKNOWN", "EXCEPTION", e)
                // No SDK code or domain exists here, so both are null and the exception is kept as
                // the cause.
                onFailure(
                    AdError(
                        e.message ?: "unknown error", null, null, e
                    )
                )
            }

        }
    }

    /**
     * Mirrors loadInterstitialAd for rewarded ads and writes to the rewarded cache slot instead.
     */
    public fun loadRewardAd(
        rewardedId : String,
        onLoaded : (RewardedAd) -> Unit  = {},
        onFailure : (AdError) -> Unit = {},
    ) {
        val current = BriraroAds.currentRewardedAd
        if (current != null) {
            onLoaded(current)
            return
        }
        scope.launch(Dispatchers.Main) {
            try {
                val adRequest = AdRequest.Builder().build()
                RewardedAd.load(activity, rewardedId, adRequest, object :
                    RewardedAdLoadCallback() {
                    override fun onAdLoaded(rewarded: RewardedAd) {
                        super.onAdLoaded(rewarded)
                        setRewardedAd(rewarded)
                        onLoaded(rewarded)
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        super.onAdFailedToLoad(loadAdError)
                        onFailure(AdError(
                            loadAdError.message, loadAdError.code, domain = loadAdError.domain
                        ))
                    }
                })
            } catch (e: Exception) {
                QLog.error("UNKNOWN", "EXCEPTION", e)
                onFailure(
                    AdError(
                        e.message ?: "unknown error", null, null, e
                    )
                )
            }

        }
    }

    /**
     * Every outcome of this show empties the interstitial cache, so a given ad object is shown at
     * most once through this class.
     */
    public fun showInterstitialAd(
        interstitial: InterstitialAd,
        onShown : () -> Unit = {},
        onFailure : (AdError) -> Unit = {},
    ) {
        interstitial.fullScreenContentCallback = object : FullScreenContentCallback(){
            private fun callback() {
                onShown()
            }
            // onShown fires on dismissal rather than on display, so the caller continues only
            // after the user closes the ad.
            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                setInterstitialAd(null)
                callback()
            }

            // A failed show drops the ad from the cache, so the next call loads a fresh one.
            override fun onAdFailedToShowFullScreenContent(adError: com.google.android.gms.ads.AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
                setInterstitialAd(null)
                onFailure(AdError(
                    adError.message, adError.code, domain = adError.domain
                ))
            }

            // The cache is emptied as soon as the ad appears, so another displayer cannot pick up
            // the same ad while it is on screen.
            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                setInterstitialAd(null)
            }
        }

        // The callback is set before show is called so that none of the full-screen events are
        // missed.
        interstitial.show(activity)
    }

    /**
     * The cache handling matches showInterstitialAd; in addition, a reward listener is passed to
     * show.
     */
    public fun showRewardedAd(
        rewarded: RewardedAd,
         onEarnedReward: (Int?, String) -> Unit,
        onShown : () -> Unit = {},
        onFailure : (AdError) -> Unit = {},
    ) {
        rewarded.fullScreenContentCallback = object : FullScreenContentCallback(){
            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                setRewardedAd(null)
                onShown()
            }

            override fun onAdFailedToShowFullScreenContent(adError: com.google.android.gms.ads.AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
                setRewardedAd(null)
                onFailure(AdError(
                    adError.message, adError.code, domain = adError.domain
                ))
            }

            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                setRewardedAd(null)
            }
        }


        // The reward listener is separate from the full-screen callback, so onEarnedReward and
        // onShown are reported as independent events.
        rewarded.show(activity) { rewardItem ->
            val amount = rewardItem.amount
            val currencyType = rewardItem.type
            onEarnedReward(amount, currencyType)
        }

    }

}
