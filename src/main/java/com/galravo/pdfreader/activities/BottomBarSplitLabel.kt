/*
 * Bottom-bar label that shows the split part count, for example "Split (3)" for three parts.
 */
package com.galravo.pdfreader.activities

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RowScope.BottomBarSplitLabel(activity: SplitPDFActivity) {
    Text(text = "Split (${activity.splitParts.size})")
}
