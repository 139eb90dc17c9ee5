/*
 * A submit callback that reads the text state when it is invoked, not when it is built, and passes
 * that string to onSubmit.
 */
package com.galravo.pdfreader.ui.dialogs

import androidx.compose.runtime.MutableState

data class PasswordDialogOnSubmit(
    private val onSubmit: (password: String) -> Unit,
    private val text: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        onSubmit(text.value)
    }
}
