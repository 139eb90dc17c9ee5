package org.briraro.ads

import android.content.Context
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd

/**
 * The ads SDK's start, and the ads loaded and not yet shown, shared by every displayer.
 */
object BriraroAds {
    var currentInterstitialAd: InterstitialAd? = null
    var currentRewardedAd: RewardedAd? = null

    fun initialize(context: Context) {
        MobileAds.initialize(context)
    }
}
