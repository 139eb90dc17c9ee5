/*
 * Supplies the activity's database and ad controller to the given content through composition
 * locals, so any composable inside can read LocalAppDatabase and LocalAdController.
 */
package com.galravo.pdfreader.activities

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import com.galravo.pdfreader.ui.components.commons.LocalAdController
import com.galravo.pdfreader.ui.components.commons.LocalAppDatabase

class ProvidersContent(
    private val activity: EditPDFActivity,
    private val content: @Composable () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        CompositionLocalProvider(
            LocalAppDatabase provides activity.database,
        ) {
            // Nested inside the database provider, so the content sees both values.
            CompositionLocalProvider(
                LocalAdController provides activity.adController,
            ) {
                content()
            }
        }
    }
}
