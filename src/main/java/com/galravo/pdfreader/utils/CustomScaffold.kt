package com.galravo.pdfreader.utils

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.SubcomposeLayout

/**
 * A scaffold whose regions are the slots of [ScaffoldLayoutContent]: the top bar on top, the bottom
 * bar at the bottom, the snackbar above the bottom bar, and the content
 * between the bars, with padding values that clear them.
 */
@Composable
fun CustomScaffold(
    topBar: @Composable () -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
    snackbarHost: @Composable () -> Unit = {},
    content: @Composable (PaddingValues) -> Unit
) {
    Surface(color = MaterialTheme.colorScheme.background) {
        SubcomposeLayout { constraints ->
            val width = constraints.maxWidth
            val height = constraints.maxHeight
            val loose = constraints.copy(minWidth = 0, minHeight = 0)
            fun measure(slot: ScaffoldLayoutContent, body: @Composable () -> Unit) =
                subcompose(slot, body).map { it.measure(loose) }

            val top = measure(ScaffoldLayoutContent.TopBar, topBar)
            val bottom = measure(ScaffoldLayoutContent.BottomBar, bottomBar)
            val snackbar = measure(ScaffoldLayoutContent.Snackbar, snackbarHost)
            val topHeight = top.maxOfOrNull { it.height } ?: 0
            val bottomHeight = bottom.maxOfOrNull { it.height } ?: 0
            val padding = PaddingValues(top = topHeight.toDp(), bottom = bottomHeight.toDp())
            val main = subcompose(ScaffoldLayoutContent.MainContent) { content(padding) }
                .map { it.measure(loose) }

            layout(width, height) {
                main.forEach { it.place(0, 0) }
                top.forEach { it.place(0, 0) }
                bottom.forEach { it.place(0, height - bottomHeight) }
                snackbar.forEach { it.place((width - it.width) / 2, height - bottomHeight - it.height) }
            }
        }
    }
}
