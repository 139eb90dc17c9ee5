/*
 * Holds the reader's view settings as Compose snapshot state, so any write recomposes the
 * composables that read it. The remember helper builds one instance per call site.
 */
package com.galravo.pdfreader.ui.components.editpdf

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

class ViewModeState(
    mode: Mode,
    horizontalScrolling: Boolean,
    pageByPage: Boolean,
    nightMode: Boolean
) {

    enum class Mode {
        Reader, Editor, Search
    }

    var mode by mutableStateOf(mode)
    var horizontalScrolling by mutableStateOf(horizontalScrolling)
    var pageByPage by mutableStateOf(pageByPage)
    var nightMode by mutableStateOf(nightMode)

    companion object {

        // The inner one-lambda remember call resolves to Compose's remember and has no keys, so
        // later argument changes are ignored.
        @Composable
        fun remember(mode: Mode, horizontalScrolling: Boolean, pageByPage: Boolean, nightMode: Boolean): ViewModeState = remember { ViewModeState(mode = mode, horizontalScrolling = horizontalScrolling, pageByPage = pageByPage, nightMode = nightMode) }

    }

}
