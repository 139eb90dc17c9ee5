/*
 * Wraps the activity's DrawerContent composable as a composable lambda that can be passed around.
 */
package com.galravo.pdfreader.activities

import androidx.compose.runtime.Composable

class DrawerContentComposable(
    private val activity: EditPDFActivity
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        activity.DrawerContent()
    }
}
