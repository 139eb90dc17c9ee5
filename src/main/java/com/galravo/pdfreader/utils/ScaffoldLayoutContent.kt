/*
 * Defines five layout slot keys: top bar, main content, snackbar, fab and bottom bar.
 */
package com.galravo.pdfreader.utils

enum class ScaffoldLayoutContent {
    TopBar, MainContent, Snackbar, Fab, BottomBar
}
