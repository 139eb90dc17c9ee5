/*
 * A text-change callback that stores every typed value in the given state, overwriting the
 * previous one.
 */
package com.galravo.pdfreader.ui.dialogs

import androidx.compose.runtime.MutableState

data class PasswordDialogTextChange(
    private val state: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(txt: String) {
        state.value = txt
    }
}
