/*
 * Renames the part held in state, and does nothing when state holds no part.
 */
package com.galravo.pdfreader.activities

import androidx.compose.runtime.MutableState

class SplitPartRenameAction(
    private val state: MutableState<SplitPDFActivity.SplitPart?>,
) : (String) -> Unit {
    override fun invoke(newName: String) {
        state.value?.name = newName
    }

}
