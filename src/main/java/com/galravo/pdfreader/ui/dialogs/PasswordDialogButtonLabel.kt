/*
 * Supplies the button label content: it shows the set_password string when isSet is true and the
 * remove_password string otherwise, with the text looked up through the given Context.
 */
package com.galravo.pdfreader.ui.dialogs

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.galravo.pdfreader.R

data class PasswordDialogButtonLabel(
    private val isSet: Boolean,
    private val context: Context,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text(context.getString(if (isSet) R.string.set_password else R.string.remove_password))
    }
}
