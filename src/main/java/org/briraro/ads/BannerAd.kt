/*
 * Hosts a Mobile Ads banner view inside Compose, sized and pointed at the given unit id, and
 * starts loading when the view is first created.
 */
package org.briraro.ads

import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

@Composable
fun BannerAd(
    modifier: Modifier = Modifier,
    bannerId: String,
    size: BannerSize = BannerSize.Small
) {
    // The factory runs only when the view is created and there is no update block, so later
    // changes to bannerId or size do not reach an existing banner.
    AndroidView(
        factory = { context ->
            AdView(context).apply {
                // Full width, with the height wrapped to the ad's own size.
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                adSize = size.adSize

                adUnitId = bannerId

                adListener = object : AdListener() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        super.onAdFailedToLoad(loadAdError)
                        // Each failed load requests again at once, with no delay or count, so
                        // loading repeats until one succeeds or the view is destroyed.
                        loadAd(AdRequest.Builder().build())
                    }
                }

                loadAd(AdRequest.Builder().build())
            }
        },
        modifier = modifier,
        // Leaving the composition destroys the banner, which ends its pending load and retries.
        onRelease = { it.destroy() }
    )
}
