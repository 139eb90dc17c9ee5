/*
 * A boolean callback that sets the given state to the toggle value it receives, so the state
 * follows the control.
 */
package com.galravo.pdfreader.ui.dialogs

import androidx.compose.runtime.MutableState

data class PasswordDialogToggleChange(
    private val state: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(toggle: Boolean) {
        state.value = toggle
    }
}
