/*
 * Starts the split activity through the given result launcher. It passes the chosen file as a
 * one-element list under the reorder screen's FilePathsKey extra.
 */
package com.galravo.pdfreader.activities

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

class SplitPDFLauncherImpl(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val context: Context
) : SplitPDFActivity.Companion.SplitPDFLauncher {
    override fun launch(filePath: String) {
        launcher.launch(Intent(context, SplitPDFActivity::class.java).also {
            it.putStringArrayListExtra(ReorderPDFPagesActivity.FilePathsKey, arrayListOf(filePath))
        })
    }
}
