/*
 * Shows caller content in a modal dialog on a rounded surface-colored card, with dismiss handling
 * delegated to the caller. The shared properties below let the card size itself instead of taking
 * the platform's default dialog width.
 */
package com.galravo.pdfreader.ui.components.commons

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.galravo.pdfreader.ui.theme.insaneRoundedShape

/**
 * With the platform default width turned off, the dialog window wraps its content, so the card's
 * width comes from the content and the caller's modifier.
 */
val dialogProperties = DialogProperties(
    usePlatformDefaultWidth = false
)

@Composable
fun DialogBox(modifier: Modifier = Modifier,onDismissRequest : () -> Unit, content: @Composable () -> Unit){
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = dialogProperties
    ) {
        // Padding comes before background, so a 16dp transparent margin surrounds the card. The
        // caller's modifier is chained after background, so any padding it adds lands inside the
        // rounded surface.
        Box(
            modifier = Modifier
                .padding(16.dp)
                .background(
                    color = MaterialTheme.colorScheme.surface,
                    shape = insaneRoundedShape
                ).then(modifier)
        ) {
            content()
        }
    }
}
