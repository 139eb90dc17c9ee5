/*
 * A text-change callback that writes each new value straight into the shared confirmation state,
 * replacing the whole string.
 */
package com.galravo.pdfreader.ui.dialogs

import androidx.compose.runtime.MutableState

data class PasswordDialogConfirmTextChange(
    private val state: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(txt: String) {
        state.value = txt
    }
}
