/*
 * Function object returning the wrapped activity's defaultViewModelProviderFactory on every call,
 * usable wherever a () -> ViewModelProvider.Factory is expected.
 */
package com.galravo.pdfreader.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProvider(
    private val activity : ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
