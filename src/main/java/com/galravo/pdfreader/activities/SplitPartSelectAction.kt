/*
 * Stores the captured part in the shared state, where SplitPartRenameAction then renames it.
 */
package com.galravo.pdfreader.activities

import androidx.compose.runtime.MutableState

class SplitPartSelectAction(
    private val part: SplitPDFActivity.SplitPart,
    private val state: MutableState<SplitPDFActivity.SplitPart?>,
) : (() -> Unit) {
    override fun invoke() {
        state.value = part
    }
}
