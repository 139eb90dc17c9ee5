/*
 * Closed set of banner sizes, each tied to one Mobile Ads AdSize constant.
 */
package org.briraro.ads

import com.google.android.gms.ads.AdSize

sealed class BannerSize(val adSize: AdSize) {
    object Small : BannerSize(AdSize.BANNER)
    object Medium : BannerSize(AdSize.MEDIUM_RECTANGLE)
    object Large : BannerSize(AdSize.LARGE_BANNER)
}
