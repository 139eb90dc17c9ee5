/*
 * Function object that returns the given activity's viewModelStore on each call, for code
 * expecting a () -> ViewModelStore.
 */
package com.galravo.pdfreader.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(
    private val activity: ComponentActivity,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
