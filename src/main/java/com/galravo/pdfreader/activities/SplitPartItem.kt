/*
 * Lazy-list row that shows the split part at index and adds a 4 dp gap below it. Its edit action
 * puts that part into the shared state.
 */
package com.galravo.pdfreader.activities

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.SplitPartItem(
    index: Int,
    list: List<Any?>,
    activity: SplitPDFActivity,
    state: MutableState<SplitPDFActivity.SplitPart?>,
) {
    // Throws a ClassCastException when the element is not a SplitPart.
    val part = list[index] as SplitPDFActivity.SplitPart
    activity.DisplaySplitPart(part = part, onEdit = SplitPartSelectAction(part, state))
    Spacer(modifier = Modifier.height(4.dp))
}
