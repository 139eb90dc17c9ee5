/*
 * Wraps the confirm step of the password dialog as a no-argument function that hands its captured
 * dialog state to setRemovePassword. As a data class, two instances built from equal fields
 * compare equal.
 */
package com.galravo.pdfreader.ui.dialogs

import android.content.Context
import androidx.compose.runtime.MutableState
import com.galravo.controller.AppState
import com.galravo.pdfreader.data.models.PDFModel

data class ConfirmPasswordAction(
    private val working: MutableState<Boolean>,
    private val context: Context,
    private val isSet: Boolean,
    private val model: PDFModel,
    private val appState: AppState,
    private val onDone: () -> Unit,
    private val passwordText: MutableState<String>,
    private val confirmationText: MutableState<String>,
    private val message: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Invoking does nothing while working is true.
        if (working.value.not()) {
            // The same MutableState objects are passed on, so setRemovePassword shares the
            // dialog's working, text and message state rather than copies of it.
            setRemovePassword(
                context, isSet, model, appState, onDone,
                passwordText, working, confirmationText, message
            )
        }
    }
}
