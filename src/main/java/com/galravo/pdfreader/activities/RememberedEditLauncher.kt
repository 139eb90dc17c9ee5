/*
 * Starts EditPDFActivity for a uri through a result launcher, so the caller gets its result back.
 */
package com.galravo.pdfreader.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher

class RememberedEditLauncher(
    private val context: Context,
    private val launcher: ActivityResultLauncher<Intent>
) : EditPDFActivity.Companion.EditActivityLauncher {
    override fun launch(uri: Uri) {
        val intent = Intent(context, EditPDFActivity::class.java)
        // The uri travels as the intent's data under ACTION_VIEW.
        intent.action = Intent.ACTION_VIEW
        intent.data = uri
        launcher.launch(intent)
    }
}
