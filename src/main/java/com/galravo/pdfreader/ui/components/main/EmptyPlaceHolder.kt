/*
 * Empty-state view for the favourites list. It is a centred, full-width column with the heart_off
 * icon above the no_favourites text.
 */
package com.galravo.pdfreader.ui.components.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.galravo.pdfreader.R

/**
 * Shown in Favorites while no file is marked as favourite.
 */
@Composable
fun EmptyPlaceHolder(
    modifier: Modifier = Modifier,
    contentDescription: String?
) {
    // The caller's modifier comes first, so its size and position settings apply before the full
    // width and 24dp padding added here.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon is tinted with the theme's primary colour. Accessibility services read out the
        // caller's contentDescription, and null marks the icon as decorative.
        Icon(
            modifier = Modifier.size(64.dp),
            painter = painterResource(id = R.drawable.heart_off),
            contentDescription = contentDescription,
            tint = MaterialTheme.colorScheme.primary
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = stringResource(id = R.string.no_favourites),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
