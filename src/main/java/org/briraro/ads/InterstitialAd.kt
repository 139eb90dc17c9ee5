/*
 * Supplies an InterstitialDisplayer to composables through a composition local, either provided by
 * an ancestor or created on demand. The remember function reads the local first, and only when no
 * ancestor provided a displayer does it walk the context to the hosting activity and remember a
 * new one for it. Hosts that are not ComponentActivity also pass a composition-bound coroutine
 * scope.
 */
package org.briraro.ads

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext

/**
 * Static local: replacing the provided value recomposes the whole provided subtree, and the null
 * default means no ancestor provided one.
 */
val LocalInterstitialDisplayer = staticCompositionLocalOf<InterstitialDisplayer?> {
    null
}

@Composable
fun ComponentActivity.ProvideLifecycleInterstitialDisplayer(
    content: @Composable () -> Unit,
) {
    val displayer = remember {
        InterstitialDisplayer(this)
    }
    ProvideLifecycleInterstitialDisplayer(displayer, content)
}

@Composable
fun ProvideLifecycleInterstitialDisplayer(
    interstitialDisplayer: InterstitialDisplayer,
    content: @Composable () -> Unit,
) {
    CompositionLocalProvider(
        LocalInterstitialDisplayer provides interstitialDisplayer
    ) {
        content()
    }
}

/**
 * Unwraps ContextWrapper layers recursively until an Activity appears, and returns null if the
 * chain ends without one.
 */
private fun Context.getActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.getActivity()
    else -> null
}

@Composable
fun rememberLifecycleInterstitialDisplayer(): InterstitialDisplayer {
    var interstitialDisplayer = LocalInterstitialDisplayer.current
    if (interstitialDisplayer == null) {
        interstitialDisplayer = when (val activity = LocalContext.current.getActivity()) {
            // Throws IllegalStateException when neither a provider nor an activity is available.
            null -> error("No lifecycle interstitial displayer present")
            is ComponentActivity -> remember {
                InterstitialDisplayer(activity)
            }
            else -> {
                val coroutineScope = rememberCoroutineScope()
                remember {
                    InterstitialDisplayer(activity, coroutineScope)
                }
            }
        }
    }
    return interstitialDisplayer
}
