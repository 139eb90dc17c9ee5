/*
 * Supplies the app's Material 3 colour schemes and the theme wrapper around them. The caller
 * passes a flag that picks the light or dark scheme. Everything inside content then reads these
 * colours through MaterialTheme.
 */
package com.galravo.pdfreader.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Fixed rounded corners: dialogs, thumbnails and page tiles stay rectangles; small buttons and bars read as pills. */
val insaneRoundedShape = RoundedCornerShape(24.dp)

/**
 * Only primary, primaryContainer, secondary, background and surface are set here; every other role
 * keeps the library's light defaults.
 */
private val LightColors = lightColorScheme(
    primary = Color(0xFFC62828),
    primaryContainer = Color(0xFFFFDAD5),
    secondary = Color(0xFF775651),
    background = Color(0xFFFFFBFF),
    surface = Color(0xFFFFFBFF),
)

/**
 * Sets the same five roles as the light scheme; every other role keeps the library's dark
 * defaults.
 */
private val DarkColors = darkColorScheme(
    primary = Color(0xFFFFB4A9),
    primaryContainer = Color(0xFF930012),
    secondary = Color(0xFFE7BDB6),
    background = Color(0xFF201A19),
    surface = Color(0xFF201A19),
)

@Composable
fun PDFReaderTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
    // The flag is used as given and the system setting is not read here, so the caller decides
    // which scheme wins.
    MaterialTheme(colorScheme = if (darkTheme) DarkColors else LightColors, content = content)
}
