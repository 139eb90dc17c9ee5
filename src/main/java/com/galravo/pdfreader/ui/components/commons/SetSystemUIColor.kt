/*
 * Makes the status and navigation bars transparent and picks icon darkness to contrast with the
 * theme.
 */
package com.galravo.pdfreader.ui.components.commons

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.graphics.Color

import com.google.accompanist.systemuicontroller.SystemUiController
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun SetSystemUIColor(
    darkTheme: Boolean = isSystemInDarkTheme()
) {
    val systemUiController: SystemUiController = rememberSystemUiController()
    // A light theme gets dark icons, and a dark theme gets light ones.
    val useDarkIcons = !darkTheme
    // This re-runs only when the controller or the icon choice changes. The empty onDispose leaves
    // the bar colors as set after leaving composition.
    DisposableEffect(systemUiController, useDarkIcons) {
        systemUiController.setSystemBarsColor(
            color = Color.Transparent,
            darkIcons = useDarkIcons
        )
        onDispose {}
    }
}
